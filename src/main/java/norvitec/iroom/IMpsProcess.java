package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's message server; the two app copies of the process each override the form they take, the rest do nothing.
 */
public interface IMpsProcess {
    /**
     * Both callbacks default to doing nothing, so overriding either one is optional.
     */
    default void onMpsLoginRS(int result, String describe, int tempbasedata) {
    }

    default void onMpsNotify(byte valtype, String val) {
    }

}

