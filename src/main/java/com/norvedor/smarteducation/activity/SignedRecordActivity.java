/*
 * Shows the signed-in user's sign-in records in a pull-to-refresh list, with two title tabs and,
 * under the second tab, a two-segment control. Each tab or segment click sets the request type,
 * resets paging to page 1 and calls getUserSignList. That method fetches 20 records per page and
 * either replaces (page 1) or extends the list that the adapter shows. Pull-to-refresh and
 * load-more go through the same method, so page and type are shared state that must be set before
 * each call. On a network failure it shows either the load-fail layout or a dialog, depending on
 * whether rows are already loaded.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.norvedor.smarteducation.adapter.SignListAdapter;
import com.norvedor.smarteducation.bean.Sign;
import com.norvedor.smarteducation.bean.SignData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlView;
import com.norvedor.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_mysignedrecord)
public class SignedRecordActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	
	@ViewInject(R.id.listview)
	XListView listview;
	
	SignListAdapter adapter;
	
	@ViewInject(R.id.tv_empty)
	TextView mEmptyView;
	Dialog dialog;
    Dialog netDialog;
	private TranslateAnimation anima;
	/**
	 * Width of one segment in pixels, used as the step for the cursor animation.
	 */
	private int bmpW;
	@ViewInject(R.id.cursor_layout)
	 private LinearLayout  cursor_layout;//动态方块布局
	@ViewInject(R.id.cursor_outlayout)
	 private LinearLayout cursor_outlayout;
	@ViewInject(R.id.public_item_1)
	 private TextView mItemTitle1;
	@ViewInject(R.id.public_item_2)
	 private TextView mItemTitle2;
	@ViewInject(R.id.bbs_control)
	 private UnderlineSegmentControlView mControlView;
	@ViewInject(R.id.layout_load_fail)
	 private ViewGroup mLoadFailLayout;
	/**
	 * Current x offset of the cursor in pixels; the next animation starts from here.
	 */
	private int beforePosition = 0;//之前选中项的偏移位置
	
	List<Sign> list = new ArrayList<Sign>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
	    netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		// The adapter is built over the same list instance that getUserSignList mutates in place
		// before calling notifyDataSetChanged.
		adapter = new SignListAdapter(list,this);
		listview.setAdapter(adapter);
		// Load-more stays off until a response reports has_next_page == 1.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		
		
		mItemTitle1.setText("我的考勤");
	    mItemTitle2.setText("外勤签到");
		mControlView.setSegmentText(0, "我的签到");
		mControlView.setSegmentText(1, "我收到的");
		
		//查询分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
	
		// There are two segments, so each takes half the screen; on a 1080-pixel-wide display bmpW
		// is 540.
		bmpW = screenWidth/2;
		
		mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {
			
			@Override
			public void onSegmentControlViewClick(View v, int position) {
				switch (position) {
				case 0://我的签到
					// The segment choice updates bbs_index, which is copied into type below and is
					// also reused by later clicks on the second title tab.
					bbs_index = 2;
					break;

				case 1://我收到的
					bbs_index = 3;
					
					break;

				default:
					break;
				}
				type = bbs_index;
				page = 1;
				getUserSignList();
				
				anima = null;
				// Slides the cursor from the last offset to the chosen segment; with bmpW 540,
				// choosing segment 1 from segment 0 moves it from 0 to 540, and choosing segment 0
				// again moves it from 540 back to 0.
				anima = new TranslateAnimation(beforePosition,bmpW * position, 0, 0);
				anima.setFillAfter(true);// True:图片停在动画结束位置
				// A 10 ms duration makes the move look like an instant jump.
				anima.setDuration(10);
				cursor_layout.startAnimation(anima);
				
				// Stored so the next animation starts where this one ended, since fillAfter keeps
				// the cursor drawn there.
				beforePosition = bmpW * position;
			}
		});
		
		// The first load uses the initial values, type 1 and page 1.
		getUserSignList();
	}
	
	
	@OnClick(R.id.title_left_layout)
	private void onBackClick(View v){
		finish();
	}
	@OnClick(R.id.public_item_1)
	private void onItem1Click(View v){
		setOnItem1();
		// Type 1 is the first tab's fixed request type; page is reset so the response replaces the
		// list instead of appending to it.
		type =1;
		page = 1;
		getUserSignList();
		
	}
	
	@OnClick(R.id.public_item_2)
	private void onItem2Click(View v){
		setOnItem2();
		// Reuses the last segment choice; before any segment click bbs_index is still 4, so 4 is
		// sent.
		type =bbs_index;
		page = 1;
		getUserSignList();
		
	}
	
	
	private void setOnItem1() {
		//设置标题区背景样式
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
		mItemTitle2.setBackgroundColor(Color.TRANSPARENT);
		// The segment control and its cursor apply only to the second tab, so both are hidden
		// here.
		mControlView.setVisibility(View.GONE);
		cursor_outlayout.setVisibility(View.GONE);
		
		
	}
	private void setOnItem2() {
		//设置标题区背景样式
		mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
		mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
		mItemTitle1.setBackgroundColor(Color.TRANSPARENT);
		mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);
		mControlView.setVisibility(View.VISIBLE);
		cursor_outlayout.setVisibility(View.VISIBLE);
		
	}

	
	private int page = 1;
	private int type = 1;
	/**
	 * Type sent for the second tab: 2 or 3 once a segment is picked, 4 until then.
	 */
	private int bbs_index = 4;
	private void getUserSignList(){
		// The empty and failure views are hidden first, so only the list shows while loading.
		dialog.show();
		mEmptyView.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);

		AppLoader app = AppLoader.getInstance();
		UserInfo info = app.getmUserInfo();
		
		HttpUtils http = new HttpUtils();
		// The same argument order as the sign-record fragments: user, page, size, type.
		String url = UrlUtils.getUrl("getsignlist", info.getUser_id(), page, 20, type);
		http.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), 
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					SignData data = Parser.toDataEntity(responseInfo, SignData.class);
					
					// Page 1 (first load, refresh, tab or segment change) replaces the contents;
					// later pages append.
					if (page == 1) {
						list.clear();
					}
					
					list.addAll(data.getList());
					adapter.notifyDataSetChanged();
					
					if (list.size() > 0) {
						mEmptyView.setVisibility(View.GONE);
					}else{
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("没有签到记录");
					}
					
					// The server flag alone decides whether another page can be pulled.
					if (data.getHas_next_page() == 1) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}
					
				} else {
					ToastUtils.show(SignedRecordActivity.this, Parser.getMsg(responseInfo.result));
				}
				
				// Ends any refresh or load-more animation, whether or not the server reported
				// success.
				stopLoad();
			}
			

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(SignedRecordActivity.this, msg);
				stopLoad();
				// If a first-page request fails with nothing on screen, the list is swapped for
				// the load-fail layout; otherwise the loaded rows stay and the network dialog is
				// shown, but not a second time while it is still visible.
				if (list.size() == 0 && page == 1) {
					showLoadFailLayout();
				} else {
					if (netDialog != null && !netDialog.isShowing()) {
						netDialog.show();
					}
				}
				if (page > 1) {
					page--;
				}
			}
		});
	}
	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of the data list, so position 0 maps to no record and is
		// ignored; position 3 reads list.get(2).
		int index = position-1;
		if (index < 0) {
			return;
		}
		// Only records of type 3 open a detail screen, which receives the record's sign_id.
		if(list.get(index).getType() == 3){
			Intent intent = new Intent(this,SignedDetailActivity.class);
			intent.putExtra("sign_id", list.get(index).getSign_id());
			startActivity(intent);
		}
		
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 with the current type, so the response replaces the list.
		page = 1;
		getUserSignList();
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request and is rolled back if the request fails, so
		// the next pull asks for the same page again.
		page++;
		getUserSignList();
	}


	private void stopLoad() {
		// Both are stopped because the same request method serves refresh and load-more.
		listview.stopLoadMore();
		listview.stopRefresh();
	}
	
}
