package cn.valratia.aqsystem.user;

import cn.valratia.aqsystem.bean.AQUserInfo;

/**
 * Presenter of the quiz user center: hands its view the user's quiz record.
 */
public class AQUserPresenter implements AQUserContract.IPresenter {
    private AQUserContract.IView view;

    @Override
    public void attachView(AQUserContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Hands the view a new AQUserInfo each time the screen starts.
        view.setUserInfo(new AQUserInfo());
    }

    @Override
    public void destroy() {
        // Dropped so the ended screen is not held; calling start after this throws.
        view = null;
    }
}
