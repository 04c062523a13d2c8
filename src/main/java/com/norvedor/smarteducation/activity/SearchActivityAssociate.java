/*
 * Lets the user search approvals by keyword and pick ones to associate, then hands the picks back
 * to the calling screen. init reads the current audit id and any earlier selection from the
 * launching intent. A search resets to page 1, and getAssociateList fetches 20 rows per page;
 * pull-to-refresh and load-more change page and call it again. After each successful response,
 * refreshSelecteStatus drops the current audit from the results and checks rows that are already
 * selected. selectApprove edits list_selected, and the sure button returns it with RESULT_OK.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.norvedor.smarteducation.adapter.AssociateApproveAdapter;
import com.norvedor.smarteducation.bean.AssociateData;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@ContentView(R.layout.activity_search_associate)
public class SearchActivityAssociate extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.search_listView)
	private XListView search_listView;
	@ViewInject(R.id.edt_search)
	private EditText mEditText;
	@ViewInject(R.id.sure)
	private TextView sure;
	/**
	 * Current search results, given to the adapter when it is built; the callback clears it in
	 * place on page 1 and appends to it on later pages before notifying the adapter.
	 */
	List<AssociatedApprove> list = new ArrayList<AssociatedApprove>();
	/**
	 * Approvals picked so far; seeded from the RELATE_LIST extra and returned under
	 * ASSOCIATE_APPROVE by onSureClick.
	 */
	List<AssociatedApprove> list_selected = new ArrayList<AssociatedApprove>();
	AssociateApproveAdapter adapter;
	/**
	 * Sent as the last URL argument of every request; nothing here changes it from 0.
	 */
	private int type = 0;
	private int page = 1;
	private String u_id = "";
	Dialog dialog;
	private String keywords = "";
	/**
	 * Stays true until the first response arrives, so only the first search shows the blocking
	 * progress dialog; onRefresh sets it false so pull-to-refresh never shows it.
	 */
	private boolean firsttime = true;
	/**
	 * Id of the audit this search is for; rows with this id are taken out of the results, and it
	 * falls back to "000" when the intent has no such extra.
	 */
	private String audit_id = "000";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		u_id = info.getUser_id();
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		audit_id = getIntent().getStringExtra("audit_id");
		if (audit_id == null) {
			audit_id = "000";
		}
		// Unchecked cast of the caller's earlier selection; null when nothing was passed, which
		// the next check replaces with an empty list.
		list_selected = (List<AssociatedApprove>) getIntent()
				.getSerializableExtra(Const.RELATE_LIST);
		if (list_selected == null) {
			list_selected = new ArrayList<AssociatedApprove>();
		}
		adapter = new AssociateApproveAdapter(list, this, false);
		search_listView.setAdapter(adapter);
		// Load-more stays off until a response reports has_next_page == 1.
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(true);
		search_listView.setXListViewListener(this);
		KeyBoardUtils.openKeybord(mEditText, this);
	}

	@OnClick(value = { R.id.ll_back })
	private void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.btn_search)
	private void onConfirmClick(View view) {
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtils.show(this, "请输入内容");
		} else {
			// A new keyword always restarts at page 1 so the callback replaces the old results
			// instead of appending to them.
			page = 1;
			keywords = mEditText.getText().toString();
			getAssociateList();
		}
	}

	@OnClick(R.id.sure)
	private void onSureClick(View view) {
		Intent intent = new Intent();
		intent.putExtra(Const.ASSOCIATE_APPROVE, (Serializable) list_selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 获取关联审批列表
	 */
	private void getAssociateList() {
		if (firsttime) {
			dialog.show();
		}
		HttpUtils httpUtils = new HttpUtils();
		// Query is page, page size 20, user id, keywords and type, in that order.
		String url = UrlUtils.getUrl("getassociatelist", page, 20, u_id,
				keywords, type);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						if (Parser.isSuccess(responseInfo)) {
							AssociateData data = Parser.toDataEntity(
									responseInfo, AssociateData.class);
							// Page 1 replaces the list, and later pages append to it; for example,
							// two full pages leave 40 rows.
							if (page == 1) {
								list.clear();
							}
							list.addAll(data.getList());
							// On a fresh result set the first row is shown unfolded.
							if (page == 1 && list.size() > 0) {
								list.get(0).setIs_fold(false);
							}
							// The confirm button is shown only while there are results; an empty
							// result hides it and shows a toast.
							if (list.size() > 0) {
								sure.setVisibility(View.VISIBLE);
							} else {
								ToastUtils.show(SearchActivityAssociate.this,
										"搜索结果为空");
								sure.setVisibility(View.GONE);
							}
							// Runs before notifyDataSetChanged so the removed and checked rows are
							// already right when the list redraws.
							refreshSelecteStatus();
							adapter.notifyDataSetChanged();
							if (data.getHas_next_page() == 1) {
								search_listView.setPullLoadEnable(true);
							} else {
								search_listView.setPullLoadEnable(false);
							}
							search_listView.stopRefresh();
							search_listView.stopLoadMore();
						} else {
							ToastUtils.show(SearchActivityAssociate.this,
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (firsttime) {
							dialog.dismiss();
							firsttime = false;
						}
						search_listView.stopRefresh();
						search_listView.stopLoadMore();
						// Undoes the increment from onLoadMore so the next load retries the same
						// page; for example, a failure while loading page 3 sets page back to 2,
						// and the next load-more asks for 3 again.
						if (page > 1) {
							page--;
						}
						ToastUtils.show(SearchActivityAssociate.this, msg);
					}
				});
	}

	protected void refreshSelecteStatus() {
		int i, j;
		// First pass removes rows whose audit id matches the current audit.
		for (i = 0; i < list.size(); i++) {
			if (list.get(i).getAudit_id().equals(audit_id)) {
				list.remove(i);
			}
		}
		if (list != null && list_selected != null) {
			// Compares every result with every selected entry by audit id and marks matches
			// checked, so earlier picks stay ticked after a new search or page.
			for (i = 0; i < list.size(); i++) {
				for (j = 0; j < list_selected.size(); j++) {
					if (list.get(i).getAudit_id()
							.equals(list_selected.get(j).getAudit_id())) {
						list.get(i).setIs_checked(true);
					}
					if (list.get(i).getAudit_id().equals(audit_id)) {
						list.remove(i);
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the last submitted keywords, not the current text in
		// the box.
		firsttime = false;
		page = 1;
		getAssociateList();

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onFailure steps it back.
		page++;
		getAssociateList();

	}

	@Override
	public void selectApprove(Boolean b, String audit_id, int position) {
		// When b is true, the first selected entry with this audit id is removed and the loop
		// stops there.
		if (b) {
			for (int i = 0; i < list_selected.size(); i++) {
				if (list_selected.get(i).getAudit_id().equals(audit_id)) {
					list_selected.remove(i);
					return;
				}
			}
		} else {
			// Builds the set of selected ids; set.add returns false for an id already present, so
			// a row is appended only once; position is used as an index into list.
			Set<String> set = new TreeSet<String>();
			for (int i = 0; i < list_selected.size(); i++) {
				set.add(list_selected.get(i).getAudit_id());
			}
			if (set.add(audit_id)) {
				list_selected.add(list.get(position));
			}
		}
	}
}
