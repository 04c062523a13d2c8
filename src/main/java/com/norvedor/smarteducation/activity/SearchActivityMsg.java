/*
 * Searches notices by keyword and pages the results into an XListView; tapping a row opens the
 * notice detail. getNotice takes the page to fetch as an argument, and page holds the next page,
 * which rises by one after each success. Search, pull-to-refresh and reload reset to page 1, while
 * load-more asks for the current page. A failure on an empty first page shows the fail layout; any
 * other failure shows the network-error dialog.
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
import com.norvedor.smarteducation.adapter.NoticeAdapter;
import com.norvedor.smarteducation.bean.Notice;
import com.norvedor.smarteducation.bean.NoticeList;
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

@ContentView(R.layout.activity_searchnew)
public class SearchActivityMsg extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.searchlistView)
	private XListView listview;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	private NoticeAdapter adapter;
	private Dialog dialog;
	private Dialog netDialog;
	NoticeList notice;
	List<Notice> list = new ArrayList<Notice>();
	/**
	 * Next page to fetch; reset to 1 by a new search and raised after each successful response.
	 */
	private int page = 0;
	Context context = this;
	String searchStr = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		adapter = new NoticeAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		// Refresh and load-more are handled by an inline listener rather than by the activity
		// itself.
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// An empty search box makes refresh just stop the spinner, with no request.
				if (TextUtils.isEmpty(mEditText.getText().toString())) {
					stopLoad();
				} else {
					page = 1;
					searchStr = mEditText.getText().toString();
					getNotice(page);
				}
			}

			@Override
			public void onLoadMore() {
				// Asks for the page already advanced by the last success, so no increment is
				// needed here.
				getNotice(page);
			}
		});
		listview.setOnItemClickListener(this);

		KeyBoardUtils.openKeybord(mEditText, context);
	}

	@OnClick(R.id.btn_search)
	private void setSearchClick(View v) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(context, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getNotice(page);
		}
	}

	@OnClick(R.id.ll_back)
	private void onBackClick(View v) {
		KeyBoardUtils.closeKeybord(mEditText, context);
		finish();
	}

	/**
	 * index is final so both callbacks judge clearing and the failure layout by the page this
	 * request was sent for, even if page has changed since.
	 */
	private void getNotice(final int index) {
		dialog.show();

		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		// Query is page, page size 20, user id and search text.
		String url = UrlUtils.getUrl("getnoticelist", index, 20,
				info.getUser_id(), searchStr);
		RequestManager
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dialog.dismiss();
								if (Parser.isSuccess(arg0)) {
									// The list is cleared only for page 1, before the new page is
									// parsed and added.
									if (index == 1)
										list.clear();
									notice = Parser.toDataEntity(arg0,
											NoticeList.class);
									list.addAll(notice.getList());
									if (list.size() == 0) {
										mEmptyView.setVisibility(View.VISIBLE);
										mEmptyView.setText("没有搜索到相关内容");
									}
									adapter.notifyDataSetChanged();
									// page moves on only after a successful parse, so a failed
									// page is asked for again next time.
									page++;
									// Any positive has_next_page turns load-more on, and zero
									// turns it off.
									if (notice.getHas_next_page() > 0) {
										listview.setPullLoadEnable(true);
									} else {
										listview.setPullLoadEnable(false);
									}
								} else {

									ToastUtils.show(context,
											Parser.getMsg(arg0.result));
								}
								// Stops the refresh and load-more spinners after both the success
								// and the server-error branch.
								stopLoad();

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								stopLoad();
								ToastUtils.show(context, arg1);
								// The full-screen fail layout is used only when page 1 failed with
								// nothing shown; otherwise the error dialog is shown unless it is
								// already visible.
								if (index == 1 && list.size() == 0)
									showLoadFailLayout();
								else {
									if (netDialog != null
											&& !netDialog.isShowing())
										netDialog.show();
								}
							}
						});

	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		page = 1;
		getNotice(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is treated as a non-data row; position p maps to list index p - 1.
		if (position - 1 >= 0) {
			Intent intent = new Intent();
			intent.setClass(this, NoticeDetailActivity.class);
			// The detail screen receives only the notice id and its creation time.
			intent.putExtra("notice_id", list.get(position - 1).getNotice_id());
			intent.putExtra("notice_time",
					list.get(position - 1).getCreated_time());
			startActivity(intent);
		}
	}
}
