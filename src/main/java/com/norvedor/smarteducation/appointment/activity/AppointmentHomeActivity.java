/*
 * Lists bookings page by page, 20 rows per request, for the logged-in user. Two drop-down tabs
 * filter them by source and by status. Resuming, pull-to-refresh and any filter choice restart at
 * page 1 and replace the rows, while load-more appends the next page. The page counter, row list,
 * filter values and firsttime flag are shared between the listeners and the request callback.
 * Tapping a row opens its details, the operate icon opens the new-booking screen with the same id
 * and title, and the search area opens the search screen with the same type.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.norvedor.smarteducation.widget.cascadingmenu.StoreConsts;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 预约列表界面
 *
 */
@ContentView(R.layout.activity_appointment)
public class AppointmentHomeActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.iv_operate)
	private ImageView operate;
	@ViewInject(R.id.search_layout)
	private RelativeLayout search_layout;
	@ViewInject(R.id.expandtabview)
	private ExpandTabView expandtabview;
	/**
	 * Drop-down panels for the source tab and the status tab; their selections write source and
	 * status.
	 */
	private ViewLeft mOrderView1,mOrderView2;
	AppointmentAdapter adapter;
	private Dialog dialog;
	private Dialog netDialog;
	UserInfo info;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String[] textArray = new String[] { "按来源", "按状态"};
	List<AppointmentItem> list = new ArrayList<AppointmentItem>();
	String type = "";
	private int page = 1;
	private String mAppointId,mAppointTitle;

	/**
	 * -1 matches the first value in each filter's value array, so the initial request uses the
	 * same value as picking that first option.
	 */
	private int status = -1;
	private int source= -1;

	/**
	 * While true, the next request shows the blocking progress dialog; stopLoad clears it and a
	 * filter change sets it again.
	 */
	private boolean firsttime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Both extras are forwarded unchanged when the new-booking screen is opened.
		mAppointId = getIntent().getStringExtra("appoint_id");
		mAppointTitle = getIntent().getStringExtra("add_title");
		init();

	}

	private void init() {
		title.setText(mAppointTitle);
		dialog = DialogUtil.getprocessDialog(this, "正在加载...");
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		// Sent with every list request and passed on to the search screen.
		type = getIntent().getStringExtra("type");
		operate.setVisibility(View.VISIBLE);
		adapter = new AppointmentAdapter(this, list);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a next page.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
		AppLoader.getInstance();
		// Supplies the user id placed in every request URL.
		info = AppLoader.getmUserInfo();
		initExpandview();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume from page 1, so coming back from the new-booking or
		// detail screen refreshes the list.
		page = 1;
		getAppointData(page);
	}

	@SuppressLint("RtlHardcoded")
	private void initExpandview() {
		// Each label in the StoreConsts array is paired with the long at the same index; the
		// picked long is sent to the server as is.
		mOrderView1 = new ViewLeft(this, StoreConsts.mAppointFilter1,
				new long[] { -1L, 1L,2L}, 0, 3, true,2);
		mOrderView2 = new ViewLeft(this, StoreConsts.mAppointFilter2,
				new long[] { -1L, 0L,10L,20L,30L }, 0, 5, true,2);
		
		mViewArray.clear();
		mViewArray.add(mOrderView1);
		mViewArray.add(mOrderView2);

		expandtabview.setValue(
				new ArrayList<String>(Arrays.asList(textArray)), mViewArray,
				true);
		

		mOrderView1.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(long value, String showText) {
				// Collapses the open tab, then reloads from page 1 with the dialog shown.
				expandtabview.onPressBack();
				page = 1;
				source = (int) value;
				firsttime = true;
				getAppointData(page);
				
				// Picking the "全部" entry restores the tab's default caption; any other choice
				// shows the picked label. The caption is kept in a static AppLoader field.
				if (showText.equals("全部")) {
					AppLoader.appoint_showText1 = "按来源";
				} else {
					AppLoader.appoint_showText1 = showText;
				}
				
				expandtabview.setTitle(AppLoader.appoint_showText1, 0);
				
			}
		});
		mOrderView2.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(long value, String showText) {
				expandtabview.onPressBack();
				page = 1;
				status = (int) value;
				firsttime = true;
				getAppointData(page);
				
				if (showText.equals("全部")) {
					AppLoader.appoint_showText2 = "按状态";
				} else {
					AppLoader.appoint_showText2 = showText;
				}
				
				expandtabview.setTitle(AppLoader.appoint_showText2, 1);
				
			}
		});
	}

	@OnClick(R.id.ll_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.frame_left)
	private void onSearchClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SearchActivityAppointment.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {
		Intent intent = new Intent();

		intent.setClass(this, NewVenueBookingActivity.class);
		intent.putExtra("appoint_id", mAppointId);
		intent.putExtra("add_title", mAppointTitle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getAppointData(page);
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, and a failed load lowers it again, so the
		// next load-more asks for the same page.
		page++;
		getAppointData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Intent intent = new Intent();
		intent.setClass(this, AppointmentDetailsActivity.class);
		// Position 0 is treated as a header row, so row 1 maps to list index 0.
		intent.putExtra("audit_id", list.get(arg2 - 1).getId());
		startActivity(intent);
	}

	/**
	 * Loads one page; index is the page requested, while the shared page field may change before
	 * the reply arrives.
	 */
	private void getAppointData(final int index) {
		
		if (firsttime) {
			dialog.show();
		}
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);

		// Arguments are the page, a page size of 20, the user id, type, an empty string, then the
		// status and source filters.
		String url = UrlUtils.getUrl("getappointments", index, 20,
				info.getUser_id(), type, "",status,source);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog.isShowing())
							dialog.dismiss();
						// Clearing depends on the current page field, and it happens before the
						// result is checked. A rejected page-1 reply therefore leaves the list
						// empty.
						if (page == 1) {
							list.clear();
						}
						if (Parser.isSuccess(responseInfo)) {
							AppointmentData data = Parser.toDataEntity(
									responseInfo, AppointmentData.class);
							list.addAll(data.getList());
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("暂时没有相关预约");
							} else {
								listview.setVisibility(View.VISIBLE);
								mEmptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// A has_next_page of 0 turns load-more off, and any other value turns
							// it on.
							if (data.getHas_next_page() == 0) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
						} else {
							ToastUtils.show(AppointmentHomeActivity.this,
									Parser.getMsg(responseInfo.result));
						}
						stopLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(AppointmentHomeActivity.this, msg);
						// The page is lowered only if no newer request has changed it. Example:
						// load-more asks for page 3 and fails, so page goes from 3 back to 2. If a
						// refresh had reset page to 1 meanwhile, page no longer equals 3 and stays
						// 1.
						if (index > 1 && page == index) {
							page--;
						}
						if (dialog.isShowing())
							dialog.dismiss();
						stopLoad();
						// A first-page failure with nothing on screen replaces the list with the
						// failure layout. Otherwise the rows shown so far stay and the network
						// dialog opens once.
						if (index == 1 && list.size() == 0) {
							showLoadFailLayout();
						} else {
							if (netDialog != null && !netDialog.isShowing()) {
								netDialog.show();
							}
						}
					}
				});

	}

	/**
	 * Ends both pull indicators after any reply, and turns off the dialog for later loads.
	 */
	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
		firsttime = false;
	}

	/**
	 * Hides the list and empty message so only the failure layout is shown.
	 */
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

}
