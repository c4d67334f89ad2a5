/*
 * Lists four signature method names, and isValid checks a string against them case-insensitively.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

/**
 * Signature method
 */
public enum SignatureMethodEnum {
    MD5, SM3, SHA1, SHA256;

    /**
     * Null input raises NullPointerException and an unknown name raises IllegalArgumentException;
     * both are caught and yield false, while "sha256" yields true.
     */
    public static boolean isValid(String signature_method) {
        boolean valid = false;
        try {
            SignatureMethodEnum method = valueOf(signature_method.toUpperCase());
            if (method != null) {
                valid = true;
            }
        } catch (Exception e) {
        }
        return valid;
    }
}
