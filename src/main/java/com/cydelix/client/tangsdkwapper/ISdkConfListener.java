/*
 * Declares what a conference listener is told about: joining, reconnecting, leaving, ending,
 * property and session changes, shared data, messages and timeouts. Three callbacks also have a
 * String constant spelled like the method, so a timeout handler can compare the name it gets
 * against these constants.
 */
package com.cydelix.client.tangsdkwapper;

import com.cydelix.client.bean.CbConfProperty;
import com.cydelix.client.callbackBean.CbCustomizedData;
import com.cydelix.client.callbackBean.CbSessionClosed;
import com.cydelix.client.callbackBean.CbSessionCreated;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

/**
 * Callbacks for the conference itself. The String constants hold the method names, which
 * onCbTimeout reports for a callback that did not come in time.
 */
public interface ISdkConfListener {
    /**
     * A field and a method may share one name because Java keeps them in separate namespaces; the
     * field is implicitly public static final.
     */
    String onCbConfJoined = "onCbConfJoined";
    void onCbConfJoined(TANG_JOINCONF_STATUS data);

    void onCbConfReconnected(TANG_JOINCONF_STATUS data);

    String onCbConfLeft = "onCbConfLeft";
    void onCbConfLeft(TANG_LEFTCONF_REASON data);

    String onCbConfEnded = "onCbConfEnded";
    void onCbConfEnded(TANG_LEFTCONF_REASON data);

    void onCbConfPropertyChanged(CbConfProperty conf);

    void onCbSessionCreated(CbSessionCreated sessionCreated);

    void onCbSessionClosed(CbSessionClosed sessionClosed);

    void onCbSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo);

    void onCbCustomizedDataReceived(CbCustomizedData cbCustomizedData);

    void onCbCustomizedMessageReceived(String message);

    /**
     * interfaceName names the callback that came too late; the constants above give its spelling,
     * for example "onCbConfLeft".
     */
    void onCbTimeout(String interfaceName);
}
