/*
 * Shows the current user's task list under a header of shortcut buttons that shrink into a compact
 * title bar when the list is swiped up. onResume, pull-to-refresh, the reload button and notices
 * each fetch page 1 with getTaskList, and load-more fetches the next page; every list response
 * then triggers getReadStatus to toggle a badge. A tapped task row first asks the server through
 * getPermission whether its detail may be opened. The header animations are built once, on the
 * first window-focus change after layout, and the shared is_spread state keeps the gesture
 * listener and the scroll listener from starting an animation while one is running.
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
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.adapter.TaskHomeAdapter;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.HomePageStatus;
import com.norvedor.smarteducation.bean.TaskItem;
import com.norvedor.smarteducation.bean.TasksData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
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

@ContentView(R.layout.activity_task)
public class TaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * True until the first successful list response, so the progress dialog appears only for the
	 * initial load; a failed request leaves it true, so the next request shows the dialog again.
	 */
	private boolean firsttime = true;
	/**
	 * Backing list shared with the adapter; page 1 replaces its contents and later pages are
	 * appended to it.
	 */
	private List<TaskItem> list = new ArrayList<>();
	private TaskHomeAdapter adapter;
	private Dialog dialog;
	private Dialog netDialog;
	/**
	 * searchStr, source and status are never reassigned in this class, so every list request sends
	 * these same filter values.
	 */
	private String searchStr = "";
	private int source = 0;
	private int status = 0;
	/**
	 * Page number of the last list request. Load-more raises it before sending, and a failed
	 * load-more lowers it again.
	 */
	private int page = 1;
	/**
	 * Sent as source_type by getReadStatus; getPermission takes its own parameter of the same name
	 * instead.
	 */
	private int source_type = 1;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.task_new)
	private TextView approve_new;
	@ViewInject(R.id.task_sendout)
	private TextView approve_sendout;
	@ViewInject(R.id.task_dealwith_layout)
	private RelativeLayout approve_dealwith;
	@ViewInject(R.id.task_focused)
	private TextView approve_focused;
	@ViewInject(R.id.item1)
	private TextView item1;
	@ViewInject(R.id.item2)
	private RelativeLayout item2;
	@ViewInject(R.id.item3)
	private TextView item3;
	@ViewInject(R.id.item4)
	private TextView item4;
	@ViewInject(R.id.read_status)
	private ImageView read_status;
	// 监听ListView滑动
	GestureDetector mGestureDetector;
	private static int UP = 1;
	private static int DOWN = 2;
	private static int SCROLLING = 3;
	/**
	 * Header state: DOWN is expanded, UP is collapsed, and SCROLLING is set while anim_up or
	 * anim_down runs, which blocks both triggers until the animation ends.
	 */
	private int is_spread = DOWN;
	@ViewInject(R.id.image_bg)
	private ImageView image_bg;
	@ViewInject(R.id.view)
	private View view;
	UserInfo info;
	AnimatorSet animSet1;// 移动到上面
	AnimatorSet animSet2;
	AnimatorSet animSet3;
	AnimatorSet animSet4;
	AnimatorSet animSet10; // 恢复初始位置
	AnimatorSet animSet20;
	AnimatorSet animSet30;
	AnimatorSet animSet40;
	ObjectAnimator anim_up;
	ObjectAnimator anim_down;
	/**
	 * Bottom edge of image_bg, read once the layout is done; it is the base for the animated
	 * height of view.
	 */
	private int image_height;
	private boolean isAnim_init = false;
	/**
	 * Scale that the header buttons shrink to in the collapsed bar; the restore sets scale them
	 * back to 1.
	 */
	private float mf = 0.75f;
	/**
	 * Length of every header animation, in milliseconds.
	 */
	private int DURATION = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before Init, because Init uses the injected list and header views.
		ViewUtils.inject(this);
		Init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen starting again from page 1.
		page = 1;
		getTaskList(page);
	}

	@Override
	public void onNoticeRefresh() {
		page = 1;
		getTaskList(page);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void Init() {
		animSet1 = new AnimatorSet();
		animSet2 = new AnimatorSet();
		animSet3 = new AnimatorSet();
		animSet4 = new AnimatorSet();
		animSet10 = new AnimatorSet();
		animSet20 = new AnimatorSet();
		animSet30 = new AnimatorSet();
		animSet40 = new AnimatorSet();
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
		mGestureDetector = new GestureDetector(this, new ListviewGesture());
		// Load-more starts disabled and is switched on only when a list response reports a further
		// page.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.addHeaderView(initHeaderView(), null, true);
		adapter = new TaskHomeAdapter(list, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ListviewGesture returns false from its callbacks, so touches still reach the
				// list's own scrolling after the detector has looked at them.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Expands the header again once the list is back at its first row, but only if it
				// is fully collapsed and the animations exist; SCROLLING is ignored so an
				// animation is not interrupted.
				if (firstVisibleItem == 0 && is_spread == UP && isAnim_init) {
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

	// 初始化标题栏动画
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus change only, because view positions are laid out by then; the
		// animators capture these coordinates and never recompute them.
		if (!isAnim_init) {
			initAnimation();
			isAnim_init = true;
		}
	}

	@OnClick(R.id.task_new)
	private void onTasknewClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, NewTaskActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.nav_back)
	private void onBackClick(View v) {
		this.finish();
	}

	@OnClick(R.id.task_dealwith_layout)
	private void onTaskDealwithClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TaskListActivity.class);
		intent.putExtra("source", 1);
		// TaskListActivity also receives its label and source through these AppLoader static
		// fields, which are set just before the activity starts.
		AppLoader.task_showText1 = "我执行的";
		AppLoader.task1 = 1;
		startActivity(intent);
	}

	@OnClick(R.id.task_sendout)
	private void onTaskSendoutClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TaskListActivity.class);
		intent.putExtra("source", 2);
		AppLoader.task_showText1 = "我发起的";
		AppLoader.task1 = 2;
		startActivity(intent);
	}

	@OnClick(R.id.task_focused)
	private void onTaskFocusedClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TaskListActivity.class);
		intent.putExtra("source", 4);
		AppLoader.task_showText1 = "我关注的";
		AppLoader.task1 = 4;
		startActivity(intent);
	}

	/**
	 * index is the page to fetch, 20 rows per page. A page-1 response replaces the list, and any
	 * other page is appended to it.
	 */
	private void getTaskList(final int index) {

		if (firsttime) {
			dialog.show();
		}
		// Clears any earlier failure or empty state so the list is visible while the request runs.
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		String url = UrlUtils.getUrl("getTaskList", info.getUser_id(), index, 20, searchStr, source, status);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						if (Parser.isSuccess(responseInfo)) {
							// Only page 1 clears the list, so a refresh replaces the rows and a
							// load-more keeps them.
							if (index == 1) {
								list.clear();
							}
							TasksData data = Parser.toDataEntity(responseInfo, TasksData.class);
							list.addAll(data.getList());
							// The empty text is shown only when the list holds no rows at all
							// after merging, not merely when this page is empty.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有协同");
							} else {
								mEmptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							listview.stopRefresh();
							// has_next_page equal to 1 turns on pull-to-load; any other value
							// turns it off, so a load-more past the last page cannot start.
							if (data.getHas_next_page() == 1) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
						}

						// Runs after every list response, even when Parser rejects the response
						// body.
						getReadStatus();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (firsttime) {
							dialog.dismiss();
						}
						listview.stopRefresh();
						listview.stopLoadMore();
						// Undoes the increment from onLoadMore, so a retry asks for the same page:
						// a failed page 3 sets page back to 2. The page == index check skips the
						// rollback when a later request, such as a refresh to page 1, has already
						// changed page.
						if (index > 1 && page == index) {
							page--;
						}
						// A failed first page with nothing to show replaces the list with the
						// reload layout; otherwise the rows already shown stay, and the network
						// error dialog opens unless it is already showing.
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

	// 获取工作待办消息提示状态
	private void getReadStatus() {
		// Posts the user's id, name and source_type; the read_status badge is shown when the
		// response reports items waiting to be handled and hidden otherwise.
		String url = UrlUtils.getUrl("gethomepagereadstatus");
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							HomePageStatus status = Parser.toDataEntity(responseInfo, HomePageStatus.class);
							if (status.getHas_tobe_operated()) {
								read_status.setVisibility(View.VISIBLE);
							} else {
								read_status.setVisibility(View.GONE);
							}
						} else {
							ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(TaskActivity.this, msg);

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
		// Positions 0 and 1 are not task rows; position 2 maps to list index 0. Any lower position
		// opens the list by source, with source 0, and leaves AppLoader.task1 unchanged.
		if (position - 2 >= 0) {
			getPermission(position - 2, 1);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, TaskListActivity.class);
			intent.putExtra("source", 0);
			AppLoader.task_showText1 = "按来源";
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getTaskList(page);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and a failure rolls it back.
		page++;
		getTaskList(page);
	}

	@OnClick(R.id.load_fail)
	private void onReload(View view) {
		page = 1;
		getTaskList(page);
	}

	/**
	 * position is an index into list and is read again when the response arrives; source_type here
	 * hides the field of the same name and is 1 for the only caller.
	 */
	private void getPermission(final int position, final int source_type) {
		dialog.show();
		String url = UrlUtils.getUrl("cangetdetail");
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id()); // 用户id
		paramUtils.addBizParam("user_name", info.getTrue_name()); // 客户端登录的用户名
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", list.get(position).getTask_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
							// Only when the server grants access does it open the detail screen
							// with the task's id; a refusal or a rejected response shows the
							// server's message as a toast.
							if (canPermit.isCan()) {
								// An unread task (is_read 0) clears the app badge through
								// DifferentNotifications, using an empty notification built just
								// for that call.
								if (list.get(position).getIs_read() == 0) {
									// 未读任务，隐藏角标提示
									android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
											getBaseContext());
									Notification n = builder.build();
									DifferentNotifications.hideBubble(getBaseContext(), n, 1007);
								}

								Intent intent = new Intent();
								intent.setClass(TaskActivity.this, TaskDetailAcitivity.class);
								intent.putExtra("task_id", list.get(position).getTask_id());
								startActivity(intent);
							} else {
								ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
							}
						} else {
							ToastUtils.show(TaskActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(TaskActivity.this, msg);
					}
				});
	}

	// 标题栏动画
	private void initAnimation() {
		// Collapse sets: each header button moves from its laid-out position to the position of
		// its matching placeholder view (item1 to item4) and shrinks to mf.
		animSet1.play(ObjectAnimator.ofFloat(approve_new, "x", approve_new.getX(), item1.getX())).with(
				ObjectAnimator.ofFloat(approve_new, "y", approve_new.getY(), item1.getY()))
				.with(ObjectAnimator.ofFloat(approve_new, "scaleX", 1f, mf))
				.with(ObjectAnimator.ofFloat(approve_new, "scaleY", 1f, mf));

		animSet2.play(ObjectAnimator.ofFloat(approve_sendout, "x", approve_sendout.getX(), item2.getX())).with(
				ObjectAnimator.ofFloat(approve_sendout, "y", approve_sendout.getY(), item2.getY()))
				.with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", 1f, mf))
				.with(ObjectAnimator.ofFloat(approve_sendout, "scaleY", 1f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_dealwith, "x", approve_dealwith.getX(), item3.getX())).with(
				ObjectAnimator.ofFloat(approve_dealwith, "y", approve_dealwith.getY(), item3.getY()))
				.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", 1f, mf)).with(ObjectAnimator.ofFloat(approve_dealwith, "scaleY", 1f, mf));

		animSet3.play(ObjectAnimator.ofFloat(approve_focused, "x", approve_focused.getX(), item4.getX())).with(
				ObjectAnimator.ofFloat(approve_focused, "y", approve_focused.getY(), item4.getY()))
				.with(ObjectAnimator.ofFloat(approve_focused, "scaleX", 1f, mf)).with(ObjectAnimator.ofFloat(approve_focused, "scaleY", 1f, mf));

		// Restore sets: the same moves and scaling in reverse, from the placeholder positions back
		// to the captured layout positions at scale 1.
		animSet10.play(ObjectAnimator.ofFloat(approve_new, "x", item1.getX(), approve_new.getX())).with(
				ObjectAnimator.ofFloat(approve_new, "y", item1.getY(), approve_new.getY()))
				.with(ObjectAnimator.ofFloat(approve_new, "scaleX", mf, 1f))
				.with(ObjectAnimator.ofFloat(approve_new, "scaleY", mf, 1f));

		animSet20.play(ObjectAnimator.ofFloat(approve_sendout, "x", item2.getX(), approve_sendout.getX())).with(
				ObjectAnimator.ofFloat(approve_sendout, "y", item2.getY(), approve_sendout.getY()))
				.with(ObjectAnimator.ofFloat(approve_sendout, "scaleX", mf, 1f))
				.with(ObjectAnimator.ofFloat(approve_sendout, "scaleY", mf, 1f));

		animSet30.play(ObjectAnimator.ofFloat(approve_dealwith, "x", item3.getX(), approve_dealwith.getX())).with(
				ObjectAnimator.ofFloat(approve_dealwith, "y", item3.getY(), approve_dealwith.getY()))
				.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleX", mf, 1f))
				.with(ObjectAnimator.ofFloat(approve_dealwith, "scaleY", mf, 1f));

		animSet40.play(ObjectAnimator.ofFloat(approve_focused, "x", item4.getX(), approve_focused.getX())).with(
				ObjectAnimator.ofFloat(approve_focused, "y", item4.getY(), approve_focused.getY()))
				.with(ObjectAnimator.ofFloat(approve_focused, "scaleX", mf, 1f)).with(ObjectAnimator.ofFloat(approve_focused, "scaleY", mf, 1f));
		animSet1.setDuration(DURATION);
		animSet2.setDuration(DURATION);
		animSet3.setDuration(DURATION);
		animSet4.setDuration(DURATION);
		animSet10.setDuration(DURATION);
		animSet20.setDuration(DURATION);
		animSet30.setDuration(DURATION);
		animSet40.setDuration(DURATION);
		// getBottom is measured inside the parent, so the collapse offset is that height times
		// Const.ANIM_PERCENTAGE, truncated to an int.
		image_height = image_bg.getBottom();
		anim_up = ObjectAnimator.ofFloat(image_bg, "translationY", 0, -(int) (image_height * Const.ANIM_PERCENTAGE))
				.setDuration(DURATION);
		anim_down = ObjectAnimator
				.ofFloat(image_bg, "translationY", -(int) (image_height * Const.ANIM_PERCENTAGE), 0)
				.setDuration(DURATION);
		anim_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				android.view.ViewGroup.LayoutParams lp = (android.view.ViewGroup.LayoutParams) view.getLayoutParams();
				// The animated value runs from 0 down to minus the offset, so view's height
				// follows image_height plus that value: with image_height 400 and an offset of
				// 100, the height drops from 400 to 300 while collapsing and rises back while
				// expanding.
				lp.height = (int) ((float) animation.getAnimatedValue() + image_height);
				view.setLayoutParams(lp);
			}
		});
		anim_down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				android.view.ViewGroup.LayoutParams lp = (android.view.ViewGroup.LayoutParams) view.getLayoutParams();
				lp.height = (int) ((float) animation.getAnimatedValue() + image_height);
				view.setLayoutParams(lp);
			}
		});

		anim_up.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Only anim_up and anim_down change is_spread; the AnimatorSets run alongside them
				// for the same DURATION but do not change the state.
				is_spread = SCROLLING;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Marks the header collapsed, which lets the list's onScroll expand it once the
				// first row is visible again.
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
				// Marks the header expanded, which lets a new upward swipe collapse it.
				is_spread = DOWN;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	/**
	 * 标题栏向上滑动
	 */
	private void scrollUp() {
		// Starts the four collapse sets together with image_bg's upward move. Callers start this
		// only when is_spread is DOWN, so is_spread passes through SCROLLING to UP.
		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		anim_up.start();

	}

	/**
	 * 标题栏向下滑动
	 */
	private void scrollDown() {

		// Mirror of scrollUp: starts the restore sets and anim_down together, and is called only
		// when is_spread is UP and the list shows its first row.
		animSet10.start();
		animSet20.start();
		animSet30.start();
		animSet40.start();
		anim_down.start();

	}

	/**
	 * Detects an upward swipe on the list. Every callback returns false, so it only watches the
	 * gestures and never consumes them.
	 */
	class ListviewGesture implements GestureDetector.OnGestureListener {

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
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 手指向上滑动超过10像素时收起标题栏
			if (e1.getY() - e2.getY() > 10 && is_spread == DOWN) {
				scrollUp();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}

	}

}
