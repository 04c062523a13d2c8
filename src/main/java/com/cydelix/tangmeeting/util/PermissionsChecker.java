/*
 * Answers whether the app holds runtime permissions, with extra handling for audio recording. In
 * the hasMarshmallow branch it asks ContextCompat.checkSelfPermission. Otherwise it calls the
 * hidden AppOpsManager.checkOp through reflection with the op code OP_RECORD_AUDIO.
 * checkRecordAudioRecPerm also keeps a stored "already asked" flag through SharedUtils, and uses
 * it to request the permission at most once from an Activity before it starts reporting GRANTED or
 * DENIED.
 */
package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cydelix.net.utils.LogUtil;

import java.lang.reflect.Method;

public class PermissionsChecker {
    // AppOpsManager.OP_RECORD_AUDIO, hidden in the public SDK
    private static final int OP_RECORD_AUDIO = 27;

    /**
     * Keeps the application context rather than the one passed in, so a checker that is held on to
     * does not keep an Activity alive.
     */
    private Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @return true为没有权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first missing permission. An empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true为没有权限
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public static boolean hasRecordAudioPerm(Context context) {

        // Starts as false, so if the reflective call throws, the method reports the permission as
        // not granted.
        boolean isGranted = false;

        if (AndroidVersion.hasMarshmallow()) {
            int permissionCheck = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO);

            Log.d("tangphone", "--> permission check:" + permissionCheck);

            isGranted = permissionCheck != PackageManager.PERMISSION_DENIED;

        } else {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp(int, int, String) is hidden from the public SDK, so it is looked up by
                // reflection. When not inside a binder call, Binder.getCallingUid() returns this
                // process's own uid.
                Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class,
                        int.class, String.class);
                int result = (Integer) dispatchMethod.invoke(appOps, OP_RECORD_AUDIO,
                        Binder.getCallingUid(), context.getApplicationContext().getPackageName());


                Log.d("tangphone", "--> permission mode:" + result);

                // Only MODE_IGNORED counts as denied; results such as MODE_ERRORED or MODE_DEFAULT
                // are treated as granted.
                isGranted = result != AppOpsManager.MODE_IGNORED;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return isGranted;
    }


    public static PermState checkRecordAudioRecPerm(Context context) {
        // The method returns DEFAULT when a request was just started, or when the reflective check
        // throws.
        PermState state = PermState.DEFAULT;
        boolean isAsked = (boolean) SharedUtils.get(context, Constant.SPF_KEY_AUDIO_PERM_ASKED, false);
        Method dispatchMethod;
        boolean isGranted;
        if (AndroidVersion.hasMarshmallow()) {
            isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED;
            if (!isAsked) {
                LogUtil.i("tangphone", "--> first check perm");
                if (!isGranted) {
                    // requestPermissions is asynchronous: the answer arrives later in the
                    // Activity's onRequestPermissionsResult, so this call still returns DEFAULT.
                    // With a non-Activity context nothing is requested or stored, and the next
                    // call takes this first-check path again.
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                Constant.REQ_AUDIO_RECORD_PERM);
                        SharedUtils.put(context, Constant.SPF_KEY_AUDIO_PERM_ASKED, true);
                    }
                    LogUtil.i("tangphone", "--> first check perm, denied");
                } else {
                    // A grant found on the first check does not set the asked flag.
                    state = PermState.GRANTED;
                    LogUtil.i("tangphone", "--> first check perm, granted");
                }
            } else {
                if (isGranted) {
                    state = PermState.GRANTED;
                } else {
                    state = PermState.DENIED;
                }
            }
        } else {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class,
                        int.class, String.class);
                int result = (Integer) dispatchMethod.invoke(appOps, OP_RECORD_AUDIO,
                        Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                if (result != AppOpsManager.MODE_IGNORED)
                    state = PermState.GRANTED;
                else
                    state = PermState.DENIED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Here the flag is set even though no prompt was shown, so later calls go straight to
            // the stored result check.
            if (!isAsked) {
                SharedUtils.put(context, Constant.SPF_KEY_AUDIO_PERM_ASKED, true);
            }
        }

        return state;
    }
}
