/*
 * Runs the approval home screen: a pull-to-refresh list of the user's approvals fetched page by
 * page, three header shortcuts that open filtered approval lists, and a fourth that opens a popup
 * menu of fifteen new-application screens. onResume and pull-to-refresh load page 1, load-more
 * asks for the next page, and each successful list response is followed by a read-status request
 * that shows or hides the unread marker. Tapping a row first asks the server whether the user may
 * view that entry, and only then opens the detail screen. An upward drag on the list shrinks the
 * header image and moves the four shortcuts into compact positions. Scrolling back to the top
 * reverses this, and is_spread records which of these states the header is in.
 */
package com.norvedor.smarteducation.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApprovalHomeAdapter;
import com.norvedor.smarteducation.approval.NewBusinessFormActivity;
import com.norvedor.smarteducation.approval.NewChaDangActivity;
import com.norvedor.smarteducation.approval.NewLoanBillActivity;
import com.norvedor.smarteducation.approval.NewProcurementActivity;
import com.norvedor.smarteducation.approval.NewSealActivity;
import com.norvedor.smarteducation.approval.NewSickLeaveActivity;
import com.norvedor.smarteducation.approval.NewTravelReimbursementActivity;
import com.norvedor.smarteducation.bean.ApproveItem;
import com.norvedor.smarteducation.bean.ApproveItemList;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.HomePageStatus;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_approval)
public class ApprovalActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener {
	
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	/*打开模块*/
	@ViewInject(R.id.bg_layout)
	private RelativeLayout bg_layout;
	/**
	 * Opens the new-application menu. Together with approve_dealwith, approve_sendout and
	 * approve_focused, it is one of the four views that initAnimation moves onto the item1–item4
	 * positions.
	 */
	@ViewInject(R.id.approve_new)
	private TextView approve_new;
	@ViewInject(R.id.approve_dealwith_layout)
	private RelativeLayout approve_dealwith;
	@ViewInject(R.id.approve_sendout)
	private TextView approve_sendout;
	@ViewInject(R.id.approve_focused)
	private TextView approve_focused;
	/*关闭模块*/
	@ViewInject(R.id.item1)
	private TextView item1;
	@ViewInject(R.id.item2)
	private RelativeLayout item2;
	@ViewInject(R.id.item3)
	private TextView item3;
	@ViewInject(R.id.item4)
	private TextView item4;
	/*滑动模块*/
	@ViewInject(R.id.scroll_layout)
	private RelativeLayout scroll_layout;
	/**
	 * Unread marker, made visible when the read-status response reports items still waiting to be
	 * handled.
	 */
	@ViewInject(R.id.read_status)
	private ImageView read_status;
	/**
	 * Spacer whose height the header animators set to image_height plus the image's current
	 * translationY, so it shrinks and grows together with the image.
	 */
	@ViewInject(R.id.view)
	private View view;
	@ViewInject(R.id.image_bg)
	private ImageView image_bg;
	
	/**
	 * Slide image_bg up by image_height × Const.ANIM_PERCENTAGE and back again; both are built in
	 * initAnimation, so they are null until the window first gains focus.
	 */
	ObjectAnimator anim_up,anim_down;
	
	ApprovalHomeAdapter adapter;

	/*新建审批菜单*/
	TextView normal,trip,qingjia,loanSlip,procurement,seal,chadang,businessForm,documents,travelReimbursement,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,tv_go_abroad;
	ImageView close;

	/**
	 * Backing list shared with the adapter. Page-1 responses replace its contents, later pages
	 * append to it, and onItemClick and getPermission index into it.
	 */
	List<ApproveItem> list = new ArrayList<ApproveItem>();
	/**
	 * Progress dialog shown for the first list load and for every permission check.
	 */
	private Dialog dialog;
	GestureDetector mGestureDetector;
	/**
	 * The next page to request. Refresh and onResume reset it to 1, load-more increments it, and a
	 * failed load-more steps it back. Reload requests whatever value it currently holds.
	 */
	private int page  = 1;
	private PopupWindow popupWindow;
	/**
	 * True until the first list response or failure arrives. Only that first request shows and
	 * dismisses the progress dialog.
	 */
	private boolean firsttime = true;
	/**请求首页状态 来源类型*/
	private int source_type = 2;
	/**
	 * Logged-in user, read once in init; its id and name go into every request this screen sends.
	 */
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 on each resume reloads the list from the start, so the list is
		// fetched again every time the screen comes back to the front.
		page = 1;
		getApprovalListData(page);
	}
	/**
	 * Created once in init, and shown only when a request fails while rows are already on screen
	 * or a later page was requested.
	 */
	private Dialog netDialog;
	@SuppressLint({ "ClickableViewAccessibility" })
	private void init() {
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		// Feeds list touches to ListviewGesture, which detects the upward drag that collapses the
		// header.
		mGestureDetector = new GestureDetector(this,new ListviewGesture());
		
		// Load-more stays off until a list response reports a further page.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// The inflated header is one of the positions ahead of the first data row, which is why
		// onItemClick subtracts 2.
		listview.addHeaderView(initHeaderView(),null,true);
		adapter = new ApprovalHomeAdapter(list,this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every ListviewGesture callback returns false, so the detector only observes the
				// gesture and the list still scrolls normally.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reaching the top while the header is collapsed expands it again. isAnim_init
				// keeps this from starting animator sets before initAnimation has filled them.
				if(firstVisibleItem == 0 && is_spread == UP && isAnim_init){
					scrollDown();
				}
			}
		});
	}
	@SuppressLint("InflateParams")
	private View initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.approve_home_listview_headerview, null);
		return view;
	}
	
	@OnClick(R.id.back)
	private void onBackClick(View v){
		finish();
	}

	@OnClick(R.id.approve_new)
	private void onApproveNewClick(View v){
		showApproveMenu();
	}
	/**
	 * Each shortcut sets AppLoader.approval1 and approval_showText1 and passes the same number as
	 * the navigation extra. The values are 1 here, 2 for sent-out items and 4 for followed items,
	 * always with status and type 0.
	 */
	@OnClick(R.id.approve_dealwith_layout)
	private void onApproveDealwhitClick(View v){
		AppLoader.approval1 = 1;
		AppLoader.approval_showText1 = "待我审批";
		Intent intent = new Intent();
		intent.setClass(this, ApprovalListActivity.class);
		intent.putExtra("navigation", 1);
		intent.putExtra("status", 0);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	@OnClick(R.id.approve_sendout)
	private void onApproveSendoutClick(View v){
		AppLoader.approval1 = 2;
		AppLoader.approval_showText1 = "我发出的";
		Intent intent = new Intent();
		intent.setClass(this, ApprovalListActivity.class);
		intent.putExtra("navigation", 2);
		intent.putExtra("status", 0);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	@OnClick(R.id.approve_focused)
	private void onApproveFocusClick(View v){
		AppLoader.approval1 = 4;
		AppLoader.approval_showText1 = "我关注的";
		Intent intent = new Intent();
		intent.setClass(this, ApprovalListActivity.class);
		intent.putExtra("navigation", 4);
		intent.putExtra("status", 0);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	/**
	 * 获取列表
	 */
	private void getApprovalListData(final int index){
		// Only the very first load shows the blocking progress dialog; later loads rely on the
		// list's own refresh and load-more states.
		if(firsttime){
			dialog.show();
		}
		// A new request clears any earlier failure or empty state before the response arrives.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		// Builds the request from the user id, the requested page index and 20.
		String url = UrlUtils.getUrl("getdefaltApproves", info.getUser_id(),index,20);
		RequestParams params = new ParamUtils().getBaseRequestParams();
		
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(firsttime){
					dialog.dismiss();
					firsttime = false;
				}
				// A response the parser rejects changes neither the list nor the refresh state,
				// but the read-status request below still runs.
				if(Parser.isSuccess(responseInfo)){
					// Page 1 replaces the rows and any other index appends. On a refresh, the old
					// rows therefore stay on screen until the new data has arrived.
					if(index == 1)
						list.clear();
					ApproveItemList itemlist = (ApproveItemList) Parser.toDataEntity(responseInfo, ApproveItemList.class);
					list.addAll(itemlist.getList());
					// The empty view appears only when the whole list is empty, not when a later
					// page brings no rows.
					if(list.size() == 0){
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("暂无审批");
						
					}else{
						listview.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					listview.stopRefresh();
					// Load-more is enabled only while the server reports has_next_page equal to 1.
					// Otherwise it is turned off, so onLoadMore cannot ask beyond the last page.
					if(itemlist.getHas_next_page() == 1){
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
				}
				// Runs after every HTTP success, including responses the parser rejects, so the
				// unread marker is refreshed with each list load.
				getReadStatus();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listview.stopRefresh();
				listview.stopLoadMore();
				// Steps page back only if no newer request has changed it since this one was sent.
				// A failed load of page 3 leaves page at 2, so the next load-more asks for 3
				// again; a failure on page 1 leaves page at 1.
				if(index > 1 && page == index){
					page = index - 1;
				}
				if(firsttime){
					dialog.dismiss();
					firsttime = false;
				}
				// The full-screen failure layout appears only when a first-page load fails with
				// nothing on screen. Otherwise the existing rows stay, and the network error
				// dialog is shown unless it is already visible.
				if(index == 1 && list.size() == 0){
					showLoadFailLayout();
				}else{
					if(netDialog != null && !netDialog.isShowing())
						netDialog.show();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getApprovalListData(page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getApprovalListData(page);
	}
	
	/**
	 * Handled like a pull-to-refresh: the list starts again from page 1.
	 */
	@Override
	public void onNoticeRefresh() {
		page = 1;
		getApprovalListData(page);
	}
	private boolean isAnim_init = false;
	/**
	 * By the time the window first gains focus, the views have final positions and sizes, so
	 * initAnimation can read getX, getY and getBottom. The flag stops later focus changes from
	 * adding more animators to the same sets.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!isAnim_init){
			initAnimation();
			isAnim_init = true;
		}
	}
	/**
	 * 获取是否有未读
	 */
	private void getReadStatus(){
		String url = UrlUtils.getUrl("gethomepagereadstatus");
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		// Uses the field source_type (2), not a parameter, to tell the server where the status
		// query comes from.
		paramUtils.addBizParam("source_type", source_type);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(Parser.isSuccess(responseInfo)){
					HomePageStatus status = (HomePageStatus) Parser.toDataEntity(responseInfo, HomePageStatus.class);
					// The marker follows has_tobe_operated on each successful response; a rejected
					// response leaves it as it was and shows the server message.
					if(status.getHas_tobe_operated()){
						read_status.setVisibility(View.VISIBLE);
					}else{
						read_status.setVisibility(View.GONE);
					}
				}else{
					ToastUtils.show(ApprovalActivity.this, Parser.getMsg(responseInfo.result));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only shows a toast; the marker keeps its previous visibility.
				ToastUtils.show(ApprovalActivity.this, R.string.request_failed);
			}
		});
		
		
	}
	/**
	 * 显示加载失败页面
	 */
	private void showLoadFailLayout(){
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.reload)
	private void onReloadClick(View v) {
		// Retries with the current page value, which after a failed first load is 1.
		getApprovalListData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions 0 and 1 come before the first data row, so position 2 maps to list index 0. A
		// tap on either of the first two positions opens the unfiltered approval list with
		// navigation 0.
		if(position-2>=0){
			getPermission(position-2,2);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, ApprovalListActivity.class);
			intent.putExtra("navigation", 0);
			intent.putExtra("status", 0);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
	/**
	 * Asks the cangetdetail endpoint whether the user may open the entry at position, sending the
	 * user, the caller's source_type and the entry's audit id. The detail screen opens only when
	 * the response succeeds and isCan is true; otherwise the server message is toasted.
	 */
	private void getPermission(final int position,int source_type){
		dialog.show();
		String url = UrlUtils.getUrl("cangetdetail");
		AppLoader.getInstance();
		// Reads the user again from AppLoader instead of using the field, so this check uses
		// whichever user AppLoader holds at tap time.
		final UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", list.get(position).getAudit_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed on every outcome, so the blocking dialog never outlives the request.
				dialog.dismiss();
				if(Parser.isSuccess(responseInfo)){
					CanPermit canPermit = (CanPermit) Parser.toDataEntity(responseInfo, CanPermit.class);
					if(canPermit.isCan()){
						// For an unread entry, an empty notification built here is passed with
						// 1007 to DifferentNotifications.hideBubble before the detail screen
						// opens.
						if(!list.get(position).isIs_read()){
							NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());  
				  			Notification n = builder.build();  
				  			DifferentNotifications.hideBubble(getBaseContext(), n,1007);
						}
						Intent intent = new Intent();
						intent.setClass(ApprovalActivity.this, ApprovalDetailActivity.class);
						// The detail screen receives only the audit id and loads the rest itself.
						intent.putExtra("audit_id", list.get(position).getAudit_id());
						startActivity(intent);
					}else{ToastUtils.show(ApprovalActivity.this, Parser.getMsg(responseInfo.result));}
				}else{ToastUtils.show(ApprovalActivity.this, Parser.getMsg(responseInfo.result));}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Shows the library's failure message rather than a server message, since no
				// response body exists here.
				ToastUtils.show(ApprovalActivity.this, msg);
			}
		});
	}
	@SuppressLint("InflateParams")
	private void showApproveMenu(){
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_menu, null);
		// A separate inflation of the activity layout, used only as the view argument of
		// showAtLocation below.
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval, null);
		// Full width and content height, anchored to the bottom of the screen by showAtLocation.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		normal = (TextView) view.findViewById(R.id.normal);
		trip = (TextView) view.findViewById(R.id.trip);
		loanSlip = (TextView) view.findViewById(R.id.tv_loan_slip_application);
		procurement = (TextView) view.findViewById(R.id.procurement);
		seal = (TextView) view.findViewById(R.id.seal);
		chadang = (TextView) view.findViewById(R.id.chadang);
		qingjia = (TextView) view.findViewById(R.id.qingjia);
		businessForm = (TextView) view.findViewById(R.id.tv_business_form);
		documents = (TextView) view.findViewById(R.id.documents);
		travelReimbursement = (TextView) view.findViewById(R.id.travel_reimbursement);
		tv_go_abroad = (TextView) view.findViewById(R.id.tv_go_abroad);
		tvFurtherEducation = (TextView) view.findViewById(R.id.tv_further_education);
		tvJobTransfer = (TextView) view.findViewById(R.id.tv_job_transfer);
		tvLeaveOffice = (TextView) view.findViewById(R.id.tv_leave_office);
		tvLeaveOfficeReport = (TextView) view.findViewById(R.id.tv_leave_office_report);
		close = (ImageView) view.findViewById(R.id.close);
		
		// All fifteen entries route to this activity's onClick, which picks the target screen by
		// view id; close has its own listener.
		normal.setOnClickListener(this);
		trip.setOnClickListener(this);
		loanSlip.setOnClickListener(this);
		procurement.setOnClickListener(this);
		seal.setOnClickListener(this);
		chadang.setOnClickListener(this);
		qingjia.setOnClickListener(this);
		businessForm.setOnClickListener(this);
		documents.setOnClickListener(this);
		travelReimbursement.setOnClickListener(this);
		tv_go_abroad.setOnClickListener(this);
		tvLeaveOffice.setOnClickListener(this);
		tvFurtherEducation.setOnClickListener(this);
		tvJobTransfer.setOnClickListener(this);
		tvLeaveOfficeReport.setOnClickListener(this);
		
		// Each entry starts its own entrance animation resource, and some pairs share one;
		// setOutAnim mirrors this set with the matching _out resources.
		normal.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_1));
		trip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_2));
		loanSlip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_3));
		procurement.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_4));
		seal.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_5));
		chadang.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_6));
		qingjia.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_7));
		businessForm.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_8));
		documents.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_9));
		travelReimbursement.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_10));
		tv_go_abroad.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_11));
		tvFurtherEducation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_11));
		tvJobTransfer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12));
		tvLeaveOffice.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12));
		tvLeaveOfficeReport.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_13));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_in));
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing by the button plays the exit animations; setOutAnim then dismisses the
				// popup after its delay.
				setOutAnim(normal,trip,loanSlip,procurement,seal,chadang,qingjia,businessForm,documents,travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The activity background is restored 400 ms after the popup is dismissed, not at
				// once.
				new Handler().postDelayed(new Runnable(){
				     public void run() {
				    	 PopupWindowUtil.restoreBackground(ApprovalActivity.this);
				    }
				 }, 400); 
			}
		});
		// Changes the activity background while the menu is open; the dismiss listener above
		// undoes it.
		PopupWindowUtil.setBackground(this);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable together with setOutsideTouchable lets a touch outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
	}
	
	/**
	 * Plays the exit animation on every menu entry and on the close button, then dismisses the
	 * popup 900 ms later so the animations can play first. All three closing paths go through
	 * here: the close button, a menu pick and the back key.
	 */
	private void setOutAnim(TextView tv1,TextView tv2,TextView tv3,TextView tv4,TextView tv5,TextView tv6,TextView tv7,TextView tv8,TextView tv9,TextView tv10,TextView tv11,TextView tv12,TextView tv13,TextView tv14,TextView tv15,ImageView close) {
		tv1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_1_out));
		tv2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_2_out));
		tv3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_3_out));
		tv4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_4_out));
		tv5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_5_out));
		tv6.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_6_out));
		tv7.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_7_out));
		tv8.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_8_out));
		tv9.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_9_out));
		tv10.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_10_out));
		tv11.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_11_out));
		tv12.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_11_out));
		tv13.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12_out));
		tv14.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12_out));
		tv15.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_13_out));
		close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_out));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				popupWindow.dismiss();
			}
		}, 900);
	}
	@Override
	public void onClick(View v) {
		// Every menu pick starts closing the menu and launches the chosen screen straight away, so
		// the exit animation plays while the new screen opens.
		setOutAnim(normal,trip,loanSlip,procurement,seal,chadang,qingjia,businessForm,documents,travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.normal:
			intent.setClass(this, NewApprovalActivity.class);
			break;
		case R.id.tv_leave_office://离职申请
			intent.setClass(this, NewLeaveOfficeActivity.class);
			break;
		case R.id.trip:
			intent.setClass(this, NewBusinessTripActivity.class);
			break;
		case R.id.tv_loan_slip_application://借款单申请
			intent.setClass(this, NewLoanBillActivity.class);
			break;
		case R.id.procurement:
			intent.setClass(this, NewProcurementActivity.class);
			break;
		case R.id.seal:
			intent.setClass(this, NewSealActivity.class);
			break;
		case R.id.chadang:
			intent.setClass(this, NewChaDangActivity.class);
			break;
		case R.id.qingjia:
			intent.setClass(this, NewAbsentActivity.class);
			break;
		case R.id.destroy:
			intent.setClass(this, NewSickLeaveActivity.class);
			break;
		case R.id.tv_business_form://业务申请单
			intent.setClass(this, NewBusinessFormActivity.class);
			break;
		case R.id.documents:
			intent.setClass(this, NewExpenseActivity.class);
			break;
		case R.id.travel_reimbursement:
			intent.setClass(this, NewTravelReimbursementActivity.class);
			break;
		case R.id.tv_go_abroad:
			intent.setClass(this, NewGoabroadActivity.class);
			break;
		case R.id.tv_further_education://进修申请单
			intent.setClass(this, NewFurtherEducationActivity.class);
			break;
		case R.id.tv_job_transfer://工作交接申请单
			intent.setClass(this, NewJobTransferActivity.class);
			break;
		case R.id.tv_leave_office_report://离职报告申请
			intent.setClass(this, NewLeaveOfficeReportActivity.class);
			break;
		default:
			break;
		}
		// Always started with request code 100, whichever entry was picked.
		startActivityForResult(intent,100);
	}
	/**初始化动画*/
	private void initAnimation(){
		// Each collapse set moves a shortcut from its current x/y onto the matching item view and
		// scales it from 1 to mf. The expand sets built into animSet10–animSet40 run the same
		// properties back. Start and end points are read once here, so a later layout change keeps
		// the old endpoints.
		AnimatorSet.Builder ab1 = animSet1.play(ObjectAnimator.ofFloat(approve_new, "x", approve_new.getX(),item1.getX()));
										  ab1.with(ObjectAnimator.ofFloat(approve_new, "y", approve_new.getY(),item1.getY()));
										  ab1.with(ObjectAnimator.ofFloat(approve_new, "scaleX", 1, mf));
										  ab1.with(ObjectAnimator.ofFloat(approve_new, "scaleY", 1, mf));
										  
		AnimatorSet.Builder ab2 = animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x", approve_sendout.getX(),item2.getX()));
										   ab2.with(ObjectAnimator.ofFloat(approve_sendout, "y", approve_sendout.getY(),item2.getY()));
										   ab2.with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", 1, mf)); 
										   ab2.with(ObjectAnimator.ofFloat(approve_sendout, "scaleY", 1, mf));
										  
		AnimatorSet.Builder ab3 = animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x", approve_dealwith.getX(),item3.getX()));
										   ab3.with(ObjectAnimator.ofFloat(approve_dealwith, "y", approve_dealwith.getY(),item3.getY()));
										   ab3.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", 1, mf));
										   ab3.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleY", 1, mf));
										   
		AnimatorSet.Builder ab4 = animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x", approve_focused.getX(),item4.getX()));
 										   ab4.with(ObjectAnimator.ofFloat(approve_focused, "y", approve_focused.getY(),item4.getY()));
 										   ab4.with(ObjectAnimator.ofFloat(approve_focused, "scaleX", 1, mf));
 										   ab4.with(ObjectAnimator.ofFloat(approve_focused, "scaleY", 1, mf));
										  
		AnimatorSet.Builder ab10 = animSet10.play(ObjectAnimator.ofFloat(approve_new, "x",item1.getX(),approve_new.getX()));
										   ab10.with(ObjectAnimator.ofFloat(approve_new, "y",item1.getY(), approve_new.getY()));
										   ab10.with(ObjectAnimator.ofFloat(approve_new, "scaleX", mf, 1));
										   ab10.with(ObjectAnimator.ofFloat(approve_new, "scaleY", mf, 1));
										  
		AnimatorSet.Builder ab20 = animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(),approve_sendout.getX()));
										    ab20.with(ObjectAnimator.ofFloat(approve_sendout, "y", item2.getY(),approve_sendout.getY()));
										    ab20.with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", mf, 1)); 
										    ab20.with(ObjectAnimator.ofFloat(approve_sendout, "scaleY", mf, 1));
										  
		AnimatorSet.Builder ab30 = animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(),approve_dealwith.getX()));
										    ab30.with(ObjectAnimator.ofFloat(approve_dealwith, "y", item3.getY(),approve_dealwith.getY()));
										    ab30.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", mf, 1));
										    ab30.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleY", mf, 1));
										  
		AnimatorSet.Builder ab40 = animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(),approve_focused.getX()));
										    ab40.with(ObjectAnimator.ofFloat(approve_focused, "y", item4.getY(),approve_focused.getY()));
										    ab40.with(ObjectAnimator.ofFloat(approve_focused, "scaleX", mf, 1));
										    ab40.with(ObjectAnimator.ofFloat(approve_focused, "scaleY", mf, 1));
		
		// Every set runs for DURATION (300 ms), so the shortcuts and the image move in step.
		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);
		// image_height is the image's bottom edge. anim_up translates the image up by image_height
		// × Const.ANIM_PERCENTAGE, truncated to int, and anim_down brings it back to 0.
		image_height = image_bg.getBottom();
		anim_up = ObjectAnimator.ofFloat(image_bg, "translationY", 0,-(int)(image_height*Const.ANIM_PERCENTAGE)).setDuration(DURATION);
		anim_down = ObjectAnimator.ofFloat(image_bg, "translationY", -(int)(image_height*Const.ANIM_PERCENTAGE),0).setDuration(DURATION);
		anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Spacer height = image_height + current translationY. With a bottom of 400 and a
				// translation of -120, the spacer is 280 high, following the image's visible
				// bottom edge.
				params.height = (int) ((Float)animation.getAnimatedValue()+image_height);
				view.setLayoutParams(params);
			}
		});
		anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int) ((Float)animation.getAnimatedValue()+image_height);
				view.setLayoutParams(params);
			}
		});
		anim_up.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// SCROLLING blocks both triggers, the upward drag and the return to the top, until
				// the animation ends and sets UP.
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
		anim_down.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				is_spread = SCROLLING;
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// DOWN re-enables the upward-drag trigger in ListviewGesture.onScroll.
				is_spread = DOWN;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Starts every collapse set with the image slide; anim_up's listeners alone move is_spread
	 * from DOWN through SCROLLING to UP.
	 */
	private void scrollUp(){
		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		anim_up.start();
	}
	/**
	 * Reverse of scrollUp; anim_down's listeners set SCROLLING and then DOWN.
	 */
	private void scrollDown(){
		animSet10.start();
		animSet20.start();
		animSet30.start();
		animSet40.start();
		anim_down.start();
	}
	/**
	 * Header states held in is_spread; it starts at DOWN, the expanded state.
	 */
	private static int UP = 1,DOWN = 2,SCROLLING = 3;
	private int is_spread = DOWN;
	AnimatorSet animSet1 = new AnimatorSet();
	AnimatorSet animSet2 = new AnimatorSet();
	AnimatorSet animSet3 = new AnimatorSet();
	AnimatorSet animSet4 = new AnimatorSet();
	AnimatorSet animSet10 = new AnimatorSet();
	AnimatorSet animSet20 = new AnimatorSet();
	AnimatorSet animSet30 = new AnimatorSet();
	AnimatorSet animSet40 = new AnimatorSet();
	
	/**
	 * Duration in milliseconds shared by every animator set and the image slides.
	 */
	private int DURATION = 300;
	private int image_height;
	/**
	 * Scale of a collapsed shortcut: 0.75 of its normal size.
	 */
	private float mf = 0.75f;
	/**
	 * Only onScroll acts. Every callback returns false, so the list's own touch handling is never
	 * blocked.
	 */
	class ListviewGesture implements GestureDetector.OnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// e1 is the point where the drag started. Once the finger is more than 10 px above it,
			// the header collapses, but only from the DOWN state, so repeated scroll callbacks
			// during one drag start the animation once.
			if(e1.getY() - e2.getY() > 10){//up
				if(is_spread == DOWN)
					scrollUp();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(popupWindow!=null){
			// While the menu is showing, back plays the exit animation instead of going to the
			// default handling, so the popup closes first. Any other key, or back with no menu
			// showing, goes to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && popupWindow.isShowing()) {
				setOutAnim(normal,trip,loanSlip,procurement,seal,chadang,qingjia,businessForm,documents,travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
