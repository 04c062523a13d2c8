/*
 * Lets the user pick approval forms to link to the current one, then hands the picks back to the
 * caller. init reads the current user, the current audit_id and any prior selection, then builds
 * the tab strip; onResume then loads page 1. getAssociateList fetches 20 rows per page from
 * "getassociatelist" for the current type and fills list, which the adapter shares.
 * refreshSelecteStatus marks rows found in list_selected. Saving, or returning from the search
 * screen, puts list_selected into the result intent and finishes.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.norvedor.smarteducation.adapter.AssociateApproveAdapter;
import com.norvedor.smarteducation.bean.AssociateData;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.HorizontalScrollViewAdapter;
import com.norvedor.smarteducation.widget.McHorizontalScrollView;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: AssociateApproveActivity.java
 * @Package com.norvedor.smarteducation.activity
 * @Description: 关联审批单控制类
 */
@ContentView(R.layout.activity_associate)
public class AssociateApproveActivity extends BaseActivity implements XListView.IXListViewListener  {

	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView send;
	@ViewInject(R.id.layout_load_fail)
	private ViewGroup mLoadFailLayout;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;
	@ViewInject(R.id.id_gallery)
	private LinearLayout mGallery;
	HorizontalScrollViewAdapter mHSAdapter;
	@ViewInject(R.id.id_horizontalscrollview)
	private McHorizontalScrollView mcHorizontalScrollView;
	
	/**
	 * Rows the adapter shows; this same instance is cleared and refilled in place, so it must
	 * never be reassigned or the adapter would keep showing the old list.
	 */
	List<AssociatedApprove> list = new ArrayList<AssociatedApprove>();
	/**
	 * Running selection across tabs and pages, keyed by audit_id; it is sent to the search screen
	 * and returned as the result.
	 */
	List<AssociatedApprove> list_selected = new ArrayList<AssociatedApprove>();
	AssociateApproveAdapter adapter;
	Dialog dialog;
	private int type = 0;//0全部1普通审批2借款单审批5销假单6公务出差审批7单据粘贴单8差旅费报销单9采购计划审批10公章审批11公务车审批12查档审批14请假单16借款单(申请)17公务出行派车单18公务出行审批单
	private int page = 1;
	private String u_id = "";
	private String keywords = "";
	/**
	 * True only for the first load and after a tab switch, so the blocking progress dialog does
	 * not appear on pull-refresh or load-more.
	 */
	private boolean firsttime = true;
	/**
	 * The form being edited, read from the intent in init; rows with this id are dropped from the
	 * list so a form is not offered for linking to itself.
	 */
	private String audit_id = "000";
	/**
	 * In travel mode only the single business-trip tab exists and type is fixed at 6.
	 */
	private boolean travel_associate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to the screen, so the list always
		// restarts from page 1.
		page = 1;
		getAssociateList();
	}
	private void init() {
		title.setText("关联审批单");
		send.setText("保存");
		send.setVisibility(View.VISIBLE);
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		u_id = info.getUser_id();

		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		audit_id = getIntent().getStringExtra("audit_id");
		travel_associate = getIntent().getBooleanExtra("travel_associate", false);
		if(audit_id == null){
			audit_id = "000";
		}

		// A selection passed in by the caller is kept so those rows show as checked; a missing
		// extra starts with an empty selection.
		list_selected = (List<AssociatedApprove>) getIntent().getSerializableExtra(Const.RELATE_LIST);
		if(list_selected  == null )
			list_selected = new ArrayList<AssociatedApprove>();
		adapter = new AssociateApproveAdapter(list, this, travel_associate);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		
		List<String> titlelist = new ArrayList<String>();
		if (!travel_associate) {
			titlelist.add("全部");
			titlelist.add("普通审批");
			titlelist.add("公务出差审批");
			titlelist.add("单据粘贴单");
			titlelist.add("差旅费报销单");
			titlelist.add("采购计划审批");
			titlelist.add("公章审批");
			titlelist.add("公务车审批");
			titlelist.add("查档审批");
			titlelist.add("借款单审批");
			titlelist.add("销假单");
			titlelist.add("请假单");
			titlelist.add("公务出行派车单");
			titlelist.add("公务出行审批单");
			titlelist.add("借款单(申请)");
		} else {
			titlelist.add("公务出差审批");
			type = 6;
		}

		mHSAdapter = new HorizontalScrollViewAdapter(this, titlelist);
		mcHorizontalScrollView.initDatas(mHSAdapter);
		mcHorizontalScrollView
				.setOnItemClickListener(new McHorizontalScrollView.OnItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						// A tab switch resets paging and re-enables the dialog for the new
						// category.
						firsttime = true;
						page = 1;
						list.clear();
						// Maps the tab position to the server's type code; tab order differs from
						// code order, e.g. position 9 (借款单审批) sends type 2. In travel mode the
						// only tab is position 0, which maps to 6.
						switch (position) {
						case 0:
							if (travel_associate) {
								type = 6;// 6为出差审批
							} else {
								type = 0;
							}
							break;
						case 1:
							type = 1;
							break;
						case 2:
							type = 6;
							break;
						case 3:
							type = 7;
							break;
						case 4:
							type = 8;
							break;
						case 5:
							type = 9;
							break;
						case 6:
							type = 10;
							break;							
						case 7:
							type = 11;
							break;
						case 8:
							type = 12;
							break;
						case 9:
							type = 2;
							break;
						case 10:
							type = 5;
							break;
						case 11:
							type = 14;
							break;
						case 12:
							type = 17;
							break;
						case 13:
							type = 18;
							break;
						case 14:
							type = 16;
							break;
						default:
							break;
						}
						getAssociateList();
					}
				});

	}
	@OnClick(R.id.img_public_back)
	private void onBackClick(View view){
		finish();
	}
	@OnClick(R.id.img_div_up)
	private void onSearchClick(View view){
		Intent intent = new Intent();
		intent.setClass(this, SearchActivityAssociate.class);
		// The search screen gets the current selection and audit_id so it can filter the same way;
		// request code 21 is matched in onActivityResult.
		intent.putExtra(Const.RELATE_LIST, (Serializable) list_selected);
		intent.putExtra("audit_id", audit_id);
		startActivityForResult(intent, 21);
	}
	@OnClick(R.id.tv_public_send)
	private void onSaveClick(View view){
		Intent intent = new Intent();
		intent.putExtra(Const.ASSOCIATE_APPROVE, (Serializable)list_selected);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void getAssociateList() {
		if (firsttime)
			dialog.show();
		mLoadFailLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		String url = UrlUtils
				.getUrl("getassociatelist", page, 20, u_id, keywords, type);
		RequestManager
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (firsttime) {
									dialog.dismiss();
									firsttime = false;
								}
								if (Parser.isSuccess(responseInfo)) {
									AssociateData data = Parser.toDataEntity(responseInfo, AssociateData.class);
									// Page 1 replaces the rows, later pages append, so a refresh
									// does not duplicate data.
									if (page == 1)
										list.clear();
									list.addAll( data.getList());
									// Only the first row of a fresh load is shown unfolded.
									if(page == 1){
										if(list.size() > 0){
										list.get(0).setIs_fold(false);
										}
									}
									refreshSelecteStatus();
									adapter.notifyDataSetChanged();
									// Pull-to-load is offered only while the server reports
									// has_next_page == 1.
									if (data.getHas_next_page() == 1 ) {
										listview.setPullLoadEnable(true);
									} else {
										listview.setPullLoadEnable(false);
									}
									if (list.size() == 0) {
										mEmptyView.setVisibility(View.VISIBLE);
										listview.stopRefresh();
									} else {
										listview.stopRefresh();
									}
								} else {
									ToastUtils.show(AssociateApproveActivity.this,
											Parser.getMsg(responseInfo.result));
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								if (firsttime) {
									dialog.dismiss();
									firsttime = false;
								}
								listview.stopRefresh();
								listview.stopLoadMore();
								// Rolls back the increment from onLoadMore so a reload asks for
								// the same page again; page 1 is never decremented.
								if (page > 1) {
									page--;
								}
								ToastUtils.show(AssociateApproveActivity.this, msg);
								mLoadFailLayout.setVisibility(View.VISIBLE);
							}

						});
	}
	/**
	 * First drops rows whose audit_id equals the current form, then sets is_checked on every row
	 * whose audit_id appears in list_selected; rows are never unchecked here.
	 */
	protected void refreshSelecteStatus() {
		int i = 0;
		for(i = 0; i< list.size(); i++){
			if(list.get(i).getAudit_id().equals(audit_id)){
				list.remove(i);
			}
		}
		if (list == null || list_selected == null)
			return;
		for(i = 0; i< list.size(); i++){
			for(int j =0; j < list_selected.size(); j++){
				if( list.get(i).getAudit_id().equals(list_selected.get(j).getAudit_id()) ){
					list.get(i).setIs_checked(true);
				}
				if(list.get(i).getAudit_id().equals(audit_id)){
					list.remove(i);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-refresh turns the dialog off and reloads page 1; the pull header serves as the
		// progress indicator.
		firsttime = false;
		page = 1;
		getAssociateList();
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page; onFailure undoes this if the request fails.
		page = page + 1;
		getAssociateList();
	}
	@OnClick(R.id.btn_loadfail)
	private void onReloadClick(View v){
		getAssociateList();
	}
	
	@Override
	public void selectApprove(Boolean checked, String id, int position) {
		super.selectApprove(checked, id, position);
		// When checked is true, the first entry with this id is removed from the selection;
		// otherwise the row at position is added.
		if (checked) {
			for (int i = 0; i < list_selected.size(); i++) {
				if (list_selected.get(i).getAudit_id().equals(id)) {
					list_selected.remove(i);
					break;
				}
			}
		} else {
			// For type 6 the selection is cleared first, so at most one business-trip form is
			// linked.
			if(type == 6){
				list_selected.clear();
				list_selected.add(list.get(position));
			}else{
					list_selected.add(list.get(position));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 21)
		{
			List<AssociatedApprove> temp = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
			// Merges the search results into the selection by audit_id and skips ids already
			// present; e.g. selected {A, B} plus returned {B, C} gives {A, B, C}.
			Set<String> set = new HashSet<String>();
			for(int i = 0; i < list_selected.size(); i++){
				set.add(list_selected.get(i).getAudit_id());
			}
			for(int i = 0; i < temp.size(); i++){
				if( set.add( temp.get(i).getAudit_id() ) ){
					list_selected.add(temp.get(i));
				}
			}

			// A confirmed search also ends this screen and returns the merged selection, the same
			// result the save button produces.
			Intent intent = new Intent();
			intent.putExtra(Const.ASSOCIATE_APPROVE, (Serializable)list_selected);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}	
}
