package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's kernel thread: a new task waits for solveTask.
 */
public interface ISdkProcess {
    /**
     * This one is abstract, so every implementer must handle it. The waiting task runs only when
     * the app calls JRoomKernel.solveTask.
     */
    void onNewTaskEvent();

}

