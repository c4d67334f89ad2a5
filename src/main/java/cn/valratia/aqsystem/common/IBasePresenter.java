package cn.valratia.aqsystem.common;

/**
 * A screen's presenter: started once its view is attached, destroyed with the screen.
 */
public interface IBasePresenter {
    /**
     * Called once the view is attached; AQUserPresenter hands its view data here.
     */
    void start();

    /**
     * Called when the screen goes away; implementations drop their view or connection.
     */
    void destroy();
}
