/*
 * Shows two lists of people for one report, fetched by report id: executer_listview is filled from
 * the "getreportsenders" request and receiver_listview from "getreportreceivers". init reads the
 * report id and current user, turns off both lists' pull gestures, and starts both requests
 * together. Each success callback appends the parsed rows into its own list field and installs a
 * new adapter over that field. The two tab views swap which list is visible and re-check the
 * shared empty text against that list. The progress dialog follows only the senders request.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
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
import com.norvedor.smarteducation.adapter.ReportReceiverAdapter;
import com.norvedor.smarteducation.bean.ReportSender;
import com.norvedor.smarteducation.bean.ReportSenderData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受头像列表界面
 * 
 */
@ContentView(R.layout.activity_recevierlist)
public class ReportRecevierListActivity extends BaseActivity {


	@ViewInject(R.id.public_item_1)
	private TextView mItemTitle1;

	@ViewInject(R.id.public_item_2)
	private TextView mItemTitle2;

	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	@ViewInject(R.id.receiverlistview)
	private XListView receiver_listview;

	@ViewInject(R.id.executerlistview)
	private XListView executer_listview;

	/**
	 * mAdapter1 backs executer_listview and mAdapter2 backs receiver_listview; each is created
	 * only when its request succeeds.
	 */
	private ReportReceiverAdapter mAdapter1, mAdapter2;

	Dialog dialog;
	UserInfo info;
	private String report_id;
	/**
	 * Both lists start empty, so a tab opened before its response arrives shows the empty text.
	 */
	List<ReportSender> executerList = new ArrayList<ReportSender>();
	List<ReportSender> receiverList = new ArrayList<ReportSender>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Injection has to run before init, because init uses the injected views and a view left
		// unset would throw NullPointerException there.
		ViewUtils.inject(this);

		init();
	}

	private void init() {

		// Shown by getSenders and dismissed in both of its callbacks; getReceivers runs without
		// it.
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		// If the extra is absent this is null, and it goes into both request URLs unchanged.
		report_id = getIntent().getStringExtra("report_id");
		info = AppLoader.getInstance().getmUserInfo();

		mItemTitle1.setText("接收人");
		mItemTitle2.setText("抄送人");

		// Pull gestures are off on both lists because each list is loaded once by a single
		// request, and no refresh or load-more callback is set.
		executer_listview.setPullLoadEnable(false);
		executer_listview.setPullRefreshEnable(false);

		receiver_listview.setPullLoadEnable(false);
		receiver_listview.setPullRefreshEnable(false);
		// This start state matches the first tab being selected.
		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);
		// The two requests run at the same time, so their callbacks may arrive in either order.
		getSenders();
		getReceivers();

	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.public_item_1)
	private void onItem1Click(View v) {
		// Highlights the first tab and clears the second; onItem2Click applies the mirror image.
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(
				R.color.title_bg)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(
				R.color.white)));
		mItemTitle1
				.setBackgroundResource(R.drawable.textview_white_round_bg_left);
		mItemTitle2.setBackgroundColor(Color.TRANSPARENT);
		executer_listview.setVisibility(View.VISIBLE);
		receiver_listview.setVisibility(View.GONE);
		// mEmptyView is shared by both lists, so each tab switch checks it again against the list
		// it now shows.
		if (executerList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		} else {
			mEmptyView.setVisibility(View.GONE);
		}

	}

	@OnClick(R.id.public_item_2)
	private void onItem2Click(View v) {
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(
				R.color.white)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(
				R.color.title_bg)));
		mItemTitle1.setBackgroundColor(Color.TRANSPARENT);
		mItemTitle2
				.setBackgroundResource(R.drawable.textview_white_round_bg_right);
		// Only one list is visible at a time; the other keeps its rows and adapter.
		executer_listview.setVisibility(View.GONE);
		receiver_listview.setVisibility(View.VISIBLE);
		if (receiverList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setText("列表为空");
		} else {
			mEmptyView.setVisibility(View.GONE);
		}

	}

	private void getSenders() {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getreportsenders", info.getUser_id(),
				info.getTrue_name(), report_id);
		// GET request with the shared request params; the callbacks run on the UI thread, so they
		// update views directly.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before the result is checked, so the dialog also closes on a
						// server-side error.
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							Gson g = new Gson();
							ReportSenderData l = g.fromJson(
									responseInfo.result, ReportSenderData.class);
							// addAll appends rather than replaces; init runs once per activity, so
							// the list is filled only once.
							executerList.addAll(l.getData());
							// The adapter wraps the field itself, so its rows are exactly
							// executerList.
							mAdapter1 = new ReportReceiverAdapter(executerList,
									ReportRecevierListActivity.this);
							executer_listview.setAdapter(mAdapter1);
							// The empty text is set from the sender list, matching the first tab,
							// which is visible at start.
							if (executerList.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("列表为空");
							} else {
								mEmptyView.setVisibility(View.GONE);
							}
						} else {
							// When Parser.isSuccess rejects the response, the server message is
							// shown and the list stays empty.
							ToastUtils.show(ReportRecevierListActivity.this,
									Parser.getMsg(responseInfo.result));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(ReportRecevierListActivity.this, msg);
					}

				});

	}

	private void getReceivers() {
		// No dialog is used here, and the empty text is left alone; the second tab sets it when it
		// is clicked.
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getreportreceivers", info.getUser_id(),
				info.getTrue_name(), report_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							Gson g = new Gson();
							ReportSenderData l = g.fromJson(
									responseInfo.result, ReportSenderData.class);

							receiverList.addAll(l.getData());
							mAdapter2 = new ReportReceiverAdapter(receiverList,
									ReportRecevierListActivity.this);
							receiver_listview.setAdapter(mAdapter2);

						} else {
							ToastUtils.show(ReportRecevierListActivity.this,
									Parser.getMsg(responseInfo.result));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only shows the message; receiverList stays empty.
						ToastUtils.show(ReportRecevierListActivity.this, msg);
					}

				});

	}
}
