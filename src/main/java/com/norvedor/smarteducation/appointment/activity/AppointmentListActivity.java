/*
 * Shows the signed-in user's appointments in a pull-to-refresh list, with three dropdown filters
 * and a pop-up menu for starting a new booking. Every load goes through getAppointmentListData,
 * which builds a GET URL from the shared page, status, keywords, type and navigation fields. It
 * then replaces or appends mList and switches between the list, empty and load-failure views. The
 * filter tabs store their chosen values and labels in static fields on AppLoader, showCate reads
 * those statics when building the tabs, and onDestroy resets them. Tapping a row first asks the
 * server whether the user may view it, and only then opens the detail screen.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.norvedor.smarteducation.appointment.bean.AppointmentItemList;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.XListView.IXListViewListener;
import com.norvedor.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.norvedor.smarteducation.widget.cascadingmenu.StoreConsts;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft.OnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wlf.filedownloader.base.Log;

/**
 * 预约列表
 *
 */
@ContentView(R.layout.fragment_appointment_search)
public class AppointmentListActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener,OnClickListener {
	private static int UP = 1;
	private static int DOWN = 2;
	private static int SCROLLING = 3;
	private AppointmentAdapter adapter;
	private Dialog dialog;
	private Dialog netDialog;
	/**
	 * 属于哪个预约
	 */
	private String mAuditId;
	ObjectAnimator anim_up;
	ObjectAnimator anim_down;
	@ViewInject(R.id.image_bg)
	private ImageView image_bg;

	private int image_height;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	private UserInfo info;
	@ViewInject(R.id.XL_appointmentlistView)
	private XListView listView;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.ETV_expandtabview)
	private ExpandTabView mExpandTabView;
	@ViewInject(R.id.item2)
	private RelativeLayout item2;
	@ViewInject(R.id.item3)
	private TextView item3;
	@ViewInject(R.id.item4)
	private TextView item4;
	@ViewInject(R.id.rl_search_layout)
	private RelativeLayout search_layout;
	@ViewInject(R.id.txt_view)
	private View view;
	@ViewInject(R.id.item1)
	private TextView item1;

	private ViewLeft mOrderView1;
	private ViewLeft mOrderView2;
	private ViewLeft mOrderView3;
	private int is_spread = DOWN;
	AnimatorSet animSet1 = new AnimatorSet();
	AnimatorSet animSet2 = new AnimatorSet();
	AnimatorSet animSet3 = new AnimatorSet();
	AnimatorSet animSet4 = new AnimatorSet();
	AnimatorSet animSet10 = new AnimatorSet();
	AnimatorSet animSet20 = new AnimatorSet();
	AnimatorSet animSet30 = new AnimatorSet();
	AnimatorSet animSet40 = new AnimatorSet();
	private float mf = 0.75f;
	private int DURATION = 300;
	/**
	 * 查询权限时使用的来源类型
	 */
	private int source_type = 6;
	/**
	 * 数据集合
	 */
	private List<AppointmentItem> mList = new ArrayList<>();
	/**
	 * Page number of the most recent request, starting at 1; the request URL is built from this
	 * field, not from the argument passed to getAppointmentListData.
	 */
	private int page = 1;
	/**
	 * 关键字
	 */
	private String keywords = "";

	/**
	 * While true, the next load shows the blocking progress dialog, and the first response,
	 * success or failure, dismisses it and clears the flag. Filter changes set it again;
	 * pull-to-refresh and onActivityResult clear it so only the list's own refresh indicator
	 * shows.
	 */
	private boolean firsttime=true;
	// 头部数据
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Tab titles for the three filters, refilled from the AppLoader labels in showCate before they
	 * are handed to the tab view.
	 */
	private String[] textArray = { "", "", "" };
	/**
	 * 来源 -1 默认  >0查看某一个来源的预约
	 */
	private int navigation = -1;
	/**
	 * 状态 -1默认 其他为某一个状态
	 */
	private int status = -1;
	/**
	 *  活动类型 -1默认
	 *  @type_all 全部类型 -1
	 *  @meeting 会议 0
	 *  @training 培训 10
	 *  @lecture 讲座 20
	 *  @activity 活动 30
	 *  @other 其他 50
	 */
	private int type = -1;
	private int source = -1;
	TextView conference_room;
	TextView venue_booking;
	private TextView txt_appoint_type ;
	TextView audiovisual_equipment_booking;
	ImageView close;
	/**
	 * Rebuilt on each showAppointmentMenu call; setOutAnim and onKeyDown act on whichever popup
	 * was built last.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		showCate();
	}

	/**
	 * Runs after onCreate as well as on every return to this screen, so the first load happens
	 * here and later returns, for example from the detail or search screens, reload page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		getAppointmentListData(page);
	}

	/**
	 * Restores the static filter selections and tab labels to their defaults, so the next instance
	 * of this screen starts unfiltered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLoader.appointment1=0;
		AppLoader.appointment2=0;
		AppLoader.appointment3=0;
		AppLoader.appointment_showText1="按来源";
		AppLoader.appointment_showText2="按类型";
		AppLoader.appointment_showText3="按状态";
	}

	@OnClick(R.id.image_appointment_back)
	private void onBackClick(View v) {
		this.finish();
	}

	private void initData() {
		txt_appoint_type = (TextView)findViewById(R.id.txt_appoint_type);

		// The filter fields read here are later replaced by the filter tabs. Each defaults to -1,
		// which the request passes through to mean no filtering.
		mAuditId = getIntent().getStringExtra("audit_id");
		info = AppLoader.getInstance().getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this,"数据请求中...");

		netDialog = DialogUtil.showNetworkErrorDialog(this,R.string.network_error_title);

		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.task_add);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		title.setText("预约");
		adapter = new AppointmentAdapter(this, mList);
		navigation = getIntent().getIntExtra("navigation", -1);
		status = getIntent().getIntExtra("status", -1);
		type = getIntent().getIntExtra("type", -1);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

	}
	/**
	 * Builds the three dropdown filters, seeding each from the AppLoader statics. Each one's
	 * listener closes the dropdown, maps the picked row to a filter value, stores it back into
	 * AppLoader, and reloads page 1 with the progress dialog.
	 */
	private void showCate() {
		mExpandTabView.setVisibility(View.VISIBLE);
		mOrderView1 = new ViewLeft(this, StoreConsts.mAppointFilter1,
				new long[] { 0, 1, 2, 3, 4 }, AppLoader.appointment1,
				Gravity.LEFT, true,Gravity.LEFT);
		mOrderView2 = new ViewLeft(this, StoreConsts.mAppointFilter2,
				new long[] { 0, 1, 2, 3 }, AppLoader.appointment2,
				Gravity.CENTER,true,Gravity.LEFT);
		mOrderView3 = new ViewLeft(this, StoreConsts.mAppointFilter3,
				new long[] { 0, 1, 2, 3, 4, 5 }, AppLoader.appointment3,
				Gravity.RIGHT,true,Gravity.LEFT);
		// Cleared first so a second call does not add the three views twice.
		mViewArray.clear();
		mViewArray.add(mOrderView1);
		mViewArray.add(mOrderView2);
		mViewArray.add(mOrderView3);
		textArray[0] = AppLoader.appointment_showText1;
		textArray[1] = AppLoader.appointment_showText2;
		textArray[2] = AppLoader.appointment_showText3;
		mExpandTabView.setValue(new ArrayList<String>(Arrays.asList(textArray)),
				mViewArray,true);

		// 第一个条件
		mOrderView1.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(long value, String showText) {
				mExpandTabView.onPressBack();
				page = 1;
				// Row 0 is the all entry and maps to -1; any other row number is sent as the
				// source value itself, for example row 3 gives navigation 3.
				if(value==0){
					navigation =-1;
				}else{
					navigation = (int) value;
				}
				AppLoader.appointment1=navigation;
				// Choosing the "全部" entry puts the default label back on the tab instead of
				// showing "全部".
				if(showText.equals("全部")){
					AppLoader.appointment_showText1="按来源";
				}else{
					AppLoader.appointment_showText1=showText;
				}
				firsttime = true;
				getAppointmentListData(page);
				mExpandTabView.setTitle(AppLoader.appointment_showText1, 0);
			}
		});
		// 第二个条件
		mOrderView2.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(long value, String showText) {
				mExpandTabView.onPressBack();
				page = 1;
				// Rows shift down by one into status values: row 0 gives -1 and rows 1 to 3 give 0
				// to 2, so row 2 sends status 1. A value outside 0 to 3 leaves status unchanged.
				if (value == 0) {
					status = -1;
				} else if (value == 1) {
					status = 0;
				} else if (value == 2) {
					status = 1;
				} else if (value == 3) {
					status = 2;
				}
				// The stored value is the mapped status, not the row number.
				AppLoader.appointment2 = status;
				if(showText.equals("全部")){
					AppLoader.appointment_showText2="按类型";
				}else{
					AppLoader.appointment_showText2=showText;
				}
				firsttime = true;
				getAppointmentListData(page);
				mExpandTabView.setTitle(AppLoader.appointment_showText2, 1);
			}
		});
		// 第三个条件
		mOrderView3.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(long value, String showText) {
				mExpandTabView.onPressBack();
				page = 1;
				// Rows map to the type codes listed on the type field; for example row 3 gives 20
				// and row 5 gives 50. A value outside 0 to 5 leaves type unchanged.
				if (value == 0) {
					type = -1;
				} else if (value == 1) {
					type = 0;
				} else if (value == 2) {
					type = 10;
				} else if (value == 3) {
					type = 20;
				} else if (value == 4) {
					type = 30;
				} else if (value == 5) {
					type = 50;
				}
				AppLoader.appointment3 = type;
				if(showText.equals("全部")){
					AppLoader.appointment_showText3="按状态";
				}else{
					AppLoader.appointment_showText3=showText;
				}
				firsttime = true;
				getAppointmentListData(page);
				mExpandTabView.setTitle(AppLoader.appointment_showText3, 2);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// List positions are one ahead of mList, so position 0 is ignored and position n refers to
		// mList index n - 1.
		if (position - 1 >= 0) {
			getPermission(position);
		}
	}

	@OnClick(R.id.iv_operate)
	private void onOperateClick(View view) {
		showAppointmentMenu();

	}

	/**
	 * Posts the user and the row's id, with source_type, to the permission endpoint, and opens the
	 * detail screen only when the parsed CanPermit says the user may view it. Otherwise it shows
	 * the server message as a toast. The progress dialog stays up until either callback runs.
	 */
	private void getPermission(final int position) {
		dialog.show();
		final HttpUtils httpUtils = new HttpUtils();
		String url = UrlUtils.getUrl("cangetdetail");
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		// The row is looked up again when the response arrives, so both lookups assume mList still
		// holds the same item at that index.
		paramUtils.addBizParam("source_id", mList.get(position - 1).getId());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, paramUtils
				.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// 判断请求是否成功
				if (Parser.isSuccess(responseInfo)) {
					CanPermit cp = Parser.toDataEntity(
							responseInfo, CanPermit.class);
					if (cp.isCan()) {
						Intent intent = new Intent();
						intent.setClass(AppointmentListActivity.this,
								AppointmentDetailsActivity.class);
						intent.putExtra("audit_id", mList.get(position - 1)
								.getId());
						startActivity(intent);
					} else {
						// 权限
						ToastUtils.show(
								AppointmentListActivity.this, Parser.getMsg(responseInfo.result));
					}

				} else {
					ToastUtils.show(AppointmentListActivity.this,
							Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(AppointmentListActivity.this, msg);
			}
		});
	}

	/**
	 * 获取预约列表
	 */
	private void getAppointmentListData(final int index) {
		// Pull-to-refresh and load-more have their own indicators, so the modal dialog is only
		// shown while firsttime is set.
		if(firsttime){
			dialog.show();
		}
		// 加载中显示正常数据
		listView.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);

		final HttpUtils httpUtils = new HttpUtils();
		ParamUtils pu = new ParamUtils();
		// The page argument of this method is used only to decide clearing and rollback below.
		// Every caller passes the page field, so the two match when the request is sent.
		String url = UrlUtils.getUrl("getAppointment",page,20,info.getUser_id(),status,keywords,type,navigation);
	    Log.e("tag_params",status+" : "+keywords+" : "+type+" : "+navigation);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils
						.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag_appoinlist", "" + responseInfo.result);
						if(firsttime){
							dialog.dismiss();
							firsttime=false;
						}
						// 判断请求是否成功
						if (Parser.isSuccess(responseInfo)) {
							// A first-page answer replaces the list, so a refresh or filter change
							// drops stale rows; later pages are appended after the rows already
							// shown.
							if (index == 1) {
								mList.clear();
							}
							AppointmentItemList itemlist = Parser.toDataEntity(responseInfo, AppointmentItemList.class);
							mList.addAll(itemlist.getList());
							// The empty message is based on the whole accumulated list, so an
							// empty later page still leaves earlier rows visible.
							if (mList.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("暂无预约");
							} else {
								// 刷新界面
								listView.setVisibility(View.VISIBLE);
								mEmptyView.setVisibility(View.GONE);
								// 表示有数据了

							}
							adapter.notifyDataSetChanged();
							stopLoad();
							// Pull-up loading is enabled only when the server reports a further
							// page with has_next_page equal to 1; any other value turns it off.
							if (itemlist.getHas_next_page() == 1) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
						} else {
							stopLoad();
							ToastUtils.show(AppointmentListActivity.this,
									Parser.getMsg(responseInfo.result));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(firsttime){
							dialog.dismiss();
							firsttime=false;
						}
						stopLoad();
						// The page == index check keeps a stale failure from moving the counter.
						// Example: a load-more for page 2 is in flight, a pull-refresh sets page
						// to 1, and then page 2 fails; page stays 1 instead of dropping to 0.
						if (index > 1 && page == index) {
							page--;
						}
						// The full-screen failure layout, with its reload button, is used only
						// when there is nothing to show. If rows are already loaded they stay
						// visible and the network dialog is shown instead, at most once at a time.
						if (index == 1 && mList.size() == 0) {
							showLoadFailLayout();
						} else {
							if(netDialog!=null&&!netDialog.isShowing()){
								netDialog.show();
							}

						}
					}
				});
	}

	@OnClick(R.id.rl_search_layout)
	private void onSearchClick(View v){
		startActivity(new Intent(this, SearchActivityAppointment.class));
	}
	/**
	 * 停止刷新
	 */
	private void stopLoad() {
		// Both indicators are stopped on every outcome, because either the header or the footer
		// may have started this load.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 顶部下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Cleared so the blocking dialog does not appear on top of the pull-down header.
		firsttime=false;
		page = 1;
		getAppointmentListData(page);
	}

	/**
	 * 底部上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is advanced before the request and rolled back on failure, so the next try asks
		// for the same page again.
		page++;
		getAppointmentListData(page);
	}

	@OnClick(R.id.layout_reload)
	private void onReloadClick(View v) {
		page = 1;
		getAppointmentListData(page);
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	/**
	 * Reached when a screen started from the new-booking menu returns; it reloads page 1 without
	 * the progress dialog, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		firsttime=false;
		page = 1;
		getAppointmentListData(page);
	}

/**
 * Builds and shows a fresh bottom popup holding the three booking choices and a close button,
 * plays their entry animations, and dims the activity background until the popup is dismissed.
 */
@SuppressLint("InflateParams")
private void showAppointmentMenu(){
	View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_appointment_menu, null);
	// Inflated only to serve as the anchor view passed to showAtLocation; it is never added to the
	// screen.
	View parent=LayoutInflater.from(this).inflate(R.layout.activity_appointment, null);
	popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	conference_room = (TextView) view.findViewById(R.id.txt_conference_room_reservation);
	venue_booking = (TextView) view.findViewById(R.id.txt_venue_booking);
	audiovisual_equipment_booking = (TextView) view.findViewById(R.id.txt_audiovisual_equipment_booking);
	close = (ImageView) view.findViewById(R.id.close);
	// The three choices are routed to this activity's onClick, which starts the matching booking
	// screen.
	conference_room.setOnClickListener(this);
	venue_booking.setOnClickListener(this);
	audiovisual_equipment_booking.setOnClickListener(this);

	// 预约菜单设置动画
	conference_room.startAnimation(AnimationUtils.loadAnimation(this,R.anim.appointment_menu_1));
	venue_booking.startAnimation(AnimationUtils.loadAnimation(this,R.anim.appointment_menu_2));
	audiovisual_equipment_booking.startAnimation(AnimationUtils.loadAnimation(this,R.anim.appointment_menu_3));
	close.startAnimation(AnimationUtils.loadAnimation(this,R.anim.appointment_menu_close_in));

	// Closing runs the exit animations first; setOutAnim dismisses the popup after the delay.
	close.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setOutAnim(conference_room,venue_booking,
					audiovisual_equipment_booking, close);
		}
	});

	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// The dim is removed 400 ms after dismissal rather than at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PopupWindowUtil.restoreBackground(AppointmentListActivity.this);
				}
			},400);

		}
	});
	//设置背景颜色

	PopupWindowUtil.setBackground(this);

	// Making the popup focusable lets it take touch and key input while open.
	popupWindow.setFocusable(true);
	// 点击外部区域关闭
	popupWindow.setOutsideTouchable(true);
	//点击back关闭
	popupWindow.setBackgroundDrawable(new BitmapDrawable());

	popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
	popupWindow.showAtLocation(parent, Gravity.BOTTOM,0, 0);
}

/**
 * Plays the exit animation on each menu view, then dismisses the popup 900 ms later, leaving time
 * for the animations before the window disappears.
 */
private void setOutAnim(TextView tv1,TextView tv2,TextView tv3,ImageView close){
	tv1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_1_out));
	tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_2_out));
	tv3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_3_out));
	close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_close_out));

	new Handler().postDelayed(new Runnable() {
		public void run() {
			popupWindow.dismiss();
		}
	}, 900);
}

	/**
	 * Every branch reaches startActivityForResult with request code 100. The three menu entries
	 * send appointmentType 0, 1 or 2 to AppointmentLevelTwo1, and the result comes back through
	 * onActivityResult, which reloads the list.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.image_appointment_back:
				this.finish();
				break;

			case R.id.layout_reload:
				getAppointmentListData(page);
				break;
			case R.id.txt_conference_room_reservation:
				intent.setClass(this, AppointmentLevelTwo1.class);
				intent.putExtra("appointmentType", 0);
				break;
			case R.id.txt_venue_booking:
				intent.setClass(this, AppointmentLevelTwo1.class);
				intent.putExtra("appointmentType",1);
				break;
			case R.id.txt_audiovisual_equipment_booking:
				intent.setClass(this, AppointmentLevelTwo1.class);
				intent.putExtra("appointmentType", 2);
				break;
		}
		startActivityForResult(intent, 100);
	}

	/**
	 * 新增预约
	 * @param v
	 */
	@OnClick(R.id.image_appointment_new)
	private void onAppointmentNewClick(View v){
		showAppointmentMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed while the menu is open plays the same closing sequence as the close button,
		// instead of going to the default handling.
		if (popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && popupWindow.isShowing()) {
			setOutAnim(conference_room, venue_booking, audiovisual_equipment_booking, close);
			// Returning here skips super.onKeyDown, so this key press does not reach the
			// activity's default back handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
