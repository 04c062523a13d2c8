/*
 * Lists, page by page, the meetings the server returns for type 1 for the current user, and opens
 * a meeting's detail screen after a server permission check. initData wires the adapter and
 * listeners once the view exists. onResume, refresh and the retry button restart at page 1 through
 * getMeetingData, and load-more continues from the stored page. Replies fill a list shared with
 * the adapter, and row taps go through getPermission before MeetingDetailActivity is started.
 */
package com.norvedor.smarteducation.frament;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.adapter.MeetingAdapter;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.Meet;
import com.norvedor.smarteducation.bean.MeetList;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发起的会议
 */
public class MeetingILaunch extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
    private XListView listview;
	@ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    private MeetingAdapter adapter;
    /**
     * Shared with the adapter and changed only in place, so notifyDataSetChanged is enough to
     * redraw it.
     */
    private List<Meet> list = new ArrayList<Meet>();
    /**
     * Page to ask for next; a reply for page 1 clears the list first, and each success raises it
     * by one.
     */
    private int page = 1;
    /**
     * Cleared only by a successful reply, so a failed first load shows the progress dialog again
     * on retry.
     */
    private boolean firsttime = true;
    private Dialog dialog;
    private Dialog netDialog;
    /**
     * Fixed filter value sent with every list request from this screen.
     */
    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_ilaunch, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called before onResume, so the adapter and dialogs are ready for the first request.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, discarding pages loaded earlier.
        page = 1;
        getMeetingData();
    }

    private void initData() {
    	netDialog = DialogUtil.showNetworkErrorDialog(getActivity(), R.string.network_error_title);
		dialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
		adapter = new MeetingAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		// Load-more starts off and is switched on only when a reply says more pages exist.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
    }

    /**
     * 请求我发起的会议
     */
    private void getMeetingData() {
    	if(firsttime)
    		dialog.show();
    	// Restores the list view before each request, hiding any earlier empty or failure view.
    	listview.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // The user is read again for each request rather than cached in a field.
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        // Requests 20 entries for the current page, with the user id and this screen's type.
        String url = UrlUtils.getUrl("getmeetinglist", page, 20, info.getUser_id(), this.type, "");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(firsttime){
					dialog.dismiss();
					firsttime = false;
				}
				stopLoad();
				if (Parser.isSuccess(responseInfo)) {
					MeetList meetList = Parser.toDataEntity(responseInfo, MeetList.class);
					// has_next_page equal to 1 enables load-more; any other value disables it.
					if (meetList.getHas_next_page() == 1)
						listview.setPullLoadEnable(true);
					else
						listview.setPullLoadEnable(false);
					// Example: after a refresh, page 1 replaces the list and page becomes 2;
					// load-more then fetches page 2 and appends it.
					if (page == 1)
						list.clear();
					page++;
					list.addAll(meetList.getList());
					// Tested on the whole list after appending, so a short last page never shows
					// the empty message.
					if(list.size() == 0){
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.setText("暂时没有会议");
					}
					adapter.notifyDataSetChanged();
				} else {
					// A server-side error only shows its message; list and page are left
					// untouched.
					ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg){
				if(firsttime){
					dialog.dismiss();
				}
				stopLoad();
				ToastUtils.show(getActivity(), msg);
				// A failure before anything was loaded replaces the screen with the failure
				// layout; otherwise the loaded items stay and the network dialog is shown, unless
				// it is already showing.
				if(list.size() == 0 && page == 1){
					showLoadFailLayout();
				}else{
					if(netDialog != null && !netDialog.isShowing())
						netDialog.show();
				}
			}

		});
	}
    
    /**
     * Stops both pull indicators, because either refresh or load-more may have started the
     * request.
     */
    private void stopLoad(){
    	listview.stopLoadMore();
    	listview.stopRefresh();
    }
    
    @Override
    public void onRefresh() {
        page = 1;
        getMeetingData();
    }

    @Override
    public void onLoadMore() {
        // Uses the stored page without resetting, so it continues after the last page that loaded.
        getMeetingData();
    }
    
    @OnClick(R.id.iv_error_refresh) 
    private void onReloadClick(View v) {
    	page = 1;
    	getMeetingData();
    }
    
    /**
     * 显示加载失败页面
     */
    private void showLoadFailLayout(){
    	mLoadFailLayout.setVisibility(View.VISIBLE);
    	listview.setVisibility(View.GONE);
    	mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	// Row position 0 has no list entry and is skipped; other positions map to list index
    	// position minus one.
    	if((position-1)>=0){
    		getPermission(position, 3);
    	}
    }
    
    /**
     * POSTs the user id, name, the given source type and the tapped meeting's id to ask whether
     * the detail may be opened.
     */
    private void getPermission(final int position, int source_type){
    	dialog.show();
        String url = UrlUtils.getUrl("cangetdetail");
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());
		paramUtils.addBizParam("user_name", info.getTrue_name());
		paramUtils.addBizParam("source_type", source_type);
		paramUtils.addBizParam("source_id", list.get(position-1).getId());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				if (Parser.isSuccess(responseInfo)) {
					CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
					// A permitted reply opens the detail screen with the meeting id; a refusal
					// shows the server's message.
					if(canPermit.isCan()){//拥有权限
						Intent intent = new Intent();
						intent.setClass(getActivity(), MeetingDetailActivity.class);
						intent.putExtra("id", list.get(position-1).getId());
						startActivity(intent);
					}else{
						ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
					}
				} else {
					ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg){
				// The dialog is dismissed on both outcomes so it never stays up after a failed
				// check.
				dialog.dismiss();
				ToastUtils.show(getActivity(), msg);
			}
		});
    }
}
