/*
 * Searches tasks by the text typed in the box and lists the matches in pages of 20. The search
 * button records the text in searchStr and starts from page 1. Pull-to-refresh repeats that search
 * from page 1, and load-more fetches the next page of the same search. getTaskList and its
 * callback share list and page: page 1 replaces the rows, later pages append them, and each
 * success advances page. The callback also sets load-more from the response and shows the empty or
 * failure view. Tapping a result opens the task's detail.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.norvedor.smarteducation.adapter.TasksAdapter;
import com.norvedor.smarteducation.bean.TaskItem;
import com.norvedor.smarteducation.bean.TasksData;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索任务: getTaskList with the typed text over all sources and states, 20 a page.
 */
@ContentView(R.layout.activity_searchnew)
public class SearchActivityTask extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.searchlistView)
	private XListView listview;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	private TasksAdapter adapter;
	private List<TaskItem> list = new ArrayList<TaskItem>();
	/**
	 * The next page to request: it is reset to 1 for each new search and increased by one after
	 * each successful response.
	 */
	private int page = 1;
	/**
	 * The text of the last search started by the button; refresh and load-more reuse it, so text
	 * typed since then takes effect only after pressing search again.
	 */
	private String searchStr = "";
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		dialog = DialogUtil.getprocessDialog(this, "正在搜索...");
		adapter = new TasksAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a next page.
		listview.setPullLoadEnable(false);
		// The keyboard opens at once, since the screen starts with nothing but the search box.
		KeyBoardUtils.openKeybord(mEditText, this);
	}

	@OnClick(R.id.btn_search)
	private void onSearchClick(View v) {
		// The check is on the untrimmed text, so only a truly empty box is refused.
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(this, "请输入内容");
		} else {
			page = 1;
			searchStr = mEditText.getText().toString();
			getTaskList();
		}
	}

	private void getTaskList() {
		// Each request shows the dialog and restores the list view, hiding the empty and failure
		// views that an earlier response may have shown.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		String url = UrlUtils.getUrl("getTaskList", AppLoader.getmUserInfo().getUser_id(), page, 20, searchStr, 0, 0);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						stopLoad();
						if (Parser.isSuccess(responseInfo)) {
							TasksData data = Parser.toDataEntity(responseInfo, TasksData.class);
							// Only a new search or refresh replaces the rows; a load-more response
							// is appended.
							if (page == 1) {
								list.clear();
							}
							// After page 1 loads, page becomes 2, so the next onLoadMore asks for
							// page 2 of the same text.
							page++;
							list.addAll(data.getList());
							listview.setPullLoadEnable(data.getHas_next_page() == 1);
							// The empty view appears only when the search found no rows at all.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有搜索到相关任务");
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(SearchActivityTask.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						stopLoad();
						ToastUtils.show(SearchActivityTask.this, msg);
						// A failed load-more keeps the results already shown; the failure view
						// replaces the list only when nothing has been loaded.
						if (list.size() == 0) {
							mLoadFailLayout.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
				});
	}

	private void stopLoad() {
		// Both indicators are stopped because the callback doesn't know which gesture started the
		// request.
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Before any search there is nothing to refresh, so the pull indicator is simply stopped.
		if (TextUtils.isEmpty(searchStr)) {
			stopLoad();
		} else {
			page = 1;
			getTaskList();
		}
	}

	@Override
	public void onLoadMore() {
		// page is not reset here; it already points past the last loaded page.
		getTaskList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header row.
		if (position - 1 >= 0) {
			Intent intent = new Intent(this, TaskDetailAcitivity.class);
			// The row index is one less than the position, e.g. position 2 opens list item 1.
			intent.putExtra("task_id", list.get(position - 1).getTask_id());
			intent.putExtra("task_title", list.get(position - 1).getTitle());
			intent.putExtra("is_speak", false);
			startActivity(intent);
		}
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		page = 1;
		getTaskList();
	}

	@OnClick(R.id.ll_back)
	private void onBackClick(View v) {
		// The keyboard is closed before finishing so it doesn't stay open over the previous
		// screen.
		KeyBoardUtils.closeKeybord(mEditText, this);
		finish();
	}
}
