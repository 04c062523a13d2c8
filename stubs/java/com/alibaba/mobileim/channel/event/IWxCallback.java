/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: the answer of an IM call. */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
