/*
 * Shows the user's document list under a collapsible header of shortcut buttons. onResume,
 * pull-to-refresh, load-more and both retry views all call getDocListData, which loads the server
 * list 20 rows per page into the shared lists field, switches between the list, empty and failure
 * views, and then asks for the header's red-dot status. An upward drag seen by the gesture
 * detector starts animations that move and shrink the header buttons toward the item1–item4 views
 * and slide image_bg up; scrolling back to the top plays them in reverse. The animations are built
 * only once the window first gains focus, and is_spread records whether the header is down, up or
 * moving.
 */
package com.norvedor.smarteducation.document.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.ApproveItem;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.HomePageStatus;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.document.adapter.DocListAdapter;
import com.norvedor.smarteducation.document.entity.DocListBean;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.activity_document)
public class DocumentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Created in initListener over the same lists instance, so notifyDataSetChanged after editing
	 * lists is enough to redraw rows.
	 */
	private DocListAdapter docAdapter;
	/**
	 * One-based page index sent to the server. It is reset to 1 on resume, refresh and retry,
	 * raised by onLoadMore, and lowered again when a load-more page comes back empty.
	 */
	private int page = 1;
	private int source_type = 2;
	@ViewInject(R.id.read_status)
	private ImageView read_status;
	@ViewInject(R.id.iv_approve_back)
	private ImageView mIvBack;
	@ViewInject(R.id.layout_reload)
	private LinearLayout layout;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.approve_new)
	private TextView approve_new;
	@ViewInject(R.id.approve_dealwith_layout)
	private RelativeLayout approve_dealwith;
	@ViewInject(R.id.approve_sendout)
	private TextView approve_sendout;
	@ViewInject(R.id.approve_focused)
	private TextView approve_focused;
	private UserInfo info;
	@ViewInject(R.id.view)
	private View view;
	@ViewInject(R.id.image_bg)
	private ImageView image_bg;
	@ViewInject(R.id.item1)
	private TextView item1;
	@ViewInject(R.id.item2)
	private RelativeLayout item2;
	@ViewInject(R.id.item3)
	private TextView item3;
	@ViewInject(R.id.item4)
	private TextView item4;
    GestureDetector mGestureDetector;
    ObjectAnimator anim_up;
    ObjectAnimator anim_down;
    /**
     * Header states kept in is_spread: DOWN is the expanded start state, UP is collapsed, and
     * SCROLLING lasts while an image animation runs, so the drag and scroll checks ignore input
     * until it ends.
     */
    private static int UP = 1;
    private static int DOWN = 2;
    private static int SCROLLING = 3;
    private int is_spread = DOWN;
    /**
     * scrollUp starts animSet1 to animSet4 together, and scrollDown starts animSet10 to animSet40
     * together.
     */
    AnimatorSet animSet1= new AnimatorSet();;
    AnimatorSet animSet2= new AnimatorSet();;
    AnimatorSet animSet3= new AnimatorSet();;
    AnimatorSet animSet4= new AnimatorSet();;
    AnimatorSet animSet10= new AnimatorSet();;
    AnimatorSet animSet20= new AnimatorSet();;
    AnimatorSet animSet30= new AnimatorSet();;
    AnimatorSet animSet40= new AnimatorSet();;
    /**
     * Milliseconds used by every animator set and by both image animators, so all header parts
     * move in step.
     */
    private int DURATION = 300;
    /**
     * Scale the header buttons shrink to when collapsed (1 to 0.75), and grow back from when
     * expanded.
     */
    private float mf=0.75f;
	/**
	 * Read only by getPermission, which indexes it with the position passed in.
	 */
	List<ApproveItem> list = new ArrayList<ApproveItem>();
	private Dialog dialog;
	/**
	 * Stays false until the first onWindowFocusChanged builds the animators. onScroll checks it so
	 * that scrollDown never starts before anim_down exists.
	 */
	private boolean isAnim_init = false;
	/**
	 * Rows behind docAdapter. A fresh load that returns rows clears it before adding them. A
	 * load-more adds to the end.
	 */
	private List<DocListBean.DocList> lists = new ArrayList<DocListBean.DocList>();
	/**
	 * Bottom edge of image_bg, read once when the animators are built. It is the base height for
	 * view in both update listeners.
	 */
	private int image_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before init and initListener, because both use the injected view
		// fields at once.
		ViewUtils.inject(this);
		init();
		initListener();
	}

	private void initListener() {
		approve_new.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		approve_new.setOnClickListener(this);
		approve_dealwith.setOnClickListener(this);
		approve_sendout.setOnClickListener(this);
		approve_focused.setOnClickListener(this);
		layout.setOnClickListener(this);
		mEmptyView.setOnClickListener(this);
		docAdapter = new DocListAdapter(this, lists);
		listview.setAdapter(docAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page, which also throws away any
		// pages that load-more had added.
		page = 1;
		getDocListData(false);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		// One dialog object, shown at the start of each list load and each permission check.
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		mGestureDetector = new GestureDetector(this, new ListviewGesture());
		// Load-more stays off until a fresh load returns at least one row, which turns it on in
		// getDocListData.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// init runs before initListener, so the header is added before the adapter is set. Older
		// ListView versions need that order.
		listview.addHeaderView(initHeaderView(),null,true);
		listview.setOnItemClickListener(this);
        // Sends every touch on the list to mGestureDetector, so ListviewGesture.onScroll can see
        // an upward drag and collapse the header.
        listview.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// Expands the header only when the first row is visible again and the header is
				// fully collapsed. While the animation runs, is_spread is SCROLLING, so repeated
				// scroll callbacks start nothing.
				if(firstVisibleItem==0 && is_spread ==UP && isAnim_init){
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

	/**获取列表数据**/
    private void getDocListData(boolean isAdd){

    	dialog.show();
    	// Shows the list view and hides the empty and failure views before the request, so a retry
    	// from either of those views brings the list back.
    	showViewStates(0);
    	// Asks for 20 rows of the given page for the logged-in user.
    	String url  = UrlUtils.getUrl("getDoclist",page,20,info.getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag_result", ""+responseInfo.result);
				if (Parser.isSuccess(responseInfo)) {
					DocListBean docBean = new Gson().fromJson(responseInfo.result,DocListBean.class);
					List<DocListBean.DocList> temps =  docBean.getData().getList();
					// Three outcomes. Rows on a fresh load replace lists and turn on load-more. No
					// rows on a load-more step page back, so asking for page 3 and getting nothing
					// leaves page at 2 and the next load-more asks for 3 again. No rows on a fresh
					// load show the empty view.
					if(temps.size()>0){
						if(!isAdd){
							listview.setPullLoadEnable(true);
							lists.clear();
						}
						lists.addAll(temps);
						docAdapter.notifyDataSetChanged();
						
					}else if(isAdd){
						page--;
						ToastUtils.show(DocumentActivity.this, "没有数据了");
						listview.setPullLoadEnable(false);
						
					}else{
						showViewStates(1);
					}
				}else {
					// Any response that Parser does not accept shows the failure layout, whatever
					// the page.
					showViewStates(2);
				}
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// Stops both the refresh and load-more indicators after every answered request.
				// The red-dot status is then fetched after each list load.
				stopLoad();
				getReadStatus();
			
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure hides the dialog and shows the failure layout. Tapping
				// layout_reload there restarts from page 1.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				showViewStates(2);
			
			}
			
		});
    }
	private void stopLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}
	/**
	 * flag 0 shows the list, 1 the empty view and 2 the failure layout. In each case the other two
	 * are hidden. Any other value changes nothing.
	 */
	private void showViewStates(int flag){
    	if(flag==0){
    		listview.setVisibility(View.VISIBLE); 
			mEmptyView.setVisibility(View.GONE);
			mLoadFailLayout.setVisibility(View.GONE);
    	}else if(flag==1){
    		listview.setVisibility(View.GONE); 
			mEmptyView.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.GONE);
    	
    	}else if(flag==2){
    		listview.setVisibility(View.GONE); 
			mEmptyView.setVisibility(View.GONE);
			mLoadFailLayout.setVisibility(View.VISIBLE); 
    
    	}
    }
	
	@Override
	public void onRefresh() {
		page = 1;
		getDocListData(false);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before the request. getDocListData moves it back if that page
		// turns out empty.
		page++;
		getDocListData(true);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!isAnim_init){
			initAnimation();
			isAnim_init=true;
		}
	}
	/**
	 * 获取红点显示
	 */
	 private void getReadStatus() {
		// Sends a POST with the user's id, name and source_type 8. read_status is shown when the
		// server reports has_tobe_operated and hidden otherwise. Server and network errors only
		// show a toast.
		String url = UrlUtils.getUrl("gethomepagereadstatus");
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", 8);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				paramUtils.getRequestParams(),new RequestCallBack<String>(){

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						android.util.Log.e("tag_unread", "" + responseInfo.result);
						if (Parser.isSuccess(responseInfo)) {
							HomePageStatus status = Parser.toDataEntity(responseInfo,HomePageStatus.class);
							if(status.getHas_tobe_operated()){
								read_status.setVisibility(View.VISIBLE);
							}else{
								read_status.setVisibility(View.GONE);
							}
						} else {
							ToastUtils.show(DocumentActivity.this,Parser.getMsg(responseInfo.result));
						}
					
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(DocumentActivity.this, R.string.request_failed);
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.e("tag_position",position+"");
		if(position==1){
			Intent intent = new Intent();
			intent.setClass(this, DocumentListActivity.class);
			intent.putExtra("navigation", -1);
			intent.putExtra("status",-1);
			intent.putExtra("item","全部");
			intent.putExtra("poi", 0);
			startActivity(intent);
		}else if(position>=2 && position-2<lists.size()){
		// Before opening an unread document, passes an empty notification with id 1007 to
		// DifferentNotifications.hideBubble.
		if(!lists.get(position-2).is_read()){
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this.getBaseContext());
			Notification n = builder.build();
			DifferentNotifications.hideBubble(this.getBaseContext(), n, 1007);
		}
		Intent intent = new Intent(this,DocumentDetailsActivity.class);
		// The details screen gets the row's office id under the key officeId.
		intent.putExtra("officeId", lists.get(position-2).getOffice_id());
		startActivity(intent);
	}
	}
	
	
	/**
	 * Asks the server whether the user may open the details of list.get(position), sending the
	 * given source_type. If allowed, it clears bubble 1007 for an unread item and opens details
	 * with audit_id. Otherwise it shows the server's message. The dialog is dismissed in both
	 * callbacks.
	 */
	private void getPermission(final int position,int source_type){
		dialog.show();
		String url = UrlUtils.getUrl("cangetdetail");
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", list.get(position).getAudit_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				paramUtils.getRequestParams(), new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
					if(canPermit.isCan()){
						if(!list.get(position).isIs_read()){
							NotificationCompat.Builder builder = new NotificationCompat.Builder(
									getBaseContext());
							Notification n = builder.build();
							DifferentNotifications.hideBubble(getBaseContext(), n, 1007);
						}
						Intent intent = new Intent();
						intent.setClass(DocumentActivity.this,DocumentDetailsActivity.class);
						intent.putExtra("audit_id", list.get(position).getAudit_id());
						startActivity(intent);
					}else{
						ToastUtils.show(DocumentActivity.this,
								Parser.getMsg(responseInfo.result));
					}
				} else {
					ToastUtils.show(DocumentActivity.this, Parser.getMsg(responseInfo.result));
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(DocumentActivity.this, msg);
			
			}
			
		});
	}
	/**
	 * Each forward set moves a button from its current x and y to the matching itemN view and
	 * scales it from 1 to mf. Each reverse set goes from the itemN position back to the button's
	 * captured position and scales from mf to 1. All coordinates are read once, here.
	 */
	private void initAnimation() {
		AnimatorSet.Builder builder1 = animSet1.play(ObjectAnimator.ofFloat(approve_new,"x",approve_new.getX(),item1.getX()));
		ObjectAnimator anim11;
		anim11 = new ObjectAnimator();
		builder1.with(ObjectAnimator.ofFloat(approve_new,"y",approve_new.getY(),item1.getY()));
		ObjectAnimator anim12;
		anim12 = new ObjectAnimator();
		builder1.with(ObjectAnimator.ofFloat(approve_new,"scaleX",1,mf));
		ObjectAnimator anim13;
		anim13 = new ObjectAnimator();
		builder1.with(ObjectAnimator.ofFloat(approve_new,"scaleY",1,mf));
		
		AnimatorSet.Builder builder2 = animSet2.play(ObjectAnimator.ofFloat(approve_sendout,"x",approve_sendout.getX(),item2.getX()));
		ObjectAnimator anim21;
		anim21 = new ObjectAnimator();
		builder2.with(ObjectAnimator.ofFloat(approve_sendout,"y",approve_sendout.getY(),item2.getY()));
		ObjectAnimator anim22;
		anim22 = new ObjectAnimator();
		builder2.with(ObjectAnimator.ofFloat(approve_sendout,"scaleX",1,mf));
		ObjectAnimator anim23;
		anim23 = new ObjectAnimator();
		builder2.with(ObjectAnimator.ofFloat(approve_sendout,"scaleY",1,mf));
		
		AnimatorSet.Builder builder3 = animSet3.play(ObjectAnimator.ofFloat(approve_dealwith,"x",approve_dealwith.getX(),item3.getX()));
		ObjectAnimator anim31;
		anim31 = new ObjectAnimator();
		builder3.with(ObjectAnimator.ofFloat(approve_dealwith,"y",approve_dealwith.getY(),item3.getY()));
		ObjectAnimator anim32;
		anim32 = new ObjectAnimator();
		builder3.with(ObjectAnimator.ofFloat(approve_dealwith,"scaleX",1,mf));
		ObjectAnimator anim33;
		anim33 = new ObjectAnimator();
		builder3.with(ObjectAnimator.ofFloat(approve_dealwith,"scaleY",1,mf));
		
		AnimatorSet.Builder builder4 = animSet3.play(ObjectAnimator.ofFloat(approve_focused,"x",approve_focused.getX(),item4.getX()));
		ObjectAnimator anim41;
		anim41 = new ObjectAnimator();
		builder4.with(ObjectAnimator.ofFloat(approve_focused,"y",approve_focused.getY(),item4.getY()));
		ObjectAnimator anim42;
		anim42 = new ObjectAnimator();
		builder4.with(ObjectAnimator.ofFloat(approve_focused,"scaleX",1,mf));
		ObjectAnimator anim43;
		anim43 = new ObjectAnimator();
		builder4.with(ObjectAnimator.ofFloat(approve_focused,"scaleY",1,mf));
		
		AnimatorSet.Builder builder10 = animSet10.play(ObjectAnimator.ofFloat(approve_new,"x",item1.getX(),approve_new.getX()));
		ObjectAnimator anim101;
		anim101 = new ObjectAnimator();
		builder10.with(ObjectAnimator.ofFloat(approve_new,"y",item1.getY(),approve_new.getY()));
		ObjectAnimator anim102;
		anim102 = new ObjectAnimator();
		builder10.with(ObjectAnimator.ofFloat(approve_new,"scaleX",mf,1));
		ObjectAnimator anim103;
		anim103 = new ObjectAnimator();
		builder10.with(ObjectAnimator.ofFloat(approve_new,"scaleY",mf,1));
		
		AnimatorSet.Builder builder20 = animSet20.play(ObjectAnimator.ofFloat(approve_sendout,"x",item2.getX(),approve_sendout.getX()));
		ObjectAnimator anim201;
		anim201 = new ObjectAnimator();
		builder20.with(ObjectAnimator.ofFloat(approve_sendout,"y",item2.getY(),approve_sendout.getY()));
		ObjectAnimator anim202;
		anim202 = new ObjectAnimator();
		builder20.with(ObjectAnimator.ofFloat(approve_sendout,"scaleX",mf,1));
		ObjectAnimator anim203;
		anim203 = new ObjectAnimator();
		builder20.with(ObjectAnimator.ofFloat(approve_sendout,"scaleY",mf,1));
		
		AnimatorSet.Builder builder30 = animSet30.play(ObjectAnimator.ofFloat(approve_dealwith,"x",item3.getX(),approve_dealwith.getX()));
		ObjectAnimator anim301;
		anim301 = new ObjectAnimator();
		builder30.with(ObjectAnimator.ofFloat(approve_dealwith,"y",item3.getY(),approve_dealwith.getY()));
		ObjectAnimator anim302;
		anim302 = new ObjectAnimator();
		builder30.with(ObjectAnimator.ofFloat(approve_dealwith,"scaleX",mf,1));
		ObjectAnimator anim303;
		anim303 = new ObjectAnimator();
		builder30.with(ObjectAnimator.ofFloat(approve_dealwith,"scaleY",mf,1));
		
		AnimatorSet.Builder builder40 = animSet40.play(ObjectAnimator.ofFloat(approve_focused,"x",item4.getX(),approve_focused.getX()));
		ObjectAnimator anim401;
		anim401 = new ObjectAnimator();
		builder40.with(ObjectAnimator.ofFloat(approve_focused,"y",item4.getY(),approve_focused.getY()));
		ObjectAnimator anim402;
		anim402 = new ObjectAnimator();
		builder40.with(ObjectAnimator.ofFloat(approve_focused,"scaleX",mf,1));
		ObjectAnimator anim403;
		anim403 = new ObjectAnimator();
		builder40.with(ObjectAnimator.ofFloat(approve_focused,"scaleY",mf,1));
		
		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);
		// anim_up moves image_bg from 0 up by image_height times Const.ANIM_PERCENTAGE, truncated
		// to int, and anim_down moves it back. For example, a bottom of 400 and a factor of 0.25
		// would give a travel of 0 to -100.
		image_height = image_bg.getBottom();
		anim_up = ObjectAnimator.ofFloat(image_bg,"translationY",0,-(int)(image_height* Const.ANIM_PERCENTAGE)).setDuration(DURATION);
		anim_down = ObjectAnimator.ofFloat(image_bg,"translationY",-(int)(image_height* Const.ANIM_PERCENTAGE),0).setDuration(DURATION);
		anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				// Sets the height of view to the current translation plus image_height, so it
				// follows the image's moved bottom edge. At -100 with a height of 400, view
				// becomes 300 tall.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int)((Float)arg0.getAnimatedValue()+image_height);
				view.setLayoutParams(params);
			}
		});
		anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = (int)((Float)arg0.getAnimatedValue()+image_height);
				view.setLayoutParams(params);
			}
		});
		// State changes come from the image animators only, because the button sets run for the
		// same DURATION and start at the same moment.
		anim_up.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				// Set at the start, so a drag or a scroll during the animation cannot start
				// another one.
				is_spread = SCROLLING;
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				is_spread = UP;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		anim_down.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				is_spread = SCROLLING;
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				is_spread = DOWN;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
    }

    /**
     * Starts all button sets together with the image slide. Every animator has the same duration,
     * so they finish together.
     */
    private void scrollUp() {
    	animSet1.start();
    	animSet2.start();
    	animSet3.start();
    	animSet4.start();
    	anim_up.start();
    }
    private void scrollDown() {
    	animSet10.start();
    	animSet20.start();
    	animSet30.start();
    	animSet40.start();
    	anim_down.start();
    }
	class ListviewGesture implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent,
				float arg2, float arg3) {
			// startEvent is the first touch of the gesture and moveEvent the current one. A finger
			// that has moved up more than 10 px collapses the header, but only from DOWN. Touching
			// at y 500 and moving to 480 gives 20, which collapses it.
			if(startEvent!=null&&moveEvent!=null){
			if (startEvent.getY() - moveEvent.getY() > 10
					&& is_spread == DOWN) {
				scrollUp();
			}}
			// Returns false, so this callback does not report the drag as consumed.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
		
	}

	@Override
	public void onClick(View v) {
		// The three list shortcuts open DocumentListActivity with navigation and poi set to 1, 2
		// or 3, status -1 and a title label. The empty view and layout_reload both reload the
		// first page.
		switch (v.getId()) {
		case R.id.approve_new://跳转到新建公文界面
			Intent intent = new Intent(this,NewDocumentActivity.class);
			startActivity(intent);
			break;
		case R.id.approve_dealwith_layout://待我处理
			Intent intent2 = new Intent();
			intent2.setClass(this, DocumentListActivity.class);
			intent2.putExtra("navigation", 1);
			intent2.putExtra("status",-1);
			intent2.putExtra("item","待我处理");
			intent2.putExtra("poi", 1);
			startActivity(intent2);
			break;
		case R.id.approve_sendout://我发出的
			Intent intent3 = new Intent();
			intent3.setClass(this, DocumentListActivity.class);
			intent3.putExtra("navigation", 2);
			intent3.putExtra("status",-1);
			intent3.putExtra("item", "我发出的");
			intent3.putExtra("poi", 2);
			startActivity(intent3);
			break;
		case R.id.approve_focused://我关注的
			Intent intent4 = new Intent();
			intent4.setClass(this, DocumentListActivity.class);
			intent4.putExtra("navigation", 3);
			intent4.putExtra("status",-1);
			intent4.putExtra("item", "我关注的");
			intent4.putExtra("poi", 3);
			startActivity(intent4);
			break;
		case R.id.iv_approve_back:
			finish();
			break;
		case R.id.tv_empty:
			page = 1;
			getDocListData(false);
		
			break;
		case R.id.layout_reload:
			page = 1;
			getDocListData(false);
			break;
		default:
			break;
		}
	}
}
