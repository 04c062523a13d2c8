/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: one account's IM kit. There
 * is no IM cloud here: the login succeeds on the device, groups (tribes) are kept in memory and a chat opens the
 * small ChattingActivity. */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.ui.ChattingActivity;

public class YWIMKit {

    private final String userId;
    private final String appKey;
    private final YWIMCore core;
    private final IYWLoginService loginService = new IYWLoginService();
    private final IYWTribeService tribeService = new IYWTribeService();

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.core = new YWIMCore(userId);
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }

    /** The chat with target: an intent for ChattingActivity (action ChattingActivity.ACTION), which the caller starts. */
    public Intent getChattingActivityIntent(String target, String targetAppKey) {
        Intent intent = new Intent(ChattingActivity.ACTION);
        intent.putExtra(ChattingActivity.EXTRA_TARGET, target);
        intent.putExtra(ChattingActivity.EXTRA_APP_KEY, targetAppKey == null ? appKey : targetAppKey);
        intent.putExtra(ChattingActivity.EXTRA_SELF, userId);
        return intent;
    }
}
