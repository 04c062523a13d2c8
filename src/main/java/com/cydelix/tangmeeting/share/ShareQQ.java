/*
 * Shares text by building a plain-text ACTION_SEND intent limited to the QQ package and starting
 * it. When no activity can take the intent, a toast is shown instead. getInstance creates one
 * instance lazily and keeps the first Context it is given. registerQQApi stores an app id that
 * every later send attaches as an extra, so it stays null unless registerQQApi runs first.
 */
package com.cydelix.tangmeeting.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cydelix.tangmeeting.R;

/**
 * Shares a meeting invitation to QQ through the system share, addressed to the QQ app.
 */
public class ShareQQ {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static ShareQQ instance;
    private final Context mContext;
    private String appId;

    private ShareQQ(Context context) {
        mContext = context;
    }

    public static ShareQQ getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept; contexts passed on later calls are ignored.
            instance = new ShareQQ(context);
        }
        return instance;
    }

    public void registerQQApi(String appId) {
        this.appId = appId;
    }

    public void sendTextToQQSceneSession(String title, String msg, String imageUrl, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // EXTRA_TEXT holds a single string, so the message and the URL are joined with a newline
        // between them.
        intent.putExtra(Intent.EXTRA_TEXT, msg + "\n" + url);
        intent.putExtra("app_id", appId);
        intent.putExtra("image_url", imageUrl);
        // mContext need not be an Activity, and starting an activity from a non-activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.gnet_meeting_invitation_uninstall_qq, Toast.LENGTH_SHORT).show();
        }
    }
}
