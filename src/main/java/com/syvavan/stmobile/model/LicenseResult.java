package com.syvavan.stmobile.model;

/**
 * The result of generating an activation code from a licence: 0 and the code on success, an error
 * code otherwise.
 */
public class LicenseResult {
    private final int resultCode;
    private final String activationCode;

    /**
     * Read activationCode only when resultCode is 0; otherwise resultCode holds the error.
     */
    public LicenseResult(int resultCode, String activationCode) {
        this.resultCode = resultCode;
        this.activationCode = activationCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
