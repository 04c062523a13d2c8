/*
 * Shows a pull-to-refresh, pageable list of meetings for the logged-in user, fetched twenty at a
 * time from the getmeetinglist endpoint with type 2. getMeetingData is the single loader.
 * onResume, onRefresh and the reload button reset page to 1 before calling it, while onLoadMore
 * calls it with the current page. Its callback clears or appends to the shared list that
 * MeetingAdapter renders. Tapping a row first asks the cangetdetail endpoint whether the user may
 * open it, and only then starts MeetingDetailActivity with the meeting id.
 */
package com.norvedor.smarteducation.frament;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.adapter.MeetingAdapter;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.Meet;
import com.norvedor.smarteducation.bean.MeetList;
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

public class MeetingInviteMe extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	private MeetingAdapter adapter;
	/**
	 * Backing list handed to MeetingAdapter in initData; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter keeps reading this same instance.
	 */
	private List<Meet> list = new ArrayList<Meet>();
	private Dialog netDialog;

	private Dialog dialog;
	/**
	 * Next page to request, starting at 1; it advances only after a successful response, so a
	 * failed load-more retries the same page.
	 */
	private int page = 1;
	/**
	 * While true, each request shows the blocking progress dialog; it turns false after the first
	 * successful load, but a failure dismisses the dialog and leaves it true, so the next attempt
	 * shows the dialog again.
	 */
	private boolean firsttime = true;
	private int type = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meeting_invite_me, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 on every resume makes the list reload from scratch, replacing rows
		// rather than appending, including after returning from MeetingDetailActivity.
		page = 1;
		getMeetingData();
	}

	private void initData() {
		netDialog = DialogUtil.showNetworkErrorDialog(getActivity(),
				R.string.network_error_title);
		dialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
		adapter = new MeetingAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		// Load-more stays off until a response reports has_next_page == 1.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
	}

	private void getMeetingData() {
		if (firsttime) {
			dialog.show();
		}
		// 隐藏错误提示布局
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();

		String url = UrlUtils.getUrl("getmeetinglist", page, 20,
				info.getUser_id(), type, "");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						stopLoad();
						if (Parser.isSuccess(responseInfo)) {
							MeetList meetList = Parser.toDataEntity(
									responseInfo, MeetList.class);
							// A has_next_page of 1 enables pull-up loading; any other value
							// disables it.
							if (meetList.getHas_next_page() == 1) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}

							// Trace: a refresh sets page to 1, so old rows are cleared, 20 new
							// rows are added and page becomes 2; a following load-more requests
							// page 2 and appends, leaving 40 rows and page 3.
							if (page == 1) {
								list.clear();
							}
							page++;
							list.addAll(meetList.getList());
							// The empty text appears only when the combined list has no rows, so
							// an empty later page leaves the existing rows on screen.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("暂时没有会议");
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(getActivity(),
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (firsttime) {
							dialog.dismiss();
						}
						stopLoad();
						ToastUtils.show(getActivity(), msg);
						// With nothing shown yet on a first-page load, the full-screen failure
						// layout replaces the list; otherwise the loaded rows stay and only the
						// network error dialog appears, guarded so it is not shown twice.
						if (list.size() == 0 && page == 1) {
							showLoadFailLayout();
						} else {
							if (netDialog != null && !netDialog.isShowing()) {
								netDialog.show();
							}
						}
					}
				});
	}

	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getMeetingData();
	}

	@Override
	public void onLoadMore() {
		getMeetingData();
	}

	@OnClick(R.id.btn_public_reload)
	private void onReloadClick(View v) {
		page = 1;
		getMeetingData();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of list indexes: position 0 maps to no meeting and is
		// ignored, and position 1 reads list.get(0).
		if (position - 1 >= 0) {
			getPermission(position,3);
		} 
	}
	
	/**
	 * Shows the progress dialog and POSTs the user id, real name, source type and meeting id to
	 * cangetdetail. It opens MeetingDetailActivity only when the parsed CanPermit reports can. A
	 * denial or server error shows the server message instead, and a network failure shows the
	 * error text.
	 */
	private void  getPermission(final int position,int source_type){
		dialog.show();
		String url = UrlUtils.getUrl("cangetdetail");
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id",list.get(position - 1).getId());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed on every outcome because getPermission shows the dialog
				// unconditionally at its start.
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
					if (canPermit.isCan()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MeetingDetailActivity.class);
						intent.putExtra("id", list.get(position - 1).getId());
						startActivity(intent);
					}else {
						ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
					}
				}else {
					ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(getActivity(), msg);
			}
		});
	}
}
