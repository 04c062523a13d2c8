/*
 * Shows a paged list of the user's tasks, filtered by two drop-down menus (source and status), and
 * opens a task's detail screen only after the server grants access. getTaskList is the single
 * fetch path. onResume, the filter selections, pull-to-refresh, the reload button and
 * onNoticeRefresh all reset page to 1 before calling it, while load-more reuses page, which each
 * successful response advances. The firsttime flag decides whether the blocking progress dialog is
 * shown. The menu titles and the task1/task2 values handed to the menus live in static AppLoader
 * fields, which onDestroy resets.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvedor.smarteducation.adapter.TasksAdapter;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.TaskItem;
import com.norvedor.smarteducation.bean.TasksData;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.McHorizontalScrollView;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.norvedor.smarteducation.widget.cascadingmenu.StoreConsts;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作任务
 */
@ContentView(R.layout.fragment_task)
public class TaskListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.expandtabview)
	private ExpandTabView mExpandTabView;
	@ViewInject(R.id.id_horizontalscrollview)
	private McHorizontalScrollView mcHorizontalScrollView;
	@ViewInject(R.id.id_gallery)
	private LinearLayout mGallery;
	private ViewLeft mOrderView1;
	private ViewLeft mOrderView2;

	/**
	 * Backs the adapter and is changed in place (cleared, appended), so the adapter sees new rows
	 * after notifyDataSetChanged; assigning a new list here would leave the adapter showing the
	 * old one.
	 */
	private List<TaskItem> list = new ArrayList<TaskItem>();
	@ViewInject(R.id.tasklistView)
	private XListView mXListView;
	// 当前页码
	private int page = 1;
	@ViewInject(R.id.tv_public_title)
	private TextView title;

	private TasksAdapter adapter;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.iv_operate)
	private ImageView mOperate;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	private Dialog dialog;
	@ViewInject(R.id.search_layout)
	private RelativeLayout search_layout;
	/**
	 * Passed as the search argument of every list URL; issearch only picks which empty-list text
	 * is shown.
	 */
	private String searchStr = "";
	private boolean issearch = false;
	private Dialog netDialog;
	PopupWindow popupWindow;
	/**
	 * Both start from the Intent extras (default 0), are replaced by the value picked in the
	 * matching filter menu, and go into every list request.
	 */
	private int source = 0; // 来源分类
	private int status = 0; // 状态分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * While true, getTaskList shows the progress dialog and the success callback dismisses it and
	 * clears the flag. Filter changes set it again, and onRefresh clears it so a pull-to-refresh
	 * gets no dialog.
	 */
	private boolean firsttime = true;

	private void initData() {
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");

		mOperate.setVisibility(View.VISIBLE);
		mOperate.setImageResource(R.drawable.task_add);
		title.setText(getString(R.string.task));
		source = getIntent().getIntExtra("source", 0);
		status = getIntent().getIntExtra("status", 0);
		netDialog = DialogUtil.showNetworkErrorDialog(this,
				R.string.network_error_title);
		// Load-more stays off until a response reports a next page.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		adapter = new TasksAdapter(this, list);
		mXListView.setAdapter(adapter);
		if (source == 1 || source == 2) {
		} else {
			if (source != 4) {
			}
		}

		showCate();
	}

	/**
	 * 筛选分类
	 */
	private String[] textArray = { "", "" };
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private void showCate() {
		mExpandTabView.setVisibility(View.VISIBLE);
		// Menu 1 offers values 0–5 and menu 2 values 0–4; a chosen value becomes source or status
		// directly through the listeners below.
		mOrderView1 = new ViewLeft(this, StoreConsts.mTaskFilter1,
				new long[] { 0L, 1L, 2L, 3L, 4L, 5L }, AppLoader.task1, 3, true, 2);

		mOrderView2 = new ViewLeft(this, StoreConsts.mTaskFilter2,
				new long[] { 0L, 1L, 2L, 3L, 4L }, AppLoader.task2, 5, true, 2);

		mViewArray.clear();
		mViewArray.add(mOrderView1);
		mViewArray.add(mOrderView2);

		// Header titles come from AppLoader, so a chosen filter's text is kept on the shared
		// static fields until onDestroy resets them.
		textArray[0] = AppLoader.task_showText1;
		textArray[1] = AppLoader.task_showText2;

		mExpandTabView.setValue(
				new ArrayList<String>(Arrays.asList(textArray)), mViewArray,
				true);

		mOrderView1
				.setOnSelectListener(new ViewLeft.OnSelectListener() {
					@Override
					public void getValue(long value, String showText) {
						// Closes the open menu before reloading. Picking value 2 in menu 1 sets
						// source to 2, restarts at page 1 and shows the dialog again.
						mExpandTabView.onPressBack();
						page = 1;
						source = (int) value;
						// Choosing "全部" shows the default header text instead of the item text.
						if (showText.equals("全部")) {
							AppLoader.task_showText1 = "按来源";
						} else {
							AppLoader.task_showText1 = (showText);
						}
						mExpandTabView.setTitle(AppLoader.task_showText1, 0);
						firsttime = true;
						getTaskList(page);
					}
				});

		mOrderView2
				.setOnSelectListener(new ViewLeft.OnSelectListener() {
					@Override
					public void getValue(long value, String showText) {
						mExpandTabView.onPressBack();
						page = 1;
						status = (int) value;
						if (showText.equals("全部")) {
							AppLoader.task_showText2 = "按状态";
						} else {
							AppLoader.task_showText2 = (showText);
						}
						mExpandTabView.setTitle(AppLoader.task_showText2, 1);
						firsttime = true;
						getTaskList(page);
					}
				});
	}

	/**
	 * 新建任务
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_operate)
	private void onOperateClick(View v) {
		Intent intent = new Intent();
		intent.setClass(TaskListActivity.this, NewTaskActivity.class);
		startActivity(intent);
	}

	/**
	 * Refetches page 1 every time the screen returns, for example after NewTaskActivity. firsttime
	 * is not reset here, so only the first load shows the dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		getTaskList(page);
	}

	@Override
	public void onNoticeRefresh() {
		page = 1;
		getTaskList(page);
	}

	/**
	 * Restores the shared filter state so the next opening of this screen starts with default
	 * titles.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLoader.task1 = 0;
		AppLoader.task2 = 0;
		AppLoader.task_showText1 = "按来源";
		AppLoader.task_showText2 = "按状态";
	}

	/**
	 * 查询任务列表信息解析
	 * 
	 */
	private void getTaskList(final int index) {
		if (firsttime) {
			dialog.show();
		}
		mXListView.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		UserInfo userInfo = AppLoader.getmUserInfo();
		String url = UrlUtils.getUrl("getTaskList", userInfo.getUser_id(),
				index, 20, searchStr, source, status);
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils()
				.getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// firsttime is cleared only on success, so after a failed first load the next
				// request shows the dialog again.
				if (firsttime) {
					dialog.dismiss();
					firsttime = false;
				}
				stopLoad();
				if (Parser.isSuccess(responseInfo)) {
					// The old rows are cleared only once page 1 has arrived, so they stay visible
					// during a refresh.
					if (index == 1) {
						list.clear();
					}
					TasksData data = Parser.toDataEntity(responseInfo,
							TasksData.class);
					list.addAll(data.getList());
					// The check runs on the merged list, so an empty later page leaves the
					// existing rows shown.
					if (list.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText(issearch ? "没有搜索到相关内容" : "没有协同");
					} else {
						mEmptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// Advanced only on success, so a failed load-more retries the same page.
					page++;

					if (data.getHas_next_page() > 0) {
						mXListView.setPullLoadEnable(true);
					} else {
						mXListView.setPullLoadEnable(false);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (firsttime) {
					dialog.dismiss();
				}
				stopLoad();
				// A failure with nothing yet shown swaps the list for the reload layout. Otherwise
				// the current rows stay, and the network dialog is shown unless it is already
				// open.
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
	 * 进入搜索界面，选择类型进行搜索
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_search)
	private void onSearchClick(View v) {
		startActivity(new Intent(this, SearchActivityTask.class));
	}

	@OnClick(R.id.iv_back)
	private void onBackClick(View v) {
		finish();
	}

	/**
	 * Called on every response so neither the refresh nor the load-more state is left running.
	 */
	private void stopLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	private void showLoadFailLayout() {
		mLoadFailLayout.setVisibility(View.VISIBLE);
		mXListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		page = 1;
		getTaskList(page);
	}

	@Override
	public void onRefresh() {
		firsttime = false;
		page = 1;
		getTaskList(page);
	}

	@Override
	public void onLoadMore() {
		getTaskList(page);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position 0 has no list entry. Rows map to list index position - 1, so position 3 opens
		// list.get(2).
		if (position - 1 < 0)
			return;
		getPermission(position, 1);
	}

	/**
	 * Asks the server whether this user may open the task (source_type 1 from onItemClick). The
	 * dialog is shown here regardless of firsttime and is dismissed in both callbacks.
	 */
	private void getPermission(final int position, int source_type) {
		dialog.show();
		String url = UrlUtils.getUrl("cangetdetail");
		UserInfo userInfo = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();

		paramUtils.addBizParam("user_id", userInfo.getUser_id());
		paramUtils.addBizParam("user_name", userInfo.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", list.get(position - 1).getTask_id());

		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				paramUtils.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(TaskListActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							
							CanPermit permit = (CanPermit) Parser
									.toDataEntity(responseInfo,
											CanPermit.class);
							// The detail screen opens only when the server grants access;
							// otherwise the server's message is shown.
							if (permit.isCan()) {
								// For an unread task, a bubble with id 1007 is hidden before the
								// detail screen opens. The Notification is built from an empty
								// builder only to be passed to hideBubble.
								if (list.get(position - 1).getIs_read() == 0) {
									// 取消任务通知气泡
									NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
											getBaseContext());
									Notification noti = mBuilder.build();
									DifferentNotifications.hideBubble(
											getBaseContext(), noti,
											1007);
								}
								Intent intent = new Intent();
								intent.setClass(TaskListActivity.this,
										TaskDetailAcitivity.class);
								intent.putExtra("task_id",
										list.get(position - 1).getTask_id());
								intent.putExtra("task_title",
										list.get(position - 1).getTitle());
								intent.putExtra("is_speak", false);
								startActivity(intent);
							} else {
								ToastUtils.show(TaskListActivity.this,
										Parser.getMsg(responseInfo.result));
							}
						} else {
							ToastUtils.show(TaskListActivity.this,
									Parser.getMsg(responseInfo.result));
						}
					}
				});
	}
}
