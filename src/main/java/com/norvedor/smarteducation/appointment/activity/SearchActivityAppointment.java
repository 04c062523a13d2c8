/*
 * Searches the current user's appointments by typed text and shows the results, 20 per page, in a
 * pull-to-refresh list. The search button, a pull-down refresh and the reload button each set page
 * to 1 and call getAppointData, while pulling up increments page first. Each call sends one GET
 * request. Its callbacks compare the reply's page and query with the fields page and searchStr, so
 * only the newest request changes the rows. The list object is the one handed to
 * AppointmentAdapter, so clearing or appending to it and then calling notifyDataSetChanged redraws
 * the screen.
 */
package com.norvedor.smarteducation.appointment.activity;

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
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.appointment.adapter.AppointmentAdapter;
import com.norvedor.smarteducation.appointment.bean.AppointmentItem;
import com.norvedor.smarteducation.bean.AppointmentData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约搜索
 * 
 */
@ContentView(R.layout.activity_searchnew)
public class SearchActivityAppointment extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	Context context = this;
	@ViewInject(R.id.searchlistView)
	private XListView listview;
	/**
	 * Rows on screen, shared by reference with the adapter, which reads this same object; every
	 * change here is followed by notifyDataSetChanged.
	 */
	List<AppointmentItem> list = new ArrayList<AppointmentItem>();
	/**
	 * 列表适配器
	 */
	AppointmentAdapter adapter;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;

	/**
	 * Progress dialog, shown only for searches started by the search button (isClick) and
	 * dismissed by either callback.
	 */
	private Dialog dialog;
	/**
	 * Created once in init; a failure shows it when rows are already on screen, instead of the
	 * full failure layout.
	 */
	private Dialog netDialog;

	/**
	 * 用户信息
	 */
	UserInfo info;

	/**
	 * 是否为点击搜索操作
	 */
	private boolean isClick = false;
	/**
	 * 当前页
	 */
	private int page = 1;
	/**
	 * 状态
	 */
	private int status = -1;
	/**
	 * 预约来源
	 */
	private int source = -1;

	/**
	 * 搜索类型
	 */
	String type = "";
	/**
	 * 搜索内容
	 */
	String searchStr = "";

	/** 空结果提示 **/
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	/** 加载失败界面 **/
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the @ContentView layout and binds the @ViewInject fields and @OnClick handlers;
		// it must run before init, which uses listview and mEditText.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		AppLoader loader = AppLoader.getInstance();
		info = loader.getmUserInfo();
		// Null when the starting intent has no "type" extra; it is passed unchanged into the
		// request URL.
		type = getIntent().getStringExtra("type");
		KeyBoardUtils.openKeybord(mEditText, this);
		adapter = new AppointmentAdapter(context, list);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
	}
	
	@OnClick(R.id.txtview_left)
	private void setBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

	@OnClick(R.id.txtview_right)
	private void setSearchClick(View v) {
		// TextUtils.isEmpty only rejects zero characters, so a string of spaces is still searched.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			// Marks the request as user-started so getAppointData shows the progress dialog;
			// stopLoad clears the flag again.
			isClick = true;
			searchStr = mEditText.getText().toString();
			getAppointData(page);
		}
	}

	private void getAppointData(final int index) {
		if (isClick) {
			dialog.show();
		}
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		/**
		 * 分页获取预约搜索结果，每页20条
		 */
		String url = UrlUtils.getUrl("getappointments",
				index, 20, info.getUser_id(), type, searchStr, status, source);
		// Query this request was sent for; onSuccess compares it with searchStr to notice that a
		// newer search has replaced it.
		final String query = searchStr;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Drops a reply that no longer matches the newest request. For example,
						// the user loads page 2 and then refreshes, so page becomes 1; the late
						// page-2 reply (index 2) returns here without touching the list or the
						// dialog.
						if (index != page || !query.equals(searchStr))
							return;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (Parser.isSuccess(responseInfo)) {
							AppointmentData data = Parser.toDataEntity(
									responseInfo, AppointmentData.class);
							// A first page replaces the rows; a reply to an older query or page was
							// dropped above.
							if (index == 1)
								list.clear();
							list.addAll(data.getList());
							// The list can be empty here only after a first page with no rows,
							// since later pages append to earlier ones.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有搜索到相关预约");
							} else {
								listview.setVisibility(View.VISIBLE);
								mEmptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// A has_next_page of 0 turns pull-up loading off; any other value
							// turns it on.
							if (data.getHas_next_page() == 0) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
						} else {
							ToastUtils
									.show(SearchActivityAppointment.this,
											Parser.getMsg(responseInfo.result));
						}
						stopLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the increment from onLoadMore so the next pull-up asks for the
						// same page: page 3 fails, page goes back to 2, and the retry requests 3
						// again. Skipped when a newer request has already changed page.
						if (index > 1 && index == page)
							page = index - 1;
						ToastUtils.show(SearchActivityAppointment.this, msg);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						stopLoad();
						// A failed first page with nothing to show swaps the list for the reload
						// layout; otherwise the rows stay and the network dialog opens unless it
						// is already showing.
						if (index == 1 && list.size() == 0) {
							showLoadFailLayout();
						} else {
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
		isClick = false;
	}

	/**
	 * 显示加载失败提示
	 */
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// With an empty box this only ends the pull-down animation and keeps the current rows.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			stopLoad();
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getAppointData(page);
		}
	}

	@Override
	public void onLoadMore() {
		// Increments before the request; a failed request moves the page counter back.
		page++;
		getAppointData(page);
	}

	/**
	 * 重新加载点击
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		// Repeats the last submitted query from page 1, reading searchStr rather than the edit
		// box; no progress dialog appears because isClick stays false.
		page = 1;
		getAppointData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, AppointmentDetailsActivity.class);
		// arg3 is the id from the adapter's getItemId, which returns the index into list, so it
		// names the right row even if the list view puts header rows before the data.
		intent.putExtra("audit_id", list.get((int) arg3).getId());
		startActivity(intent);
	}
}
