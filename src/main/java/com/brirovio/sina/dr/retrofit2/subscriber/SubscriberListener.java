package com.brirovio.sina.dr.retrofit2.subscriber;

/**
 * Receives the result or the error of a request run through CommonSubscriber.
 */
public interface SubscriberListener<T> {
    void onNext(T t);

    /**
     * This takes any Throwable, so a caller checks for ApiException itself before reading a code.
     */
    void onError(Throwable e);
}
