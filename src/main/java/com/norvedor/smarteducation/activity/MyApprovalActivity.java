/*
 * Screen where the signed-in user writes an opinion on an approval request, identified by the
 * "audit_id" extra, and then approves or rejects it. The "approvel_status" extra picks the mode: 0
 * approves, and any other value rejects. onCreate reads the extras and sets up the views, and a
 * submit click checks the opinion text before calling agreeApprove or disagreeapprove. Each
 * request POSTs to the server, shows the server message and finishes with RESULT_OK when the code
 * is 0. In approve mode a next approver picked from MailListActivity, with request code 10, is
 * held in mExecuter and sent with the approval, including its login id.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.List;

/**
 * 请示信息审批
 *
 */
@ContentView(R.layout.activity_myreport)
public class MyApprovalActivity extends BaseActivity {
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_public_back)
    private ImageView mBack;
    @ViewInject(R.id.tv_public_send)
    private TextView mConfirm;
    @ViewInject(R.id.ev_reporet)
    private EditText mEtReporet;
    @ViewInject(R.id.layout_executer)
    private RelativeLayout mExecuterLayout;
    @ViewInject(R.id.tv_executer)
    private TextView mExecuterView;
    /**
     * Next approver chosen in onActivityResult; while it is null, an approval sends empty
     * next_executer values.
     */
    private Executer mExecuter;
    private String content;
    private Dialog mLoginDialog;
    private String mAuditId;
    /**
     * Defaults to 0, so a missing extra opens the screen in approve mode.
     */
    private int status = 0;// 1代表驳回，0代表同意
    /**
     * Creator id from the "creater_id" extra, compared against the chosen next approver.
     */
    private String mCreateId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the annotated view fields, which the lines below need to be non-null.
        ViewUtils.inject(this);
        status = getIntent().getIntExtra("approvel_status", 0);
        mAuditId = getIntent().getStringExtra("audit_id");
        mCreateId = getIntent().getStringExtra("creater_id");
        mLoginDialog = DialogUtil.getprocessDialog(this, "数据存储中...");
        // The send view starts hidden on this screen.
        mConfirm.setVisibility(View.GONE);
        mTitle.setText("审批");
        mExecuterView.setText("选择下一审批人:");

        initData();
    }

    private void initData() {
        // The next-approver row is shown only in approve mode because the reject request takes no
        // next approver.
        if (status == 0) {
            mExecuterLayout.setVisibility(View.VISIBLE);
        } else {
            mExecuterLayout.setVisibility(View.GONE);
        }
        // Puts the cursor after any text already in the opinion field.
        mEtReporet.setSelection(mEtReporet.getText().toString().length());
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Submit handler: an empty opinion shows a toast and sends nothing. Status 0 approves; any
     * other status rejects with the current user's id and name read at click time.
     */
    @OnClick(2131689829)
    private void onConfirmClick(View v) {
        content = mEtReporet.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入审批意见");
        } else {
            if (status == 0) {
                agreeApprove();
            } else {
                AppLoader.getInstance();
                UserInfo info = AppLoader.getmUserInfo();
                disagreeapprove(info.getUser_id(), info.getTrue_name(), status);
            }
        }
    }

    @OnClick(R.id.layout_executer)
    private void onExecutorClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        // Request code 10 is the one onActivityResult checks for.
        startActivityForResult(intent, 10);
    }

    /**
     * 同意
     */
    private void agreeApprove() {
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", content);
        AppLoader.getInstance();
        // The current user is read at call time and used for the self check and for the u_id and
        // u_name values.
        UserInfo info = AppLoader.getmUserInfo();
        if (mExecuter != null) {
            // A blank creator id also rejects any chosen approver, returning before the dialog
            // opens or any request is made.
            if (TextUtils.isEmpty(mCreateId)
                    || (mCreateId.equals(mExecuter.getExecuter_id()))) {
                ToastUtils.show(this, "审批人不能选择请求审批人哦");
                return;
            }
            // Approvers may not name themselves as the next approver.
            if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "不能再选择自己作为审批人哦");
                return;
            }
            paramUtils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
            paramUtils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
            // The login id of the next approver is sent with its id and name.
            paramUtils.addBizParam("next_executer_login_id", mExecuter.getExecuter_login_id());
        } else {
            paramUtils.addBizParam("next_executer_id", "");
            paramUtils.addBizParam("next_executer_name", "");
            paramUtils.addBizParam("next_executer_login_id", "");
        }
        // The dialog opens only after the checks, so an early return never leaves it showing.
        mLoginDialog.show();

        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        String url = UrlUtils.getUrl("agreeApprove");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                // On a non-zero code, only the server message is shown and the screen stays open.
                if (resp.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoginDialog.dismiss();
                ToastUtils.showCenter(getApplicationContext(), msg);
            }
        });
    }

    /**
     * 驳回
     */
    private void disagreeapprove(String uid, String uname, int status) {
        // A rejection has no checks, so the dialog opens at once, and no next-approver fields are
        // sent.
        mLoginDialog.show();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", content);
        paramUtils.addBizParam("u_id", uid);
        paramUtils.addBizParam("u_name", uname);
        String url = UrlUtils.getUrl("disagreeapprove");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                if (resp.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoginDialog.dismiss();
                ToastUtils.showCenter(getApplicationContext(), "onFailure");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Only the first returned contact is used; a null or empty list keeps the previous
            // mExecuter and label.
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            if (mChoose != null && mChoose.size() > 0) {
                mExecuter = new Executer();
                mExecuter.setExecuter_id(mChoose.get(0).getId());
                mExecuter.setExecuter_name(mChoose.get(0).getName());
                mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
                mExecuterView.setText("下一审批人：" + mChoose.get(0).getName());
            }
        }
    }
}
