package cn.valratia.aqsystem.live.logic;

/**
 * One part of the quiz screen (prepare, loading, playing, chat) driven by AQMainPresenter.
 */
public interface ISubPresenter {
    void setVisibility(int visibility);

    /**
     * By default only makes the part visible; parts may do more.
     */
    default void show() {
        setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Does nothing unless the part has something running to stop.
     */
    default void stop() {
    }

    default void clearMessages() {
    }
}
