/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: IM groups (tribes), kept in
 * memory for the account since there is no IM cloud; answers come on the main thread. */
package com.alibaba.mobileim.tribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.HashMap;
import java.util.Map;

public class IYWTribeService {

    private static long nextId = System.currentTimeMillis() / 1000;
    private final Map<Long, YWTribe> tribes = new HashMap<Long, YWTribe>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The group with that id, or null. */
    public YWTribe getTribe(long tribeId) {
        return tribes.get(tribeId);
    }

    /** Creates the group and answers onSuccess(tribe); a group needs a name. */
    public void createTribe(final IWxCallback callback, final YWTribeCreationParam param) {
        main.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(param.tribeName)) {
                    callback.onError(1, "群名称不能为空");
                    return;
                }
                YWTribe tribe = new YWTribe(++nextId, param.tribeName, param.notice);
                tribes.put(tribe.getTribeId(), tribe);
                callback.onSuccess(tribe);
            }
        });
    }

    /** Renames the group and sets its notice (a null leaves that part as it was). */
    public void modifyTribeInfo(final IWxCallback callback, final long tribeId, final String name, final String notice) {
        main.post(new Runnable() {
            public void run() {
                YWTribe tribe = tribes.get(tribeId);
                if (tribe == null) {
                    callback.onError(2, "群不存在");
                    return;
                }
                if (name != null) {
                    tribe.setTribeName(name);
                }
                if (notice != null) {
                    tribe.setNotice(notice);
                }
                callback.onSuccess(tribe);
            }
        });
    }
}
