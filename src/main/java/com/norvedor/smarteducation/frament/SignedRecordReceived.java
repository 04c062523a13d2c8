/*
 * Shows sign records sent to the current user, list type 3, in a pull-to-refresh XListView,
 * requested page by page with GET. init binds the adapter to the shared list and requests page 1;
 * onRefresh and onReloadClick begin again at page 1, while onLoadMore uses the stored page.
 * Success on page 1 replaces the rows, later pages append, and page advances only when the server
 * reports more. On failure a retry layout replaces the list if nothing has loaded yet, otherwise
 * the network dialog appears.
 */
package com.norvedor.smarteducation.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.SignListAdapter;
import com.norvedor.smarteducation.bean.Sign;
import com.norvedor.smarteducation.bean.SignData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SignedRecordReceived extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	SignListAdapter adapter;
	@ViewInject(R.id.listview)
	XListView listview;
	@ViewInject(R.id.tv_empty)
	TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	private Dialog netDialog;

	/**
	 * Next page to fetch; advanced only on a successful response reporting another page.
	 */
	private int page = 1;

	/**
	 * The adapter wraps this list directly, so the callback edits it in place and then notifies
	 * the adapter.
	 */
	List<Sign> list = new ArrayList<Sign>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signed_received, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		netDialog = DialogUtil.showNetworkErrorDialog(getActivity(),
				R.string.network_error_title);
		adapter = new SignListAdapter(list, getActivity());
		listview.setAdapter(adapter);
		// Load-more remains disabled until the server reports a next page.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		page = 1;
		getUserSignList(page);

	}

	private void getUserSignList(final int index) {
		// Hides the empty-list message from an earlier load while this request runs.
		mEmptyView.setVisibility(View.GONE);
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		// 最后一个参数为签到列表类型，3 表示发给我的
		String url = UrlUtils.getUrl("getsignlist", info.getUser_id(), index,
				20, 3);
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							SignData data = Parser.toDataEntity(responseInfo,
									SignData.class);
							// Page 1 means a first load, refresh or reload, so existing rows are
							// replaced, not appended to.
							if (index == 1) {
								list.clear();
							}
							list.addAll(data.getList());
							adapter.notifyDataSetChanged();

							if (list.size() > 0) {
								mEmptyView.setVisibility(View.GONE);
							} else {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有签到记录");
							}

							// Example: after page 1 with has_next_page 1, page becomes 2 and
							// load-more asks for page 2; otherwise load-more is turned off and
							// page is unchanged.
							if (data.getHas_next_page() == 1) {
								listview.setPullLoadEnable(true);
								page++;
							} else {
								listview.setPullLoadEnable(false);
							}
						} else {
							ToastUtils.show(getActivity(),
									Parser.getMsg(responseInfo.result));
						}
						// Ends refresh and load-more indicators whether the server accepted the
						// request or not.
						stopLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(getActivity(), msg);
						stopLoad();
						// With no rows and page still 1 no load has succeeded, so the retry layout
						// replaces the list; otherwise rows stay visible and the dialog opens
						// unless already showing.
						if (list.size() == 0 && page == 1) {
							showLoadFailLayout();
						} else {
							if (netDialog != null && !netDialog.isShowing())
								netDialog.show();
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		page = 1;
		getUserSignList(page);
	}

	@Override
	public void onLoadMore() {
		getUserSignList(page);
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@OnClick(R.id.tv_load_refresh)
	private void onReloadClick(View v) {
		// Shows the list again, hidden by showLoadFailLayout, before reloading page 1.
		mLoadFailLayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		page = 1;
		getUserSignList(page);
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

}
