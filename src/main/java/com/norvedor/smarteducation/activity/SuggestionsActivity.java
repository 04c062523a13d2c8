/*
 * Feedback form: the user writes text and picks up to ten pictures, which are uploaded one at a
 * time before the feedback is posted with the returned attachment data. mList holds the picked
 * paths plus a trailing "add" marker that the grid click handler treats as the add cell. The
 * marker is removed before uploading so that indexes match real files. Uploads chain through
 * callbacks, each one starting the next, and the last one triggers SaveOpinions. The submit button
 * stays disabled from submit until a failure re-enables it or the activity finishes.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_suggestions)
public class SuggestionsActivity extends Activity {
	@ViewInject(R.id.tv_public_send)
	private TextView submit; 
    @ViewInject(R.id.tv_public_title)
    private TextView title;
	@ViewInject(R.id.grid_picture)
	private NoScroolGridView mGridView;
	@ViewInject(R.id.suggests_content)
	private EditText content;
	private Dialog dialog;
	/**
	 * Picked paths in order, with "add" as the last entry while there are fewer than 10 entries;
	 * this list is also given to the grid adapter.
	 */
	private List<String> mList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		dialog = DialogUtil.getprocessDialog(this, "正在反馈...");
	}

	private GridPhotoAdapter mAdapter;
	/**
	 * Sent as source_type with every feedback post.
	 */
	int source_type = 2;

	private void init() {
		title.setText("意见反馈");
		submit.setVisibility(View.VISIBLE);
		mList.add("add");
		mAdapter = new GridPhotoAdapter(this, mList,true);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = mList.get(position);
				if ("add".equals(path)) {
					// Counts the chosen items: mList without the marker, plus mFileList. With
					// three pictures mList is [p1, p2, p3, "add"], so max is 3 and the picker is
					// allowed 7 more.
					int max = mList.size() - 1 + mFileList.size();
					if (max < 10) {
						max = 10 - max;
						Intent intent = new Intent();
						intent.setClass(SuggestionsActivity.this,
								SelectPictureActivity.class);
						intent.putExtra("intent_max_num", max);
						// Request code 5 is the one matched in onActivityResult.
						startActivityForResult(intent, 5);
					} else {
						ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
					}
				}

			}
		});
	}

	@OnClick(R.id.title_left_layout)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	private void onSubmitClick(View v) {
		// 判断内容是否为空
		if (!TextUtils.isEmpty(content.getText().toString())) {
			content_str = content.getText().toString().trim();
			// Disabled so that a second tap cannot start another upload chain while one is
			// running.
			submit.setEnabled(false);
			// Cleared so that attachments from an earlier failed attempt are not sent twice.
			imgUrls.clear();
			// The marker must be removed before uploading; otherwise "add" would be uploaded as a
			// path and the last-index checks would be off by one.
			mList.remove("add");
			dialog.show();
			if (mList.size() > 0) {
				uploadImage(mList.get(0), 0);
			} else {
				SaveOpinions();
			}
		} else {
			ToastUtils.show(this, "请填写反馈内容");
		}
	}

	String content_str;

	private void uploadImage(String imageFile, final int index) {
		long timestamp = System.currentTimeMillis();
		File file;
		String url, str;
		// Entries beyond the picture part of mList go to the file endpoint unchanged. With
		// mFileList empty the condition becomes index > size - 1, so every valid index takes the
		// picture branch through PictureUtil.bitmapToFile.
		if (index > mList.size() - mFileList.size() - 1) {
			str = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			url = UrlUtils.getUploadFileUrl();
			file = new File(imageFile);
		} else {
			str = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature is the MD5 of the user id, secret and timestamp; the same timestamp is
		// also sent as t.
		params.addBodyParameter("s", MD5.encrypt(String.format(str,
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
				String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(responseInfo.result,
								UploadInfo.class);
						if (upload.getState() == 1) {
							Attachment attach = new Attachment();
							attach.setAttach_name(upload.getName());
							attach.setAttach_suffix(upload.getExt());
							attach.setAttach_url(upload.getUrl());
							imgUrls.add(attach);
							// Only the last index posts the feedback, whether or not its own
							// upload succeeded, so pictures that failed are simply left out of the
							// attachments.
							if (index == mList.size() - 1) {
								AppLoader app = AppLoader.getInstance();
								UserInfo info = app.getmUserInfo();
								SaveOpinions();
							}
						} else {
							ToastUtils.show(SuggestionsActivity.this,
									"上传失败,index=" + index
											+ Parser.getMsg(responseInfo.result));
							if (index == mList.size() - 1) {
								AppLoader app = AppLoader.getInstance();
								UserInfo info = app.getmUserInfo();
								SaveOpinions();
							}
						}
						// The next upload starts only after this reply, which keeps uploads
						// sequential and keeps imgUrls in mList order, minus any failures.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// A network failure skips to the next picture; if it was the last one, the
						// feedback is not posted and the user can submit again.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						} else {
							dialog.dismiss();
							submit.setEnabled(true);
						}

					}
				});
	}

	private List<Attachment> imgUrls = new ArrayList<Attachment>();
	private List<String> mFileList = new ArrayList<String>();

	private void SaveOpinions() {
		dialog.show();
		AppLoader app = AppLoader.getInstance();
		UserInfo info = app.getmUserInfo();
		ParamUtils p = new ParamUtils();
		String system_info = Build.BRAND + "  " + Build.MODEL + "  "
				+ Build.VERSION.RELEASE;
		p.addBizParam("user_id", info.getUser_id());
		p.addBizParam("user_name", info.getTrue_name());
		p.addBizParam("user_phone", info.getMobile_phone());
		p.addBizParam("system_info", system_info);
		p.addBizParam("content", content_str);
		// Stays an empty string when nothing was uploaded or when the Gson output fails to parse
		// as a JSON array; otherwise it is a JSONArray of the Attachment fields.
		Object attachments = "";
		try {
			if (imgUrls.size() > 0) {
				attachments = new JSONArray(new Gson().toJson(imgUrls));
			}
		} catch (JSONException e) {
		}
		p.addBizParam("attachment_list", attachments);
		p.addBizParam("source_type", source_type);

		String url = UrlUtils.getUrl("uploadsuggestion");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				p.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(SuggestionsActivity.this,
									"反馈成功，感谢您的宝贵意见！");
							// Success closes the form; the failure paths below re-enable submit so
							// the user can try again.
							finish();
						} else {
							ToastUtils.show(SuggestionsActivity.this,
									Parser.getMsg(responseInfo.result));
							submit.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(SuggestionsActivity.this, msg);
						submit.setEnabled(true);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			// The marker is removed before appending so that it stays last; with 7 paths plus 3
			// newly picked, the list reaches 10 and no marker is added back, so no more pictures
			// can be picked.
			mList.remove("add");
			@SuppressWarnings("unchecked")
			List<String> list = (ArrayList<String>) data
					.getSerializableExtra("intent_selected_picture");
			mList.addAll(list);
			if (mList.size() < 10) {
				mList.add("add");
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
