/*
 * Searches the user's appointments by keyword and shows the paged results in a pull-to-refresh
 * XListView; tapping a row opens AppointmentDetailsActivity with that row's id. The search button,
 * pull-to-refresh and reload button all set page to 1 and call getAppointData, and load-more
 * raises page before calling it. The callback clears the list when page is 1, appends the parsed
 * rows, switches the empty text, and turns load-more on or off from has_next_page. isClick makes
 * the progress dialog appear only for searches started by the button, and stopLoad resets it after
 * every response.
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
import com.norvedor.smarteducation.appointment.activity.AppointmentDetailsActivity;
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

@ContentView(R.layout.activity_searchnew)
public class SearchActivityAppointment extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.edt_search)
	private EditText mEditText;

	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	@ViewInject(R.id.searchlistView)
	private XListView listview;

	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	Context context = this;
	AppointmentAdapter adapter;
	/**
	 * This is the adapter's own list, so each change is followed by notifyDataSetChanged.
	 */
	List<AppointmentItem> list = new ArrayList<AppointmentItem>();
	/**
	 * True only between a search-button press and the end of the next response.
	 */
	private boolean isClick = false;
	/**
	 * The 1-based number of the page most recently requested.
	 */
	private int page = 1;
	/**
	 * status and source stay at -1 and are sent with every request; type comes from the "type"
	 * extra and may be null.
	 */
	private int status = -1;
	private int source = -1;
	String type = "";
	String searchStr = "";

	private Dialog dialog;
	/**
	 * Used for failures that happen after rows are already shown or on a later page.
	 */
	private Dialog netDialog;
	UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		info = AppLoader.getInstance().getmUserInfo();
		type = getIntent().getStringExtra("type");
		KeyBoardUtils.openKeybord(mEditText, this);
		adapter = new AppointmentAdapter(context, list);
		listview.setPullLoadEnable(false);
		// Refresh is on from the start; load-more stays off until a response reports a next page.
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
	}

	@OnClick(R.id.btn_back)
	private void setBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

	@OnClick(R.id.btn_search)
	private void setSearchClick(View v) {
		// TextUtils.isEmpty checks only length, so text made only of spaces still starts a search.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			isClick = true;
			searchStr = mEditText.getText().toString();
			getAppointData(page);
		}
	}

	private void getAppointData(final int index) {
		// Pull-started loads show no dialog and rely on the list's own refresh or load indicator.
		if (isClick) {
			dialog.show();
		}
		// Resets the view before each request, so a fail layout or empty text from the last
		// attempt does not stay on screen.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		String url = UrlUtils.getUrl("getappointments", index, 20,
				info.getUser_id(), type, searchStr, status, source);
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// This checks the page field, not index; page 1 replaces the old rows and
						// later pages append.
						if (page == 1) {
							list.clear();
						}
						if (!Parser.isSuccess(responseInfo)) {
							ToastUtils.show(SearchActivityAppointment.this,
									Parser.getMsg(responseInfo.result));
							// The list may have just been cleared above, so the adapter is told
							// even on a server error.
							adapter.notifyDataSetChanged();
						} else {

							AppointmentData data = Parser
									.toDataEntity(responseInfo,
											AppointmentData.class);
							list.addAll(data.getList());
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有搜索到相关预约");
							} else {
								listview.setVisibility(View.VISIBLE);
								mEmptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// A has_next_page of 0 turns load-more off; any other value turns it
							// on.
							if (data.getHas_next_page() == 0) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
						}
						stopLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(SearchActivityAppointment.this, msg);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						stopLoad();
						// Rolls back only if page still equals this request's index. If a refresh
						// has meanwhile reset page to 1, a late load-more failure for page 3
						// leaves page alone.
						if (index > 1 && index == page) {
							page--;
						}
						// A failed first page with no rows shows the full fail layout and its
						// reload button. Otherwise the rows stay, and the network dialog is shown
						// unless it is already open.
						if (index == 1 && list.size() == 0) {
							showLoadFailLayout();
						} else if (netDialog != null && !netDialog.isShowing()) {
							netDialog.show();
						}
					}
				});
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
		// Clearing isClick means later pull-started loads run without the dialog.
		isClick = false;
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// A refresh with an empty box only stops the spinner; otherwise it searches again with the
		// current text.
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
		// page is raised before the request; a failed load-more lowers it again, so the next
		// attempt asks for the same page.
		page++;
		getAppointData(page);
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		// Reload keeps searchStr from the last search, even if the box has been edited since.
		page = 1;
		getAppointData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(SearchActivityAppointment.this,
				AppointmentDetailsActivity.class);
		// Position 0 is the list header, so item n sits at list index n-1; a tap on the header
		// is ignored.
		if (arg2 < 1) {
			return;
		}
		intent.putExtra("appoint_id", list.get(arg2 - 1).getId());
		startActivity(intent);
	}

}
