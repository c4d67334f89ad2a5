package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's hall kernel thread.
 */
public interface IOMGProcess {
    /**
     * This has no default body, so every implementer has to handle the event.
     */
    void onNewTaskEvent();

}

