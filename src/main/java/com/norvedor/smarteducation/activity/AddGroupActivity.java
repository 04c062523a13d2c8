/*
 * Lets the user name a new IM group or rename an existing one through the IM kit's tribe service.
 * The launching intent picks the mode with "tribe_op": create mode reads "tribe_type", and edit
 * mode reads "tribe_id" and prefills the current name. The done button stays disabled until the
 * name field holds non-blank text, and a click routes to either modifyTribeInfo or createTribe.
 * After a group is created, its id is posted to the app server. The screen opens the group's
 * detail page and closes itself only when the server answers with code 0.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.PubEntity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 添加群页面
 */

public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgBack;
    private TextView mTitle;
    private EditText editGroupName;
    private TextView txtPublicView;
    /**
     * Set from the "tribe_id" extra in edit mode only; in create mode it keeps the default 0.
     */
    private long mTribeId;
    /**
     * 用于操作群数据的服务类
     */
    private IYWTribeService mTribeService;
    private YWIMKit mIMKit;
    private String mTribeOp;//tribe_op（tribe_create -- 创建群,tribe_edit -- 编辑群信息）
    private String mTribeType;//tribe_type（CHATTING_GROUP -- 创建普通群, CHATTING_TRIBE -- 创建超级群）

    private String oldTribeName;
    private String oldTribeNotice;

    /**
     * Created lazily on the first rename and reused for later clicks, so repeated presses share
     * one callback instance.
     */
    private ModifyTribeInfoCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_add_group, null);
        setContentView(view);

        init();

    }

    private void init() {
        initView();
        initData();
    }

    /**
     * 加载界面
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        mTitle = (TextView) findViewById(R.id.tv_public_title);

        txtPublicView = (TextView) findViewById(R.id.tv_public_send);
        txtPublicView.setVisibility(View.VISIBLE);
        txtPublicView.setOnClickListener(this);
        mImgBack.setOnClickListener(this);

        editGroupName = (EditText) findViewById(R.id.edit_groupName);

        // Enables the done button and turns it white only while the trimmed text is non-empty, so
        // input such as "  " keeps it gray and disabled.
        editGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().equals("")) {
                    txtPublicView.setEnabled(true);
                    txtPublicView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
                    txtPublicView.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Starts disabled and gray so nothing can be submitted before a name exists; the prefill
        // further down calls setText on the field, which fires the watcher and enables the button
        // for a non-blank existing name.
        txtPublicView.setText("完成");
        txtPublicView.setTextColor(getResources().getColor(R.color.light_gray_1));
        txtPublicView.setEnabled(false);

        mIMKit = LoginSampleHelper.getInstance().getIMKit();

        mTribeService = mIMKit.getTribeService();
        // The intent must carry "tribe_op", because equals is called on it directly here and again
        // in onClick; any value other than the two handled leaves the title, type and id unset.
        mTribeOp = getIntent().getStringExtra("tribe_op");

        if (mTribeOp.equals("tribe_create")) {
            mTitle.setText("创建群");

            mTribeType = getIntent().getStringExtra("tribe_type");
        } else if (mTribeOp.equals("tribe_edit")) {

            mTitle.setText("编辑群名称");

            mTribeId = getIntent().getLongExtra("tribe_id", 0);
        }
        // 设置群名或公告
        YWTribe tribe = mTribeService.getTribe(mTribeId);
        // If the service knows the tribe, its name prefills the field and the old values are kept;
        // the notice is recorded as a single space, the same value createTribe sends.
        if (tribe != null) {
            oldTribeName = tribe.getTribeName();
            editGroupName.setText(tribe.getTribeName());
            oldTribeNotice = " ";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();

                break;
            case R.id.tv_public_send:

                // Any mode other than "tribe_edit" is treated as creation; the type string is
                // matched against each enum constant's toString, and an unmatched type does
                // nothing.
                if (mTribeOp.equals("tribe_edit")) {
                    updateTribeInfo();
                } else {
                    if (mTribeType.equals(YWTribeType.CHATTING_GROUP.toString())) {
                        createTribe(YWTribeType.CHATTING_GROUP);
                    } else if (mTribeType.equals(YWTribeType.CHATTING_TRIBE.toString())) {
                        createTribe(YWTribeType.CHATTING_TRIBE);
                    }

                }

                break;
        }
    }

    private void updateTribeInfo() {
        // The raw, untrimmed text is sent, and null is passed for the notice argument.
        String groupName = editGroupName.getText().toString();
        if (callback == null) {
            callback = new ModifyTribeInfoCallback();
        }
        mTribeService.modifyTribeInfo(callback, mTribeId, groupName, null);
    }

    /**
     * On success the edited name is returned to the caller under "groupName" with RESULT_OK and
     * the screen closes; on error the code and info are shown and the screen stays open so the
     * user can retry.
     */
    class ModifyTribeInfoCallback implements IWxCallback {

        @Override
        public void onSuccess(Object... result) {
            IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "修改群信息成功！");
            Intent intent = new Intent();
            intent.putExtra("groupName", editGroupName.getText().toString().toString());
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "修改群信息失败，code = " + code + ", info = " + info);
        }

    }

    /**
     * 创建群组
     */
    private void createTribe(final YWTribeType type) {
        // The new group starts with only the logged-in IM user as its member, and its notice is a
        // single space.
        List<String> users = new ArrayList<String>();
        users.add(mIMKit.getIMCore().getLoginUserId());

        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeType(type);
        param.setTribeName(editGroupName.getText().toString());
        param.setNotice(" ");
        param.setUsers(users);

        mTribeService.createTribe(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {

                // Only the first result element is used, cast to YWTribe; a null or empty result
                // skips the server step, so the screen stays open.
                if (result != null && result.length > 0) {

                    YWTribe tribe = (YWTribe) result[0];

                    // Both branches show the same toast, so the group type does not change what
                    // the user sees.
                    if (type.equals(YWTribeType.CHATTING_TRIBE)) {
                        IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建群组成功！");
                    } else {
                        IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建群组成功！");
                    }
                    //添加到服务器
                    AddGroupInfo(tribe.getTribeId());
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                IMNotificationUtils.getInstance().showToast(AddGroupActivity.this, "创建讨论组失败，code = " + code + ", info = " + info);
            }
        }, param);

    }

    /**
     * 添加到服务器
     *
     * @param tribeID
     */
    private void AddGroupInfo(final long tribeID) {
        // The user info returned here must be non-null, since its user id is read for the owner
        // field below.
        AppLoader.getInstance();
        UserInfo userInfo = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("getaddcustomgroup");
        ParamUtils paramUtils = new ParamUtils();
        // Posts the typed name, the IM group id, the owner's user id and a fixed group_type of 1
        // to the "getaddcustomgroup" endpoint.
        paramUtils.addBizParam("group_name", editGroupName.getText().toString());
        paramUtils.addBizParam("group_id", tribeID);
        paramUtils.addBizParam("group_owner_id", userInfo.getUser_id());
        paramUtils.addBizParam("group_type", 1);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is parsed as PubEntity; code 0 leads on to the detail page, and
                        // any other code shows the server's message and leaves this screen open.
                        PubEntity pubEntity = new Gson().fromJson(responseInfo.result, PubEntity.class);
                        if (pubEntity.getCode() == 0) {
                            intintUtils(tribeID);
                        } else {
                            ToastUtils.show(AddGroupActivity.this, pubEntity.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(AddGroupActivity.this, msg);
                    }
                });
    }

    /**
     * Opens the detail page for the new group, passing its id under "tribe_id", then finishes this
     * screen so pressing back does not return to the form.
     */
    private void intintUtils(final long tribeID) {
        final Intent intent = new Intent(AddGroupActivity.this, CustomDetailsActivity.class);
        intent.putExtra("tribe_id", tribeID);
        startActivity(intent);
        finish();
    }

}
