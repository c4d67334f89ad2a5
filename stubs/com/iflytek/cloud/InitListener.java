// Stand-in for the iflytek speech SDK (cloud speech recognition service, not served by any registry here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
