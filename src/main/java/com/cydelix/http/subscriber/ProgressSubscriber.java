/*
 * Wraps a BaseSubscriber so a progress indicator can be shown when the request starts and hidden
 * when it ends, forwarding each signal to the wrapped subscriber. The show and dismiss steps only
 * write log lines.
 */
package com.cydelix.http.subscriber;

import android.util.Log;

import com.cydelix.http.biz.resp.BaseResponse;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<BaseResponse<T>> {

    /**
     * 回调接口
     */
    private BaseSubscriber<T> mSubscriber;

    /**
     * The wrapped subscriber must be non-null, since every forwarded signal calls it directly.
     */
    public ProgressSubscriber(BaseSubscriber<T> subscriber) {
        this.mSubscriber = subscriber;
    }

    @Override
    public void onStart() {
        // RxJava calls onStart when the subscription begins, before any item arrives, so the
        // indicator appears before the response does.
        showDialog();
    }

    @Override
    public void onCompleted() {
        dismissDialog();
        unsubscribe();
        mSubscriber.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // Unsubscribes and dismisses before forwarding, so the wrapped onError reports the failure
        // only after the indicator is gone.
        unsubscribe();
        dismissDialog();
        mSubscriber.onError(e);
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        mSubscriber.onNext(t);
    }

    private void showDialog() {
        Log.i("TAG", "showDialog()");
    }

    private void dismissDialog() {
        Log.i("TAG", "dismissDialog()");
    }
}
