/*
 * Connects an RxJava Observer to a SubscriberListener. Each emitted item goes to the listener's
 * onNext. Errors from the stream, and exceptions the listener throws while handling an item, both
 * go to its onError. A null listener makes every callback do nothing.
 */
package com.brirovio.sina.dr.retrofit2.subscriber;

import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.dr.retrofit2.ApiException;
import com.brirovio.sina.dr.retrofit2.ExceptionHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommonSubscriber<T> implements Observer<T> {

    private final SubscriberListener listener;

    private final boolean showProgress;
    private final boolean cancelable;


    public CommonSubscriber(SubscriberListener<T> listener, BasePresenter presenter) {
        this(listener, presenter, false);
    }


    /**
     * This form turns showProgress on. The two-argument form passes cancelable as false, so it
     * also shows progress.
     */
    public CommonSubscriber(SubscriberListener<T> listener, BasePresenter presenter, boolean cancelable) {

        this(listener, presenter, true, cancelable);
    }


    public CommonSubscriber(SubscriberListener<T> listener, BasePresenter presenter, boolean showProgress, boolean cancelable) {

        this.listener = listener;
        this.showProgress = showProgress;
        this.cancelable = cancelable;


    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();

        // The conversion and the isKinkedOut call run before the listener is told, but the
        // listener receives the raw throwable e.
        ApiException apiException = ExceptionHelper.toApiException(e);

        apiException.isKinkedOut();

        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        if (listener != null) {

            // An exception thrown by the listener's onNext is caught here and sent to its onError
            // instead of reaching the Rx chain.
            try {
                listener.onNext(t);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    }



}
