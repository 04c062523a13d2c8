/*
 * Shows one page after another of work reports, 20 at a time, for the report kind and read state
 * given in the extras. onResume, pull-to-refresh, the reload button, the notice callback and the
 * state menu all reset page to 1 and call getReportList. Load-more calls it with the page already
 * advanced. getReportList shares list, page and status with its callback, which replaces or
 * appends rows. It then turns load-more on or off and shows the empty or failure view. A tapped
 * row opens that report's detail.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.norvedor.smarteducation.adapter.ReportAdapter;
import com.norvedor.smarteducation.bean.ReportBean;
import com.norvedor.smarteducation.bean.ReportList;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 汇报列表. Extras: report_type (1 我发出的, 2 我收到的, 3 我关注的) and Const.STATUS (-1 all,
 * 0 未查阅, 1 已查阅), changed by the state menu, whose caption is AppLoader.report_showText3.
 */
@ContentView(R.layout.activity_report_list)
public class ReportListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Indexed by report_type, so entries 1 to 3 match the three report kinds; entry 0 is the
	 * fallback title.
	 */
	private static final String[] TITLES = { "工作汇报", "我发出的汇报", "我收到的汇报", "我关注的汇报" };
	/**
	 * Same order as the values -1, 0, 1 passed to the state menu, so the text and the status value
	 * stay paired by index.
	 */
	private static final String[] STATES = { "全部", "未查阅", "已查阅" };

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.expandtabview)
	private ExpandTabView mExpandTabView;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;

	private ReportAdapter adapter;
	private List<ReportBean> list = new ArrayList<ReportBean>();
	private int report_type;
	private int status;
	/**
	 * The next page to request: it is set to 1 for a fresh load and increased by one after each
	 * successful response.
	 */
	private int page = 1;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra falls back to 2, the received-reports kind.
		report_type = getIntent().getIntExtra("report_type", 2);
		status = getIntent().getIntExtra(Const.STATUS, -1);
		// Any value outside 1 to 3 falls back to the generic title, e.g. report_type 5 shows
		// "工作汇报" and 2 shows "我收到的汇报".
		title.setText(report_type > 0 && report_type < TITLES.length ? TITLES[report_type] : TITLES[0]);
		dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
		adapter = new ReportAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response reports a next page.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);

		// The long array holds the status value for each STATES entry, and the current status is
		// passed in to mark the starting choice.
		ViewLeft states = new ViewLeft(this, STATES, new long[] { -1L, 0L, 1L }, status, 3, true, 2);
		ArrayList<View> menus = new ArrayList<View>();
		menus.add(states);
		// The single tab caption is read from the static AppLoader.report_showText3, which the
		// listener below rewrites and onDestroy resets.
		mExpandTabView.setValue(new ArrayList<String>(Arrays.asList(AppLoader.report_showText3)), menus, true);
		states.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(long value, String showText) {
				// Closing the dropdown first, then storing the chosen value as status, makes the
				// reload below use the new filter from page 1.
				mExpandTabView.onPressBack();
				status = (int) value;
				// Choosing "全部" shows the neutral caption "按状态" rather than the word itself; any
				// other choice shows its own text.
				AppLoader.report_showText3 = showText.equals("全部") ? "按状态" : showText;
				mExpandTabView.setTitle(AppLoader.report_showText3, 0);
				page = 1;
				getReportList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		getReportList();
	}

	@Override
	public void onNoticeRefresh() {
		page = 1;
		getReportList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The caption lives in a static field, so it is reset here so the next list screen starts
		// with the default caption.
		AppLoader.report_showText3 = "按状态";
	}

	private void getReportList() {
		// Each request shows the dialog and restores the list view, hiding the empty and failure
		// views that an earlier response may have shown.
		dialog.show();
		listview.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		// Query order is user id, page, page size 20, report kind, then status (-1 for all).
		String url = UrlUtils.getUrl("getreportlist", AppLoader.getmUserInfo().getUser_id(), page, 20,
				report_type, status);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						stopLoad();
						if (Parser.isSuccess(responseInfo)) {
							ReportList data = Parser.toDataEntity(responseInfo, ReportList.class);
							// Only a fresh load replaces the rows; a load-more response is
							// appended to them.
							if (page == 1) {
								list.clear();
							}
							// After page 1 loads, page becomes 2, so the next onLoadMore asks for
							// page 2.
							page++;
							list.addAll(data.getList());
							listview.setPullLoadEnable(data.getHas_next_page() == 1);
							// The empty view appears only when no rows exist at all after this
							// response.
							if (list.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mEmptyView.setText("没有汇报");
							}
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(ReportListActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						stopLoad();
						ToastUtils.show(ReportListActivity.this, msg);
						// A failed load-more keeps the rows already shown; the failure view
						// replaces the list only when nothing has been loaded.
						if (list.size() == 0) {
							mLoadFailLayout.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}
				});
	}

	private void stopLoad() {
		// Both indicators are stopped because the callback doesn't know whether a pull-refresh or
		// a load-more started the request.
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getReportList();
	}

	@Override
	public void onLoadMore() {
		// page is not reset here; it already points past the last loaded page.
		getReportList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's header row.
		if (position - 1 >= 0) {
			Intent intent = new Intent(this, ReportDetialActivity.class);
			// The row index is one less than the position, e.g. position 3 opens list item 2.
			intent.putExtra("report_id", list.get(position - 1).getReport_id());
			intent.putExtra("is_speak", false);
			startActivity(intent);
		}
	}

	@OnClick(R.id.btn_reload)
	private void onReloadClick(View v) {
		page = 1;
		getReportList();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
