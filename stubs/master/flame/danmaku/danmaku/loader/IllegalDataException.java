// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message) {
        super(message);
    }

    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
