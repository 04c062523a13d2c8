/*
 * Edits the user's signature. onCreate fetches the user's information and fills the edit box with
 * its sign_text. The save button posts the trimmed text with the user id to changesign. It closes
 * the screen only when the server accepts the change. The button is disabled while the save
 * request is in flight and enabled again on either outcome.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.norvedor.smarteducation.bean.UserInformationData;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;

/** 个性签名：显示当前签名（getuserinformation 的 sign_text），保存新签名 */
@ContentView(R.layout.activity_signature_setting)
public class SignatureSettingActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_public_send)
	private TextView mSave;
	@ViewInject(R.id.et_signature)
	private EditText mSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitle.setText("个性签名");
		mSave.setText("保存");
		mSave.setVisibility(View.VISIBLE);
		getSignature();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	private void getSignature() {
		// The signature is read from the same user-information request used for other profile
		// fields, keyed by the logged-in user's id.
		String url = UrlUtils.getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parse runs before the success check, so the null check guards a response
				// that has no usable data.
				UserInformationData data = Parser.toDataEntity(responseInfo, UserInformationData.class);
				if (Parser.isSuccess(responseInfo) && data != null) {
					// On any other outcome the box keeps its layout default and no message is
					// shown, unlike a network failure.
					mSignature.setText(data.getSign_text());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(SignatureSettingActivity.this, msg);
			}
		});
	}

	@OnClick(R.id.tv_public_send)
	private void onSaveClick(View v) {
		// Disabling the button stops repeated taps from sending more saves until this one answers.
		mSave.setEnabled(false);
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", AppLoader.getmUserInfo().getUser_id());
		// The text is trimmed and has no length or emptiness check here, so an empty box sends an
		// empty signature.
		param.addBizParam("sign_text", mSignature.getText().toString().trim());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changesign"), param.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mSave.setEnabled(true);
				if (Parser.isSuccess(responseInfo)) {
					ToastUtils.show(SignatureSettingActivity.this, "保存成功");
					// The screen closes only after a successful save; a server error keeps the
					// edited text for another try.
					finish();
				} else {
					ToastUtils.show(SignatureSettingActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mSave.setEnabled(true);
				// A network failure shows the app's generic request-failed text instead of the
				// library's message.
				ToastUtils.show(SignatureSettingActivity.this, R.string.request_failed);
			}
		});
	}
}
