/*
 * Turns the signals of an Observable of BaseResponse into the two BaseCallback outcomes. A
 * response with status 0 goes to onSuccess with its result. Any other status, and every error,
 * goes to onFailed with a code and a message. Errors always use code -1 and a localized network
 * message chosen by exception type, while server statuses keep their own code and take their text
 * from HttpErrorCode.
 */
package com.cydelix.http.subscriber;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.callback.BaseCallback;
import com.cydelix.net.http.HttpErrorCode;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;
import rx.exceptions.CompositeException;

public abstract class BaseSubscriber<T> extends Subscriber<BaseResponse<T>> implements BaseCallback<T> {
    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // Unsubscribes before reporting, so onFailed runs after this subscriber has stopped
        // receiving signals.
        unsubscribe();
        if (e == null) {
            onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_failed));
        } else {
            // 网络异常处理
            if (e instanceof UnknownHostException) {
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_error));
            } else if (e instanceof TimeoutException || e instanceof CompositeException) {
                // CompositeException, which RxJava raises when several errors are bundled
                // together, gets the same timeout text as TimeoutException.
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_overtime));
            } else if (e instanceof ConnectException
                    || (e.getMessage() != null && e.getMessage().contains("Failed to connect to"))) {
                // Checked after UnknownHostException, so a failed host lookup keeps the
                // network-error text. Other connection failures, matched by type or by the message
                // text, get the network-failed text.
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_failed));
            } else {
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_has_problem));
            }
            // Logs only for a non-null exception; a null error is reported above without any log
            // line.
            LogUtil.i("TAG", "onError():" + String.valueOf(e.getClass()) + ", " + e.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        if (t.getStatus() == 0) {
            onSuccess(t.getResult());
        } else {
            // Example: status 0 calls onSuccess with getResult(). Status 1002 calls onFailed(1002,
            // HttpErrorCode.getCodeMessage(1002)).
            onFailed(t.getStatus(), HttpErrorCode.getCodeMessage(t.getStatus()));
        }
    }
}
