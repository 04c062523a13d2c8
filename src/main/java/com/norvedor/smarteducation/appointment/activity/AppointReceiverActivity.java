/*
 * Fetches the people copied on one booking and shows them in a grid. The booking id arrives as the
 * "appoint_id" intent extra. init sets the title, binds the adapter to the shared list and fires
 * one GET request. On success the rows are appended and, when none come back, the grid is swapped
 * for an empty message. A server-side error or a network failure shows a toast instead.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.adapter.AppointPersonAdapter;
import com.norvedor.smarteducation.bean.AppointPerson;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约抄送人
 *
 */
@ContentView(R.layout.activity_appointreceivers)
public class AppointReceiverActivity extends BaseActivity {

	@ViewInject(R.id.gridview)
	private NoScroolGridView gridView;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	private AppointPersonAdapter adapter;
	/**
	 * Shared by reference with the adapter, so rows added here appear only after
	 * notifyDataSetChanged.
	 */
	private List<AppointPerson> list = new ArrayList<AppointPerson>();
	private String id;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Binds the annotated fields and sets the content view; init uses title and gridView, so
		// it must run after this.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		title.setText("抄送人列表");
		// The id is read once and goes straight into the request URL.
		id = getIntent().getStringExtra("appoint_id");
		adapter = new AppointPersonAdapter(this, list);
		gridView.setAdapter(adapter);
		getReceivers();
	}

	@OnClick(R.id.ll_back)
	private void onBackClick(View v) {
		finish();
	}

	private void getReceivers() {
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getappointreceivers", id);
		// The empty message is hidden before each request and shown again only when a successful
		// reply leaves the list empty.
		mEmptyView.setVisibility(View.GONE);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							// Rows are appended, not replaced; getReceivers is only called from
							// init, so the list starts empty.
							list.addAll(Parser.toListEntity(responseInfo,
									AppointPerson.class));
							adapter.notifyDataSetChanged();
							if (list.size() == 0) {
								gridView.setVisibility(View.GONE);
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有抄送人");
							}
						} else {
							ToastUtils.show(AppointReceiverActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(AppointReceiverActivity.this, msg);
					}
				});

	}

}
