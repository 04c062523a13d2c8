/*
 * Shows one sign-in record, identified by the sign_id extra. onCreate sends the request right away
 * and keeps the wait dialog up until it answers. A successful response fills the avatar, name,
 * time, address and remark. A server error or network failure shows a toast and leaves those
 * fields as the layout defines them.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Sign;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

/**
 * 签到详情 of one record (extra sign_id): who, when, where and the remark.
 */
@ContentView(R.layout.activity_signed_detail)
public class SignedDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.remark)
	private TextView remark;

	/**
	 * Created and shown in onCreate and dismissed in both callbacks, so it covers exactly the one
	 * request.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("签到详情");
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		dialog.show();
		// The id is passed as a string extra and goes straight into the URL.
		String url = UrlUtils.getUrl("getsigndetail", getIntent().getStringExtra("sign_id"));
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							Sign sign = Parser.toDataEntity(responseInfo, Sign.class);
							// The avatar loader shows talk_portrait until the image arrives.
							Util.getBitmapUtils(SignedDetailActivity.this, R.drawable.talk_portrait)
									.display(head_image, sign.getUser_head_img());
							name.setText(sign.getUser_name());
							time.setText(sign.getSign_time());
							address.setText(sign.getSign_address());
							remark.setText(sign.getRemark());
						} else {
							// On a server error only the message is shown; the screen stays open
							// with empty fields.
							ToastUtils.show(SignedDetailActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// The library's own failure text is shown, and the screen stays open.
						ToastUtils.show(SignedDetailActivity.this, msg);
					}
				});
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
