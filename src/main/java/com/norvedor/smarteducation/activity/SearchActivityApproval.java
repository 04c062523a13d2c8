/*
 * Searches approvals by keyword through "getApproves" and shows paged results with
 * ApprovalAdapter; tapping a row opens ApprovalDetailActivity with its audit_id. Here page holds
 * the next page to fetch: a success raises it, load-more requests it as it stands, and a failure
 * leaves it unchanged so a retry asks for the same page. The search button, refresh and reload
 * reset page to 1 and set the dialog, list and empty-text state through getApprovalListData. The
 * progress dialog is shown for every request, including pull gestures.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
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
import com.norvedor.smarteducation.adapter.ApprovalAdapter;
import com.norvedor.smarteducation.bean.ApproveItem;
import com.norvedor.smarteducation.bean.ApproveItemList;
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
 * 搜索页面
 * 
 */
@ContentView(R.layout.activity_searchnew)
public class SearchActivityApproval extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.edt_search)
	private EditText mEditText;

	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	@ViewInject(R.id.searchlistView)
	private XListView listview;

	private ApprovalAdapter adapter;
	private List<ApproveItem> list = new ArrayList<ApproveItem>();
	Context context = this;
	/**
	 * Starts at 0, but every path sets it to 1 before the first request; after page n loads it
	 * holds n+1.
	 */
	private int page = 0;
	String searchStr = "";
	/**
	 * navigation, status and type stay at 0 and are sent with every request.
	 */
	private int navigation = 0;
	private int status = 0;
	private int type = 0;
	UserInfo info;
	private Dialog dialog;
	private Dialog netDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		info = AppLoader.getInstance().getmUserInfo();
		adapter = new ApprovalAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more is off until a response says a next page exists.
		listview.setPullLoadEnable(false);
		KeyBoardUtils.openKeybord(mEditText, this);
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
			getApprovalListData(page);
		}

	}

	// 请求列表数据
	private void getApprovalListData(final int index) {
		dialog.show();
		// Resets the view so a fail layout or empty text from the last attempt is hidden while
		// loading.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("getApproves", info.getUser_id(), index,
				20, searchStr, navigation, status, type);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							// Rows are cleared only after a successful first page, so a failed
							// refresh keeps the old results on screen.
							if (index == 1) {
								list.clear();
							}
							ApproveItemList itemlist = Parser.toDataEntity(
									responseInfo, ApproveItemList.class);
							list.addAll(itemlist.getList());
							// The empty text shows only when the combined list has no rows; it was
							// hidden before the request.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有搜索到相关内容");
							}
							adapter.notifyDataSetChanged();
							// Example: a search loads page 1 and page becomes 2; load-more then
							// asks for 2, and after that succeeds page is 3.
							page++;
							// A has_next_page above 0 turns load-more on; 0 or a negative value
							// turns it off.
							if (itemlist.getHas_next_page() > 0)
								listview.setPullLoadEnable(true);
							else
								listview.setPullLoadEnable(false);

						} else {
							// A server-side error leaves page and the list unchanged.
							ToastUtils.show(context,
									Parser.getMsg(responseInfo.result));
						}
						stopLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// The full fail layout appears only when the first page fails with nothing
						// shown; otherwise the rows stay, and the network dialog opens if it is
						// not already showing.
						if (index == 1 && list.size() == 0) {
							showLoadFailLayout();
						} else if (netDialog != null && !netDialog.isShowing()) {
							netDialog.show();
						}
						stopLoad();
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
		// An empty box just stops the refresh spinner; otherwise it searches again from page 1
		// with the current text.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			stopLoad();
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getApprovalListData(page);
		}

	}

	@Override
	public void onLoadMore() {
		// No increment here; page already points at the next page because the last success raised
		// it.
		getApprovalListData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击有header 不算item
		if ((position - 1) >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, ApprovalDetailActivity.class);
			intent.putExtra("audit_id", list.get(position - 1).getAudit_id());
			startActivity(intent);
		}
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		// Reload reuses searchStr from the last search rather than reading the box.
		page = 1;
		getApprovalListData(page);
	}
	
	@OnClick(R.id.btn_back)
	private void setBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}
}
