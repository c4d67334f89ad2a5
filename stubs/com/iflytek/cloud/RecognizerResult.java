// Stand-in for the iflytek speech SDK (cloud speech recognition service, not served by any registry here).
package com.iflytek.cloud;

/** One piece of recognition output, as the service's JSON text. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
