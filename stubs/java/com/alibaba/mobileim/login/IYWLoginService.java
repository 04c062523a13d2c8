/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: the login. With no IM cloud
 * to ask, an account with a user id and a password is logged in; the answer comes on the main thread. */
package com.alibaba.mobileim.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {

    public void login(final YWLoginParam param, final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(param.userId) || TextUtils.isEmpty(param.password)) {
                    callback.onError(1, "账号或密码为空");
                } else {
                    callback.onSuccess(param.userId);
                }
            }
        });
    }
}
