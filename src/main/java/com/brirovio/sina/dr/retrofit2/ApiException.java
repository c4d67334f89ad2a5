package com.brirovio.sina.dr.retrofit2;

/**
 * A failed request: the cause, a code (an HTTP status or one of ExceptionHelper's) and the text
 * to show the user.
 */
public class ApiException extends Exception {
    /** Code of a session that the server ended (the user signed in elsewhere). */
    public static final int CODE_KICKED_OUT = 401;

    private final int code;
    /**
     * Not set by the constructor: it stays null until setDisplayMessage.
     */
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * True only for code 401, whatever the cause.
     */
    public boolean isKinkedOut() {
        return code == CODE_KICKED_OUT;
    }
}
