/*
 * Wraps the WeChat open SDK to share web pages or app data to a chat or the timeline, to start
 * authorization login, and to show toasts for SDK responses as an event handler. One instance
 * keeps the context and the API handle in static fields, and registerWXApi must run before any
 * send or install check because those calls use api directly. Each share builds a media message
 * with a PNG thumbnail decoded from a drawable, tags it with a time-based transaction id and
 * passes it to sendReq. Login writes a random state string to LoginContext and puts the same
 * string in the request.
 */
package com.cydelix.tangmeeting.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.LoginContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareWX implements IWXAPIEventHandler {

    private static final String TAG = ShareWX.class.getSimpleName();

    /**
     * Static and set only when the singleton is first built, so later getInstance calls keep the
     * first context.
     */
    private static Context mContext;
    private static IWXAPI api;

    private static ShareWX instance = null;
    private ShareWX(Context context){
        mContext =  context;
    }


    /**
     * Creates the API handle with signature checking on and registers the app id; until this runs,
     * api is null.
     */
    public void registerWXApi(String appID) {
        api = WXAPIFactory.createWXAPI(mContext, appID, true);
        api.registerApp(appID);
    }

    /**
     * Lazy and unsynchronized; the context passed on the first call is the one used from then on.
     */
    public static ShareWX getInstance(Context context){
        if(null == instance){
            instance = new ShareWX(context);
        }
        return instance;
    }

    /**
     * 分享产品到微信聊天
     */
    public void sendTextToWXSceneSession(String title, String msg, String url, String resourceName) {
        // The thumbnail always comes from the launcher icon, so the positive-id check passes and
        // resourceName only appears in the log line.
        int resourceID = R.drawable.gnet_ic_launcher;
        System.out.println("sendTextToWXSceneSession resourceID=" + resourceID + "/" + resourceName);
        if (resourceID > 0) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg0 = new WXMediaMessage(webpage);
            msg0.title = title;
            msg0.description = msg;
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
            // bmpToByteArray recycles the bitmap after encoding, so it must not be used again
            // here.
            msg0.thumbData = bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg0;
            // WXSceneSession sends to a single chat rather than the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            boolean iSend = api.sendReq(req);
            Log.i("TAG", iSend + "");
        }
    }

    /**
     * 分享产品到微信聊天
     */
    public void sendAppTextToWXSceneSession(String title, String msg, String url, String resourceName) {
        final WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.extInfo = url;
        // getIdentifier looks the name up under the package "com.cydelix.tangphone" and returns 0
        // when nothing matches, in which case nothing is sent.
        int resourceID = mContext.getResources().getIdentifier(resourceName, "drawable", "com.cydelix.tangphone");
        if (resourceID > 0) {
            final WXMediaMessage msg0 = new WXMediaMessage(appdata);
            msg0.title = title;
            msg0.description = msg;
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
            msg0.thumbData = bmpToByteArray(bmp, true);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("appdata");
            req.message = msg0;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * 分享产品到朋友圈
     */
    public void sendTextToWXTimeline(String title, String msg, String url, String resourceName) {
        int resourceID = R.drawable.gnet_ic_launcher;
        if (resourceID > 0) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg0 = new WXMediaMessage(webpage);
            msg0.title = title;
            msg0.description = msg;
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
            msg0.thumbData = bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg0;
            // WXSceneTimeline posts the page to the timeline instead of a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        }
    }

    /**
     * 发起微信授权登录请求
     */
    public void sendLoginReq() {
        final SendAuth.Req req = new SendAuth.Req();
        // This scope asks for permission to read the user's profile information.
        req.scope = "snsapi_userinfo";
        final String state = getUrlRandom();
        // The state is stored before sending, so LoginContext already holds it when the request
        // goes out.
        LoginContext.getInstance().setWxState(state);
        req.state = state;
        api.sendReq(req);
    }

    /**
     * Returns a 14-digit yyyyMMddHHmmss timestamp followed by five random capital letters, 19
     * characters in all, such as the timestamp digits plus "QKZMA".
     */
    private String getUrlRandom() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SecureRandom random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        stringBuilder.append(dateFormat.format(date));
        // nextInt(26) yields 0 to 25, exactly the index range of the 26-letter alphabet.
        stringBuilder.append(letter.charAt(random.nextInt(26)));
        stringBuilder.append(letter.charAt(random.nextInt(26)));
        stringBuilder.append(letter.charAt(random.nextInt(26)));
        stringBuilder.append(letter.charAt(random.nextInt(26)));
        stringBuilder.append(letter.charAt(random.nextInt(26)));
        return stringBuilder.toString();
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    private String buildTransaction(final String type) {
        // Joins the type with the current milliseconds, e.g. "webpage" followed by those digits; a
        // null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * bitmap转数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
            // declared IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(final BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        // Shown for every response type, before the error code is checked.
        Toast.makeText(mContext, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        System.out.println("================onResp=================");
        // 1: auth (SendAuth) response
        if (resp.getType() == 1) {
            // The cast is valid only because the type check limits it to auth responses.
            Toast.makeText(mContext, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }
        String result;
        // Only success, user cancel and auth denied have message strings; any other code shows the
        // placeholder text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = mContext.getString(R.string.gnet_share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = mContext.getString(R.string.gnet_share_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = mContext.getString(R.string.gnet_share_refuse);
                break;
            default:
                result = "。。。。";
                break;
        }
        Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
    }
}
