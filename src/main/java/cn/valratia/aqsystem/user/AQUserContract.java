/*
 * AQUserPresenter.attachView hands the view its presenter through setPresenter, and start then
 * pushes the user info.
 */
package cn.valratia.aqsystem.user;

import cn.valratia.aqsystem.bean.AQUserInfo;
import cn.valratia.aqsystem.common.IBasePresenter;

/**
 * The quiz user center and its presenter.
 */
public interface AQUserContract {
    interface IView {
        void setPresenter(IPresenter presenter);

        void setUserInfo(AQUserInfo userInfo);
    }

    interface IPresenter extends IBasePresenter {
        void attachView(IView view);
    }
}
