/*
 * Event type with setters for a success flag, a result code and a message; it declares no fields.
 */
package com.dravonia.myshortvideo.event;

public class UploadVideoResultEvent {

    public UploadVideoResultEvent() {

    }


    public void setSuccess(boolean isSuccess) {

    }


    public void setResultCode(int resultCode) {

    }

    public void setMessage(String msg) {

    }


}
