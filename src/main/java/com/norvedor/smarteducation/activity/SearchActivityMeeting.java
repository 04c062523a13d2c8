/*
 * Searches meetings by keyword, shows the pages of results in an XListView and opens a detail
 * screen when a row is tapped. The search button, pull-to-refresh and reload set page to 1 and
 * call getMeetingData. Load-more calls it with whatever page holds, because each successful
 * response advances page by one. On failure, a full-screen fail layout replaces the list when page
 * 1 brought nothing, and in other cases a network-error dialog is shown.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.norvedor.smarteducation.adapter.MeetingAdapter;
import com.norvedor.smarteducation.bean.Meet;
import com.norvedor.smarteducation.bean.MeetList;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索会议
 * 
 */
@ContentView(R.layout.activity_searchnew)
public class SearchActivityMeeting extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.searchlistView)
	private XListView listview;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	private MeetingAdapter adapter;
	private List<Meet> list = new ArrayList<Meet>();
	Context context = this;
	/**
	 * Next page to request; set to 1 by each new search and raised by one after each success, so
	 * onLoadMore can reuse it as is.
	 */
	private int page = 0;
	private Dialog dialog;
	UserInfo info;
	private Dialog netDialog;
	String searchStr = "";
	/**
	 * Sent with each request as the type filter; it is never changed here.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		adapter = new MeetingAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports has_next_page == 1.
		listview.setPullLoadEnable(false);
		KeyBoardUtils.openKeybord(mEditText, this);
		// Built once here and reused; it is shown only for failures after results have already
		// been loaded.
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
	}

	@OnClick(R.id.btn_search)
	private void setSearchClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getMeetingData();
		}
	}

	private void getMeetingData() {
		// Every request resets the screen state: the list is visible and the fail and empty views
		// are hidden, so a previous failure or empty result does not stay on screen.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		// This endpoint takes type before the search text, unlike the other list URLs.
		String url = UrlUtils.getUrl("getmeetinglist", page, 20,
				info.getUser_id(), type, searchStr);
		RequestManager
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								stopLoad();
								dialog.dismiss();
								if (Parser.isSuccess(arg0)) {
									MeetList meetList = Parser.toDataEntity(
											arg0, MeetList.class);
									if (meetList.getHas_next_page() == 1)
										listview.setPullLoadEnable(true);
									else
										listview.setPullLoadEnable(false);
									// Only page 1 clears the list; page then advances so the next
									// load-more asks for the following page, for example search
									// sets 1, success makes it 2, load-more requests 2 and success
									// makes it 3.
									if (page == 1)
										list.clear();
									page++;
									list.addAll(meetList.getList());
									// The empty message appears only when the whole list is empty,
									// not when a later page adds nothing.
									if (list.size() == 0) {
										mEmptyView.setVisibility(View.VISIBLE);
										mEmptyView.setText("没有搜索到相关会议");
									}
									adapter.notifyDataSetChanged();
								} else {
									ToastUtils.show(SearchActivityMeeting.this,
											Parser.getMsg(arg0.result));
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								stopLoad();
								dialog.dismiss();
								ToastUtils.show(SearchActivityMeeting.this,
										arg1);
								// page is left unchanged on failure, so reload or load-more
								// retries the same page.
								if (list.size() == 0 && page == 1)
									showLoadFailLayout();
								else {
									if (netDialog != null
											&& !netDialog.isShowing())
										netDialog.show();
								}
							}
						});
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// With an empty search box, refresh only stops the spinner and sends no request.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			stopLoad();
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getMeetingData();
		}

	}

	@Override
	public void onLoadMore() {
		getMeetingData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is treated as a non-data row, so position p maps to list index p - 1.
		if (position - 1 >= 0) {
			int i = position - 1;
			Intent intent = new Intent();
			intent.setClass(this, MeetingDetailActivity.class);
			// MeetingDetailActivity loads the meeting by its id.
			intent.putExtra("id", list.get(i).getId());
			intent.putExtra("title", list.get(i).getName());
			intent.putExtra("launcher", list.get(i).getCreated_name());
			intent.putExtra("start_time", list.get(i).getBegin_time());
			intent.putExtra("end_time", list.get(i).getEnd_time());
			intent.putExtra("content", list.get(i).getDescription());
			startActivity(intent);
		}
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		// Reload from the fail layout restarts at page 1 with the last submitted search text.
		page = 1;
		getMeetingData();
	}

	@OnClick(R.id.ll_back)
	private void setBackClick(View v) {
		// Hides the soft keyboard opened in init before the screen closes.
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}
}
