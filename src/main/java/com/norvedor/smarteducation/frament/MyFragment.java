/*
 * Builds the user's personal page: it shows the cached name, avatar, phone and app version, and
 * sends each row click to another screen or action. Changing the avatar is a chain: a bottom menu
 * picks gallery or camera, the chosen image path arrives in dealHeadImageUrl, uploadImage posts
 * the file with an MD5 signature, and on success changeHeadimg(url) saves the returned URL on the
 * server, in preferences and in AppLoader's user info. The upgrade check posts app and build ids
 * and, when the server answers with success, opens a centered update popup over a dimmed window.
 * The fields dialog, info and mBitmapUtils are set in init, so init must run before onResume or
 * any click handler uses them.
 */
package com.norvedor.smarteducation.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ChangePasswordActivity;
import com.norvedor.smarteducation.activity.ChangeUserInfoActivity;
import com.norvedor.smarteducation.activity.LoginActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.activity.SignatureSettingActivity;
import com.norvedor.smarteducation.activity.SuggestionsActivity;
import com.norvedor.smarteducation.activity.SystemSettingActivity;
import com.norvedor.smarteducation.activity.VersionSpecificationActivity;
import com.norvedor.smarteducation.activity.WebViewActivity;
import com.norvedor.smarteducation.bean.Upgrade;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.service.SoftwareService;
import com.norvedor.smarteducation.util.AppUtils;
import com.norvedor.smarteducation.util.BadgeUtil;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.CustomDialog;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 我的页面
 */
public class MyFragment extends BaseFragment {

    /**
     * 头像
     */
    @ViewInject((R.id.head_image))
    private CircleImage head_image;
    /**
     * 用户名
     */
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.layout_advice)
    LinearLayout mLayoutAdvice;
    /**
     * 版本号
     */
    @ViewInject(R.id.verison_name)
    private TextView version_name;
    /**
     * 联系方式
     */
    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.my_app_name)
    private TextView mMyAppNmae;

    @ViewInject(R.id.dynamic_bg)
    private ImageView dynamic_image;

    /**
     * Horizontal progress dialog, set up once in init: determinate and not cancelable, so
     * setProgress values from 0 to 100 fill the bar.
     */
    private ProgressDialog progressDialog;
    /**
     * Busy dialog created in init with the update-check message; the upgrade check, the avatar
     * upload and the avatar update all show or dismiss this same instance.
     */
    Dialog dialog;


    /**
     * Image loader created in init with talk_portrait passed in; init, onResume and a successful
     * avatar change all display the avatar through it.
     */
    BitmapUtils mBitmapUtils;
    /**
     * Reference to AppLoader's user info, taken once in init; onResume reads the avatar and phone
     * from this reference.
     */
    UserInfo info;
    Drawable mdrawable;
    /**
     * Root of the inflated layout, kept so show() has an anchor view for showAtLocation.
     */
    View parentView;

    /**
     * Absolute path of the latest camera target file, written by getOutputMediaFileUri; being
     * static, one value is shared by all instances, and it stays null until the camera option is
     * used.
     */
    public static String cameraPath = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which is why the InflateParams warning is suppressed; the
        // root's layout params are not resolved against container.
        parentView = inflater.inflate(
                R.layout.fragment_mine, null);
        // Binds every @ViewInject field and @OnClick method to views under parentView; this must
        // happen before init touches those fields.
        ViewUtils.inject(this,parentView);
        return parentView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after injection in onCreateView and before onResume, which depends on the
        // fields it sets.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs each time the page comes back to the foreground, but refreshes only the avatar and
        // phone from the info reference captured in init; the name is set once in init.
        mBitmapUtils.display(head_image, info.getHead_img());
        phone.setText(info.getMobile_phone());
    }

    private void init() {

        dialog= DialogUtil.getprocessDialog(getActivity(), "正在检查更新...");

        // info holds whatever object AppLoader returns at this moment; a later setmUserInfo with a
        // different object would not change this reference.
        info = AppLoader.getInstance().getmUserInfo();
        mBitmapUtils=Util.getBitmapUtils(getActivity(), R.drawable.talk_portrait);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIcon(R.drawable.launcher_icon);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        user_name.setText(info.getTrue_name());
        mBitmapUtils.display(head_image, info.getHead_img());
        // Prefixes V to the package versionName, or to the fallback text when getVersion cannot
        // read it.
        version_name.setText("V" + getVersion());
        mdrawable=dynamic_image.getDrawable();

    }

    @OnClick(R.id.head_image)
    private void onHeadimageClick(View view) {

        changeHeadimg();
    }
    @OnClick(R.id.layout_advice)
    private void adviceClick(View view){
        Intent intentC = new Intent();
        intentC.setClass(getActivity(), WebViewActivity.class);
        intentC.putExtra("filename", getString(R.string.person_advice));
        // The FAQ URL is the server_url string resource followed directly by /app_client/faq.html,
        // with no separator added in between.
        intentC.putExtra("url", getString(R.string.server_url) + "/app_client/faq.html");
        startActivity(intentC);
    }


    @Override
    public void dealHeadImageUrl(String url){
        // A null or empty path means nothing was chosen, so only a prompt is shown and no upload
        // starts.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getActivity(), "请选择新的头像");
        } else {
            // PictureUtil turns the chosen image path into a File, and that File is what gets
            // uploaded.
            File file = PictureUtil.bitmapToFile(url);
            uploadImage(file);
        }
    }

    /**
     * 更换头像
     */
    private void changeHeadimg() {
        // Menu positions match the switch cases below: 0 opens the gallery, 1 opens the camera.
        final String[] str = {"从相册选取", "拍照"};
        // This local dialog shadows the field of the same name; dismissing it does not touch the
        // busy dialog.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(getActivity(), str, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0://从相册选取
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SelectPictureActivity.class);
                        intent.putExtra("intent_max_num", 1);
                        // Started through the host activity, so the result for request code 5 goes
                        // to the activity's onActivityResult; at most one picture is allowed.
                        getActivity().startActivityForResult(intent, 5);
                        break;
                    case 1://拍照
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write to a new timestamped file whose path is also
                        // stored in cameraPath; if the folder cannot be created, the Uri is null
                        // and EXTRA_OUTPUT carries null.
                        Uri imageUri = getOutputMediaFileUri();
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Request code 51 marks camera results, apart from gallery results on code
                        // 5.
                        getActivity().startActivityForResult(openCameraIntent, 51);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Create a file Uri for saving an image or video
     */
    @SuppressLint("SimpleDateFormat")
    protected Uri getOutputMediaFileUri() {
        // The target folder is a Night subfolder of the shared public Pictures directory.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Night");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // When mkdirs fails, null is returned and cameraPath keeps any value from an earlier
            // call.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // The name uses a timestamp down to the second, so two captures within the same second map
        // to the same file path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        cameraPath = mediaFile.getAbsolutePath();
        return Uri.fromFile(mediaFile);
    }

    /**
     * Reads versionName through the package manager; any exception, including a null pointer while
     * the fragment is detached, is caught, and the fallback text is returned instead.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "找不到版本号";
        }

    }


    @OnClick(R.id.layout_personinfo)
    private void onPersoninfoClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeUserInfoActivity.class);
        // contacts_from is 1 for both the personal info screen and the contact list screen.
        intent.putExtra("contacts_from", 1);
        startActivity(intent);
    }

    @OnClick(R.id.layout_contact)
    private void onContactClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MailListActivity.class);
        intent.putExtra("contacts_from", 1);
        startActivity(intent);
    }

    @OnClick(R.id.layout_sign)
    private void onSignClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SignatureSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_password)
    private void onPasswordClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangePasswordActivity.class);
        // Passes 2 under Const.CHANGEPASSWORD_TYPE; ChangePasswordActivity reads it.
        intent.putExtra(Const.CHANGEPASSWORD_TYPE, 2);
        startActivity(intent);
    }

    @OnClick(R.id.txt_agree)
    private void onAgreeClick(View v) {

        Intent intentC = new Intent();
        intentC.setClass(getActivity(), WebViewActivity.class);
        intentC.putExtra("filename", "用户协议");
        // Same server_url pattern as the FAQ page, but with a fixed title string instead of a
        // resource.
        intentC.putExtra("url", getString(R.string.server_url) + "/app_client/agreejsy.html");
        startActivity(intentC);
    }

    @OnClick(R.id.txt_privacy)
    private void onPrivacyClick(View v) {
        Intent intentC = new Intent();

        intentC.setClass(getActivity(), WebViewActivity.class);
        intentC.putExtra("filename", "隐私政策");
        // Privacy page, built the same way as the agreement page above it.
        intentC.putExtra("url", getString(R.string.server_url) + "/app_client/privacyjsy.html");
        startActivity(intentC);

    }

    @OnClick(R.id.layout_setting)
    private void onSettingClick(View v) {
        Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.delete_msg)
    private void onClearmsg(View v) {
        // Asks for confirmation first; only the positive button calls AppLoader.clearDataBase, and
        // the toast appears right after that call returns.
        final KXDialog dialog = new KXDialog(getActivity());
        dialog.setMessage("确定清空通知消息吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppLoader.getInstance().clearDataBase();
                ToastUtils.show(getActivity(), "删除成功");
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.layout_feedback)
    private void onFeedbackClick(View v) {
        startActivity(new Intent(getActivity(), SuggestionsActivity.class));
    }

    @OnClick(R.id.layout_about)
    private void onAboutClick(View v) {
        startActivity(new Intent(getActivity(), VersionSpecificationActivity.class));
    }

    @OnClick(R.id.layout_about_img)
    private void onAboutDetailClick(View v) {
        // The about image row starts the network upgrade check, while the about text row only
        // opens a static screen.
        getUpGrade();
    }

    @OnClick(R.id.logout)
    private void onLogoutClick(View v) {
        DialogLogout();
    }


    public void DialogLogout() {
        final KXDialog dialog = new KXDialog(getActivity());
        dialog.setMessage("确定退出登录吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, the order is: stop NoticeService, blank the stored user_id, reset
                // the launcher badge, then build the login intent.
                dialog.dismiss();
                getActivity().stopService(new Intent(getActivity(), NoticeService.class));
                SPUtils.put(getActivity(), "user_id", "");
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.ic_launcher);
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // The login id is copied into the intent under account before exitclear runs, so
                // the value is captured before any clearing.
                intent.putExtra("account", AppLoader.getInstance().getmUserInfo().getLogin_id());
                AppLoader.getInstance().exitclear();
                startActivity(intent);
                // Finishing the host activity after starting LoginActivity removes this page from
                // the back stack.
                getActivity().finish();
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 获取升级信息
     */
    private void getUpGrade() {
        // The busy dialog is shown before sending, and both callbacks dismiss it.
        dialog.show();
        ParamUtils param = new ParamUtils();
        // Request fields: the app id from UrlUtils, app_type fixed to 1, build_ver as the numeric
        // version code, and an empty channel_code.
        param.addBizParam("app_id", UrlUtils.getAppID());
        param.addBizParam("app_type", "1");
        param.addBizParam("build_ver", AppUtils.getVersionCode(getActivity()));
        param.addBizParam("channel_code", "");

        String url = UrlUtils.getUrl("upgrade");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // A successful response is read as "an upgrade exists" and opens the update popup;
                // any other result is reported as already up to date.
                if (Parser.isSuccess(responseInfo)) {
                    show(getActivity(), R.layout.fragment_mine);
                } else {
                    ToastUtils.show(getActivity(), "当前已是最新版本");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                // The error text from the HTTP library is shown directly in the toast.
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    public void show(final Context context, int resource) {

        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        WindowManager wManager = ((Activity) context).getWindowManager();

        // The popup is 80 percent of the display width; for example, a 1080 px wide screen gives
        // (int)(1080 * 0.8) = 864 px. Its height wraps its content.
        int width = wManager.getDefaultDisplay().getWidth();
        final PopupWindow popupWindow = new PopupWindow(view, (int) (width * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setText("立即更新");

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        // Cancel is hidden, so confirm is the only button; the popup can still be closed by
        // touching outside it or pressing back.
        cancel.setVisibility(View.GONE);
        title.setText("当前不是最新版本，请前往更新");


        // Confirm opens the page with ACTION_VIEW, then dismisses the popup, which fires the
        // dismiss listener and restores the window alpha.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
                intent.setData(content_url);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // The window is dimmed before the popup shows; the dismiss listener undoes it, so every
        // way of closing the popup restores full opacity.
        MyFragment.setBackground((Activity) context);
        // On older Android versions, a PopupWindow needs a background drawable before outside
        // touches and the back key will dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                MyFragment.restoreBackground((Activity) context);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Focusable lets the popup take key events, so back closes it.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        // Centered over parentView, so onCreateView must already have run.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置背景昏暗
     *
     * @param context
     */
    public static void setBackground(Activity context) {
        // Sets the whole activity window's alpha to 0.65, so everything in that window becomes
        // partly transparent behind the popup.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.65f;
        context.getWindow().setAttributes(params);
    }

    /**
     * 背景恢复初始状态
     *
     * @param context
     */
    public static void restoreBackground(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // 1.0 is fully opaque, the value that setBackground lowers to 0.65.
        params.alpha = 1.0f;
        context.getWindow().setAttributes(params);
    }

    private void showUpgradeDialog(Upgrade upgrade) {
        final String updateUrl = upgrade.getUrl();
        final String versionname = upgrade.getVer();
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()).setTitle(R.string.upgrade_propmt).setMessage(upgrade.getSummary());
        if (upgrade.getUpgrade_type() == 0) {
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    dialog.dismiss();
                    download(updateUrl, versionname);
                }
            }).setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (upgrade.getUpgrade_type() == 1) {
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    dialog.dismiss();
                    download(updateUrl, versionname);
                }
            });
        } else {
            builder.setPositiveButton(R.string.download_new_app, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int position) {
                    dialog.dismiss();
                    download(updateUrl, versionname);
                }
            });
        }
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void download(String url, final String versionname) {
        final String targetUrl = SoftwareService.createDownFile(url);
        RequestManager.getHttpUtils().download(url, targetUrl, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setTitle("正在更新" + versionname);
                progressDialog.show();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                int percent = (int) (((double) current / (double) total) * 100);
                progressDialog.setProgress(percent);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                SoftwareService.instanll(new File(targetUrl), getActivity());
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getActivity(), "下载失败");
                progressDialog.dismiss();
            }
        });
    }

    private void uploadImage(File imageFile) {
        dialog.show();
        // One timestamp feeds both the signature and the t field, so both carry the same
        // milliseconds value.
        long timestamp = System.currentTimeMillis();
        // The template is filled by position: %1$s the upload user id, %2$s the upload secret,
        // %3$s the timestamp; the MD5 of the filled string is sent as s.
        final String sign_src = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
        String url = UrlUtils.getUploadUrl();
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter("s", MD5.encrypt(String.format(sign_src, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        // The image goes in the request body under the name file, next to the u, s and t fields.
        params.addBodyParameter("file", imageFile);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                // The response JSON is mapped to UploadInfo; state 1 passes the returned URL on to
                // changeHeadimg(url), and any other state shows the server's msg.
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                if (upload.getState() == 1) {
                    changeHeadimg(upload.getUrl());
                } else {
                    ToastUtils.show(getActivity(), upload.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showCenter(getActivity(), msg);
            }
        });
        dialog.dismiss();
    }

    private void changeHeadimg(final String url) {
        ParamUtils param = new ParamUtils();
        // The login id from AppLoader names the user whose head_img becomes the uploaded URL.
        param.addBizParam("login_id", AppLoader.getInstance().getmUserInfo().getLogin_id());
        param.addBizParam("head_img", url);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changeheadimg"), param.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
                // Only code 0 updates local state: the head_img preference, AppLoader's user info
                // and the avatar view; other codes change nothing and show no message.
                if (entity.getCode() == 0) {
                    SPUtils.put(getActivity(), "head_img", url);
                    // The user info is fetched again from AppLoader, changed and set back, so
                    // later readers of AppLoader's user info see the new URL.
                    UserInfo info = AppLoader.getInstance().getmUserInfo();
                    info.setHead_img(url);
                    AppLoader.getInstance().setmUserInfo(info);
                    mBitmapUtils.display(head_image, info.getHead_img());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure only dismisses the busy dialog and shows no message.
                dialog.dismiss();
            }
        });
    }

}
