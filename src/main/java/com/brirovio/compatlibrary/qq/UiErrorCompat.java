package com.brirovio.compatlibrary.qq;

/**
 * Carries an SDK error's fields so that callers do not depend on the SDK's error class.
 */
public class UiErrorCompat {

    /**
     * 错误码
     */
    public int errorCode;
    /**
     * 错误信息
     */
    public String errorMessage;
    /**
     * 错误详情
     */
    public String errorDetail;

    /**
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     * @param errorDetail  错误详情
     */
    public UiErrorCompat(int errorCode, String errorMessage, String errorDetail) {
        // The assignment order does not matter, since the fields are independent.
        super();
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
}
