/*
 * Shows the signed-in user's appointments in a pull-to-refresh list that loads page by page. It
 * also has a collapsible header of four shortcut buttons and a bottom menu for starting a new
 * booking. init wires the list, adapter and gesture handling and requests page 1; onResume,
 * onRefresh and onLoadMore also go through getAppointmentListData, which fills the shared list and
 * then calls getReadStatus to update the badge. Header animators are built once in
 * onWindowFocusChanged after layout, and is_spread (DOWN, SCROLLING, UP) decides whether an upward
 * drag collapses the header or a return to the top expands it. Taps start detail, list or booking
 * screens through intents.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.appointment.adapter.AppointmentHomeAdapter;
import com.norvedor.smarteducation.appointment.bean.AppointmentItem;
import com.norvedor.smarteducation.appointment.bean.AppointmentItemList;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.HomePageStatus;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约
 *
 */
public class AppointmentActivity extends BaseActivity implements OnItemClickListener, OnClickListener, IXListViewListener{

	/**
	 * Casts findViewById to whatever type the caller assigns it to; the cast is unchecked, so a
	 * mismatched view type surfaces as a ClassCastException at the caller's assignment.
	 */
	public <T> T $(int viewID){
		return (T)findViewById(viewID);
	}
	private Dialog netDialog;
	private Dialog dialog;
	AppointmentHomeAdapter adapter;
	private TextView appointment_focused;
	private TextView appointment_dealwith;
	private TextView appointment_sendout;
	private TextView appointment_new;
	/**
	 * Backing data shared with the adapter; it is changed in place so notifyDataSetChanged picks
	 * up the changes, and onItemClick and getPermission index straight into it.
	 */
	List<AppointmentItem> list=new ArrayList<AppointmentItem>();
	private XListView listview;
	/**
	 * Values of is_spread: DOWN means image_bg sits at translation 0 with the buttons in their
	 * laid-out spots, UP means the header is collapsed, and SCROLLING means an image animation is
	 * running.
	 */
	private static int UP=1;
	private static int DOWN=2;
	private static int SCROLLING=3;
	/**
	 * Filter values passed unchanged into the appointmentList URL along with page and the user id.
	 */
	private int source = -1;
	private int status = -1;
	/**
	 * Page last requested; onLoadMore advances it, onResume and onRefresh reset it to 1, and a
	 * failed load-more rolls it back.
	 */
	private int page = 1;
	private int type = -1;
	private String keywords = "";
	private AppointmentDetail item;
	private TextView title;
	private UserInfo info;
	//网络请求失败的话显示的页面
	private ViewGroup mLoadFailLayout;
	//暂无数据的页面
	private TextView mEmptyView;
	private TextView item1,item3,item4;
	private RelativeLayout item2;
	private ImageView image_bg;
	private View view;
	GestureDetector mGestureDetector;
	TextView venue_booking,audiovisual_equipment_booking,conference_room;
	ImageView close;
	/**
	 * Stays true until the first list response or failure arrives; only while it is true does a
	 * load show and dismiss the progress dialog, so later refreshes rely on the list's own
	 * indicators.
	 */
	private boolean firsttime = true;
	private ImageView image_appointment_back;
	private RelativeLayout bg_layout;
	private ImageView read_status;
	/**
	 * Sent as source_type in the read-status request.
	 */
	private int source_type = 6;
	private RelativeLayout rl_appointment_dealwith_layout;
	/**
	 * Set once initAnimation has run; the list scroll listener checks it so scrollDown never
	 * starts animators before they are built.
	 */
	private boolean isAnim_init = false;//是否初始化
	/**
	 * Starts as DOWN because the header is laid out expanded.
	 */
	private int is_spread = DOWN;
	/**
	 * Bottom edge of image_bg, captured at first focus; it is the base height of the spacer view
	 * during header animations.
	 */
	private int image_height;
	ObjectAnimator anim_up,anim_down;
	AnimatorSet animSet2 = new AnimatorSet();
	AnimatorSet animSet1 = new AnimatorSet();
	AnimatorSet animSet3 = new AnimatorSet();
	AnimatorSet animSet4 = new AnimatorSet();
	AnimatorSet animSet10 = new AnimatorSet();
	AnimatorSet animSet20 = new AnimatorSet();
	AnimatorSet animSet30 = new AnimatorSet();
	AnimatorSet animSet40 = new AnimatorSet();
	/**
	 * Length in milliseconds of every animator set and of both image animators.
	 */
	private int DURATION = 300;
	/**
	 * Scale the shortcut buttons shrink to when the header collapses; for example, a 200 px wide
	 * button ends at 150 px.
	 */
	private float scaleFactor = 0.75f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(View.inflate(this, R.layout.activity_appointment, null));
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		
	}
	private void initView() {
		listview = (XListView)$(R.id.XListView_listview);
		title = (TextView)$(R.id.tv_appointment_title);
		mLoadFailLayout = (ViewGroup)$(R.id.layout_load_fail);
		mEmptyView = (TextView)$(R.id.tv_empty);
		read_status = (ImageView) $(R.id.img_read_status);
		item1 = (TextView)$(R.id.txt_item1);
		item2 = (RelativeLayout) $(R.id.txt_item2);
		item3 = (TextView)$(R.id.txt_item3);
		item4 = (TextView)$(R.id.txt_item4);
		appointment_new = (TextView)$(R.id.txt_appointment_new);
		appointment_new.setOnClickListener(this);
		image_bg = (ImageView)$(R.id.image_bg);
		view = (View)$(R.id.txt_view);
		bg_layout = (RelativeLayout)$(R.id.rl_bg_layout);
		image_appointment_back = (ImageView) $(R.id.image_appointment_back);
		image_appointment_back.setOnClickListener(this);
		appointment_dealwith = (TextView)$(R.id.txt_appointment_dealwith);
		appointment_dealwith.setOnClickListener(this);
		appointment_sendout = (TextView)$(R.id.txt_appointment_sendout);
		appointment_sendout.setOnClickListener(this);
		appointment_focused = (TextView)$(R.id.txt_appointment_focused);
		appointment_focused.setOnClickListener(this);
		rl_appointment_dealwith_layout = (RelativeLayout)$(R.id.rl_appointment_dealwith_layout);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Resetting to 1 makes the response replace the list rather than append to it, so changes
		// made on other screens show up on return.
		page = 1;
		getAppointmentListData(page);
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	private void init(){
		initView();
		title.setText("预约");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");

		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		// The detector only observes touches; onTouch returns its result, which ListviewGesture
		// keeps false, so the list still scrolls normally.
		mGestureDetector = new GestureDetector(this,new ListviewGesture());
		// Load-more starts off and is enabled only when a response reports has_next_page == 1.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// This header takes an adapter position ahead of the data rows, which onItemClick allows
		// for with its offset.
		listview.addHeaderView(initHeaderView(), null, true);
		adapter = new AppointmentHomeAdapter(list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Expands the header only when the list is back at its first item, the header is
				// fully collapsed rather than mid-animation, and the animators exist.
				if(firstVisibleItem==0){
					if(is_spread==UP){
						if(isAnim_init){
							scrollDown();
						}
					}
				}
			}
		});
		getAppointmentListData(page);
	}
	@SuppressLint("InflateParams")
	private View initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.appointment_home_listview_headerview, null);
		return view;
	}
	class ListviewGesture implements OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// e1 is where the gesture began. A start point more than 10 px below the current point
			// means the finger moved up, which collapses the header only from the DOWN state, so
			// repeated onScroll calls during or after the animation are ignored.
			if(e1.getY()-e2.getY()>10){
				if(is_spread==DOWN){
					scrollUp();
				}
			}
			// Returning false leaves the touch unconsumed for the list.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
	}
	/**
	 * index is the page this call is for, but the URL is built from the page field, which callers
	 * set to index just before calling; index only decides whether to clear the list and how to
	 * roll back on failure.
	 */
	private void getAppointmentListData(final int index) {
		if(firsttime){
			dialog.show();
		}
		// Visibility is reset on each request so a previous failure or empty state does not
		// linger.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		// Requests 20 items per page.
		String url = UrlUtils.getUrl("appointmentList",page,20,info.getUser_id(),type,keywords,status,source);
		httpUtils.send(HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(firsttime){
					dialog.dismiss();
					firsttime =false;
				}
				if (Parser.isSuccess(responseInfo)) {
					// A page-1 response replaces the list and later pages append; for example,
					// pages 1 and 2 together give up to 40 rows.
					if (index == 1) {
						list.clear();
					}
					AppointmentItemList itemlist = Parser.toDataEntity(responseInfo, AppointmentItemList.class);
					list.addAll(itemlist.getList());
					// The empty view depends on the accumulated list, so an empty later page keeps
					// the earlier rows visible.
					if(list.size()==0){
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("暂无预约");
					}else{
						listview.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					listview.stopRefresh();
					if (itemlist.getHas_next_page()==1) {
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
				}
				// Runs for every response, including one Parser rejects, so the refresh and
				// load-more indicators always stop; the read badge is refreshed after each
				// response too.
				listview.stopRefresh();
				listview.stopLoadMore();
				getReadStatus();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listview.stopRefresh();
				listview.stopLoadMore();
				// Undoes onLoadMore's increment so the next load-more asks for the same page
				// again; for example, page 3 fails, page returns to 2, and the next pull requests
				// 3. The page == index check leaves page alone if a refresh has meanwhile reset it
				// to 1.
				if (index > 1 && page == index) {
					page = index - 1;
				}
				if( firsttime){
					dialog.dismiss();
					firsttime = false;
				}
				// Only a failed first page with nothing loaded replaces the list with the fail
				// layout; otherwise loaded rows stay and the network dialog opens, unless it is
				// already showing.
				if (index == 1 &&list.size()==0) {
					showLoadFailLayout();
				}else{
					if(netDialog != null && !netDialog.isShowing()){
						netDialog.show();	
					}
				}
			
			}
		});
		
	}
	@Override
	public void onRefresh() {
		page = 1;
		getAppointmentListData(page);
	}
	@Override
	public void onLoadMore() {
		// Incremented before the request; the failure handler reverts it.
		page = page + 1;
		getAppointmentListData(page);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once, on the first focus change, because the positions and image_bg bottom read in
		// initAnimation are only meaningful after layout.
		if(!isAnim_init){
			initAnimation();
			isAnim_init=true;
		}
	}
/**
* 获取首页标签读取状态
 */
private void getReadStatus() {
	// 获取首页标签读取和未读状态
	HttpUtils http = new HttpUtils();
	String getHttpUrl = UrlUtils.getUrl("gethomepagereadstatus");
	ParamUtils paramUtils = new ParamUtils();
	// POSTs the user id, name and source_type; the response's has_tobe_operated flag shows or
	// hides the read_status badge.
	paramUtils.addBizParam("user_id", info.getUser_id());
	paramUtils.addBizParam("user_name", info.getTrue_name());
	paramUtils.addBizParam("source_type", source_type);
	http.send(HttpMethod.POST, getHttpUrl, paramUtils.getRequestParams(),
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (Parser.isSuccess(responseInfo)) {
						HomePageStatus data = Parser.toDataEntity(
								responseInfo, HomePageStatus.class);
						if (data.getHas_tobe_operated()) {
							read_status.setVisibility(View.VISIBLE);
						}else{
							read_status.setVisibility(View.GONE);
						}
					} else {
						// The server's own message is shown when the response is not a success.
						ToastUtils.show(AppointmentActivity.this,
								Parser.getMsg(responseInfo.result));
					}
				}

				@Override
				public void onFailure(HttpException error,
						String msg) {
					ToastUtils.show(AppointmentActivity.this,
							R.string.request_failed);
				}
			});
	}
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Adapter positions 0 and 1 come before the data, so position 2 maps to list index 0;
		// tapping position 5 opens list.get(3). Lower positions open the full list screen with -1
		// for navigation, status and type.
		if(position-2>=0){
			Intent intent = new Intent();
			intent.setClass(this, AppointmentDetailsActivity.class);
			intent.putExtra("audit_id", list.get(position-2).getId());
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, AppointmentListActivity.class);
			intent.putExtra("navigation", -1);
			intent.putExtra("status", -1);
			intent.putExtra("type", -1);
			startActivity(intent);
		}
	}
	/**
	 * position is a list index here, not an adapter position. Details open with the item's audit
	 * id only when the server's CanPermit.isCan() is true; otherwise the server message is shown.
	 */
	private void getPermission(final int position) {
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		// The item id and user id go in the query string, not in the request params.
		String url = UrlUtils.getUrl("getappointdetail")+"?id="+list.get(position).getId()+"&u_id="+info.getUser_id();
		httpUtils.send(HttpMethod.GET, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					CanPermit p = Parser.toDataEntity(responseInfo, CanPermit.class);
					if (p.isCan()) {
						Intent intent = new Intent();
						intent.setClass(AppointmentActivity.this, AppointmentDetailsActivity.class);
						intent.putExtra("audit_id",list.get(position).getAudit_id());
						startActivity(intent);
					}else{
						ToastUtils.show(AppointmentActivity.this, Parser.getMsg(responseInfo.result));						
					}
				}else{
					ToastUtils.show(AppointmentActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(AppointmentActivity.this, msg);
			}
		});
		
	}
	@SuppressLint("InflateParams")
	private void showAppointmentMenu(){
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_appointment_menu, null);
		View parent = getWindow().getDecorView();
		// Each call builds a new popup and stores it in the popupWindow field, which setOutAnim
		// and onKeyDown use afterwards.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		conference_room = (TextView)view.findViewById(R.id.txt_conference_room_reservation);
		venue_booking = (TextView)view.findViewById(R.id.txt_venue_booking);
		audiovisual_equipment_booking = (TextView)view.findViewById(R.id.txt_audiovisual_equipment_booking);
		close = (ImageView)view.findViewById(R.id.close);
		conference_room.setOnClickListener(this);
		venue_booking.setOnClickListener(this);
		audiovisual_equipment_booking.setOnClickListener(this);
		// Each menu entry and the close button gets its own entrance animation resource.
		conference_room.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_1));
		venue_booking.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_2));
		audiovisual_equipment_booking.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_3));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.appointment_menu_close_in));
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOutAnim(conference_room, venue_booking, audiovisual_equipment_booking,close);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores the dimmed background 400 ms after dismissal, leaving time for the
				// window exit animation.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PopupWindowUtil.restoreBackground(AppointmentActivity.this);
					}
				}, 400);
			}
		});
		// Dims the activity behind the menu; the dismiss listener undoes it with
		// restoreBackground.
		PopupWindowUtil.setBackground(this);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches and Back to dismiss it; an
		// empty BitmapDrawable provides one that draws nothing.
		popupWindow.setBackgroundDrawable((new BitmapDrawable()));
		popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Plays the exit animations and dismisses the popup 900 ms later so they can finish; the
	 * dismissal then triggers the delayed background restore.
	 */
	private void setOutAnim(TextView tv1, TextView tv2, TextView tv3,ImageView close) {
		 tv1.startAnimation(AnimationUtils.loadAnimation(this,
				 R.anim.appointment_menu_1_out));
		 tv2.startAnimation(AnimationUtils.loadAnimation(this,
				 R.anim.appointment_menu_2_out));
		 tv3.startAnimation(AnimationUtils.loadAnimation(this,
				 R.anim.appointment_menu_3_out));
		 close.startAnimation(AnimationUtils.loadAnimation(this,
				 R.anim.appointment_menu_close_out));
		 new Handler().postDelayed(new Runnable() {
		 			
		 			@Override
		 			public void run() {
		 				popupWindow.dismiss();
		 			}
		 		}, 900);
	}
	/**
	 * Null until the menu is first shown, which onKeyDown checks.
	 */
	private PopupWindow popupWindow;
	@Override
	public void onClick(View v) {
		// The three booking cases use this intent as it is; the list cases replace it with a new
		// one.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txt_appointment_new:
			showAppointmentMenu();			
			break;
		case R.id.txt_appointment_dealwith:
			// The chosen navigation and its label are stored in static AppLoader fields as well as
			// passed as the navigation extra.
			AppLoader.appointment1 = 1;
			AppLoader.appointment_showText1= "我收到的";
			intent = new Intent();
			intent.setClass(this, AppointmentListActivity.class);
			intent.putExtra("navigation", 1);
			intent.putExtra("status", -1);
			intent.putExtra("type", -1);
			startActivity(intent);
			break;
		case R.id.txt_appointment_sendout:
			AppLoader.appointment1 = 2;
			AppLoader.appointment_showText1 = "我发出的";
			intent = new Intent();
			intent.setClass(this, AppointmentListActivity.class);
			intent.putExtra("navigation", 2);
			intent.putExtra("status", -1);
			intent.putExtra("type", -1);
			startActivity(intent);
			break;
		case R.id.txt_appointment_focused:
			AppLoader.appointment1 = 3;
			AppLoader.appointment_showText1 = "我关注的";
			intent = new Intent();
			intent.setClass(this, AppointmentListActivity.class);
			intent.putExtra("navigation", 3);
			intent.putExtra("status", -1);
			intent.putExtra("type", -1);
			startActivity(intent);
			break;
		case R.id.image_appointment_back:
			finish();
			break;
		case R.id.layout_reload:
			// Retries using the current page value.
			getAppointmentListData(page);
			break;
		case R.id.txt_conference_room_reservation:
			// appointmentType 0, 1 and 2 match the three menu entries: conference room, venue and
			// audiovisual equipment.
			intent.setClass(this, AppointmentLevelTwo1.class);
			intent.putExtra("appointmentType", 0);
			startActivity(intent);
			break;
		case R.id.txt_venue_booking:
			intent.setClass(this, AppointmentLevelTwo1.class);
			intent.putExtra("appointmentType", 1);
			startActivity(intent);
			break;
		case R.id.txt_audiovisual_equipment_booking:
			intent.setClass(this, AppointmentLevelTwo1.class);
			intent.putExtra("appointmentType", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds collapse sets that move each shortcut from its laid-out spot onto the matching item1
	 * to item4 position while scaling to scaleFactor, and expand sets (10 to 40) that do the
	 * reverse. Coordinates are read now, so they stay fixed at the first-focus layout.
	 */
	private void initAnimation(){
		animSet1.play(ObjectAnimator.ofFloat(appointment_new, "x", appointment_new.getX(),item1.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_new, "y", appointment_new.getY(),item1.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_new, "scaleX", 1f, scaleFactor))
		.with(new ObjectAnimator().ofFloat(appointment_new, "scaleY", 1f, scaleFactor));
		animSet2.play(ObjectAnimator.ofFloat(appointment_sendout, "x", appointment_sendout.getX(),item2.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "y", appointment_sendout.getY(),item2.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "scaleX", 1f, scaleFactor))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "scaleY", 1f, scaleFactor));
		animSet3.play(ObjectAnimator.ofFloat(rl_appointment_dealwith_layout, "x", rl_appointment_dealwith_layout.getX(),item3.getX()))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "y", rl_appointment_dealwith_layout.getY(),item3.getY()))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "scaleX", 1f, scaleFactor))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "scaleY", 1f, scaleFactor));
		animSet3.play(ObjectAnimator.ofFloat(appointment_focused, "x", appointment_focused.getX(),item4.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "y", appointment_focused.getY(),item4.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "scaleX", 1f, scaleFactor))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "scaleY", 1f, scaleFactor));
		
		
		animSet10.play(ObjectAnimator.ofFloat(appointment_new, "x",item1.getX(),appointment_new.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_new, "y", item1.getY(),appointment_new.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_new, "scaleX", scaleFactor, 1f))
		.with(new ObjectAnimator().ofFloat(appointment_new, "scaleY", scaleFactor, 1f));
		animSet20.play(ObjectAnimator.ofFloat(appointment_sendout, "x", item2.getX(),appointment_sendout.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "y",item2.getY(),appointment_sendout.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "scaleX", scaleFactor, 1f))
		.with(new ObjectAnimator().ofFloat(appointment_sendout, "scaleY", scaleFactor, 1f));
		animSet30.play(ObjectAnimator.ofFloat(rl_appointment_dealwith_layout, "x", item3.getX(),rl_appointment_dealwith_layout.getX()))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "y", item3.getY(),rl_appointment_dealwith_layout.getY()))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "scaleX", scaleFactor, 1f))
		.with(new ObjectAnimator().ofFloat(rl_appointment_dealwith_layout, "scaleY", scaleFactor, 1f));
		animSet40.play(ObjectAnimator.ofFloat(appointment_focused, "x", item4.getX(),appointment_focused.getX()))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "y",item4.getY(),appointment_focused.getY()))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "scaleX", scaleFactor, 1f))
		.with(new ObjectAnimator().ofFloat(appointment_focused, "scaleY", scaleFactor, 1f));
		
		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);
		image_height = image_bg.getBottom();
		// anim_up shifts image_bg up by image_height times Const.ANIM_PERCENTAGE, and anim_down
		// brings it back to 0.
		anim_up = ObjectAnimator.ofFloat(image_bg,"translationY",0,-(int)(image_height*Const.ANIM_PERCENTAGE)).setDuration(DURATION);
		anim_down = ObjectAnimator.ofFloat(image_bg,"translationY",-(int)(image_height*Const.ANIM_PERCENTAGE),0).setDuration(DURATION);
		// Keeps the spacer view's height at image_height plus the current negative translation, so
		// content below follows the image; with image_height 400 and a 100 px offset, the height
		// goes from 400 to 300.
		anim_up.addUpdateListener(new AnimatorUpdateListener() {  // 该方法监听动态变化
			  @Override  
	          public void onAnimationUpdate(ValueAnimator animation) {  
	            //修改view的LayoutParams  
	              LayoutParams params = view.getLayoutParams();  
	              params.height = (int)(image_height+(float) animation.getAnimatedValue()); 
	              view.setLayoutParams(params);  
	          }  
	         });
		anim_down.addUpdateListener(new AnimatorUpdateListener() {  // 该方法监听动态变化
			  @Override  
	          public void onAnimationUpdate(ValueAnimator animation) {  
	            //修改view的LayoutParams  
	              LayoutParams params = view.getLayoutParams();  
	              params.height = (int) (image_height+(float) animation.getAnimatedValue());  
	              view.setLayoutParams(params);  
	          }  
	         });
		anim_up.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// SCROLLING blocks both triggers while the animation runs; ending in UP means only
				// a scroll back to the top can start the expand.
				is_spread = SCROLLING;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				is_spread = UP;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			
			}
		});
		anim_down.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Ending in DOWN lets the upward drag collapse the header again.
				is_spread = DOWN;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			
			}
		});
	}
	/**
	 * Starts the collapse sets together with anim_up; only the image animators update is_spread.
	 */
	private void scrollUp() {
		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		anim_up.start();
	}
	private void scrollDown(){
		animSet10.start();
		animSet20.start();
		animSet30.start();
		animSet40.start();
		anim_down.start();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// While the booking menu is showing, Back plays the exit animations and the delayed
		// dismissal instead of leaving the activity; any other case falls through to the default
		// handling.
		if (popupWindow!=null&& keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			if(popupWindow.isShowing()){
				setOutAnim(conference_room, venue_booking, audiovisual_equipment_booking,close);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
