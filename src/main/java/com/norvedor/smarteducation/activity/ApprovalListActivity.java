/*
 * Shows the current user's approval list, 20 rows per page, with three dropdown filters and a
 * bottom popup menu for starting new approval forms. getApprovalListData is the single loader.
 * onResume, pull refresh, reload, filter picks and onActivityResult all reset page to 1 before
 * calling it, while onLoadMore asks for the stored next page. Filter choices and tab titles live
 * in static AppLoader fields so they outlast one screen, and onDestroy puts them back to defaults.
 * Tapping a row first asks the server whether the user may open it, and only then starts
 * ApprovalDetailActivity.
 */
package com.norvedor.smarteducation.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.norvedor.smarteducation.adapter.ApprovalAdapter;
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
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.cascadingmenu.ExpandTabView;
import com.norvedor.smarteducation.widget.cascadingmenu.StoreConsts;
import com.norvedor.smarteducation.widget.cascadingmenu.ViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.fragment_approve)
public class ApprovalListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

    /**
     * Pull-to-refresh stays on here, while load-more is switched on only when the server reports a
     * further page.
     */
    @ViewInject(R.id.approvelistView)
    private XListView listView;

    @ViewInject(R.id.tv_public_title)
    private TextView title;

    @ViewInject(R.id.expandtabview)
    private ExpandTabView mExpandTabView;

    /**
     * Shown in place of the list only when page 1 fails while nothing is loaded; its reload button
     * starts again from page 1.
     */
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;

    /**
     * Made visible with its text only when a successful load leaves mList with no rows.
     */
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;

    /**
     * Add button in the title bar; it opens the new-approval popup menu.
     */
    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;

    @ViewInject(R.id.search_layout)
    private RelativeLayout search_layout;

    /**
     * Blocking progress dialog, shown around row permission checks and around list loads while
     * firsttime is true.
     */
    private Dialog dialog;
    /**
     * Network error dialog, used when a load fails but rows are already on screen.
     */
    private Dialog netDialog;

    private ApprovalAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and appended in place and then
     * announced with notifyDataSetChanged; a row's position minus one indexes into it.
     */
    private List<ApproveItem> mList = new ArrayList<>();

    /**
     * Next page to request, starting at 1. A success for page n sets it to n + 1, and every reset
     * path sets it back to 1.
     */
    private int page = 1;

    /**
     * Search term placed into the list URL alongside the filter values.
     */
    private String searchStr = "";
    /**
     * While true, a load shows the progress dialog, and the first successful response clears it.
     * Filter picks set it again, while pull refresh and onActivityResult clear it so those reloads
     * run without the dialog.
     */
    private boolean firsttime = true;
    private ArrayList<View> mViewArray = new ArrayList<>();
    /**
     * Titles for the three filter tabs, filled from AppLoader in showCate.
     */
    private String[] textArray = {"", "", ""};
    private ViewLeft mOrderView1;
    private ViewLeft mOrderView2;
    private ViewLeft mOrderView3;
    /**
     * Filter values sent to the server. They start from the intent extras of the same names and
     * are replaced by filter picks: navigation comes from the first filter, status from the second
     * and type from the third.
     */
    private int navigation = 0;
    private int type = 0;
    private int status = 0;

    /**
     * Menu views, bound again from a fresh inflation on each showApproveMenu call, so the handlers
     * act on the popup currently on screen.
     */
    ImageView close;
    TextView normal;
    TextView trip;
    TextView loanSlip;
    TextView procurement;
    TextView seal;
    TextView chadang;
    TextView qingjia;
    TextView destroy;
    TextView businessForm;
    TextView documents;
    TextView travelReimbursement;
    TextView tv_go_abroad;
    TextView tvFurtherEducation;
    TextView tvLeaveOffice;
    TextView tvLeaveOfficeReport;
    TextView tvJobTransfer;
    PopupWindow popupWindow;

    ObjectAnimator anim_up;
    ObjectAnimator anim_down;

    private int image_height;
    AnimatorSet animSet1 = new AnimatorSet();
    AnimatorSet animSet2 = new AnimatorSet();
    AnimatorSet animSet3 = new AnimatorSet();
    AnimatorSet animSet4 = new AnimatorSet();
    AnimatorSet animSet10 = new AnimatorSet();
    AnimatorSet animSet20 = new AnimatorSet();
    AnimatorSet animSet30 = new AnimatorSet();
    AnimatorSet animSet40 = new AnimatorSet();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Injection has to come first because initData and showCate use the injected views.
        ViewUtils.inject(this);
        initData();
        showCate();
	}



    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the front, including the first start after
        // onCreate, so this is where the first list is fetched. firsttime is still true at that
        // point, so the dialog shows.
        page = 1;
        getApprovalListData(page);
    }

    @Override
    public void onNoticeRefresh() {
        // Reloads page 1 without touching firsttime, so the dialog appears only if no load has
        // succeeded yet.
        page = 1;
        getApprovalListData(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static filter state to unfiltered values and default tab titles, the same
        // titles a filter writes back when its "全部" entry is picked, so the next instance opens
        // unfiltered.
        AppLoader.approval1=0;
        AppLoader.approval2=0;
        AppLoader.approval3=0;
        AppLoader.approval_showText1="按来源";
        AppLoader.approval_showText2="按类型";
        AppLoader.approval_showText3="按状态";
    }

    @OnClick(R.id.iv_back)
    private void onBackClick(View v) {
        finish();
    }

    private void initData() {
        // The add icon is made visible only here.
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.task_add);
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        netDialog = DialogUtil.showNetworkErrorDialog(this, R.string.network_error_title);
        // Load-more starts off and is enabled only after a response says another page exists.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);


	    title.setText("审批");
        adapter = new ApprovalAdapter(this, mList);
        // Initial filter values come from the launching intent and are 0 when the extras are
        // absent.
        navigation = getIntent().getIntExtra("navigation", 0);
        status = getIntent().getIntExtra("status", 0);
        type = getIntent().getIntExtra("type", 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

    }





    private void showCate() {
	    // Each ViewLeft gets its option labels from StoreConsts, an id array and the selection
	    // stored in AppLoader, so a reopened screen shows the last choice made.
	    mExpandTabView.setVisibility(View.VISIBLE);
        mOrderView1 = new ViewLeft(this, StoreConsts.mAppraveFilter1, new long[]{0,1,2,3,4}, AppLoader.approval1, 3, true, 3);
        mOrderView2 = new ViewLeft(this, StoreConsts.mAppraveFilter2, new long[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15}, AppLoader.approval2, 17, true,3);
        mOrderView3 = new ViewLeft(this, StoreConsts.mAppraveFilter3, new long[]{0,1,2,3,4}, AppLoader.approval3, 5, true, 3);
        // Clearing first keeps the tab views from piling up if this method runs again.
        mViewArray.clear();
        mViewArray.add(mOrderView1);
        mViewArray.add(mOrderView2);
        mViewArray.add(mOrderView3);
        textArray[0] = AppLoader.approval_showText1;
        textArray[1] = AppLoader.approval_showText2;
        textArray[2] = AppLoader.approval_showText3;
        // The titles go in as a fresh list copied from textArray, so later writes to textArray do
        // not reach it; picks change titles through setTitle instead.
        mExpandTabView.setValue(new ArrayList<>(Arrays.asList(textArray)), mViewArray, true);

        mOrderView1
            .setOnSelectListener(new ViewLeft.OnSelectListener() {

				@Override
				public void getValue(long value, String showText) {
                    // Closes the open dropdown, then resets paging and sets firsttime so the
                    // refetch with the new filter shows the dialog and replaces the list.
                    mExpandTabView.onPressBack();
					page = 1;
                    // The reported value is used directly as the navigation filter and is kept in
                    // AppLoader for later screens.
                    navigation = (int) value;
                    AppLoader.approval1 = navigation;
                    // Picking "全部" restores the default tab title instead of showing that label.
                    if(showText.equals("全部")){
                        AppLoader.approval_showText1="按来源";
                    }else {
                        AppLoader.approval_showText1=showText;
                    }

                    firsttime = true;
					getApprovalListData(page);
                    mExpandTabView.setTitle(AppLoader.approval_showText1, 0);

				}
			});
        mOrderView2
                .setOnSelectListener(new ViewLeft.OnSelectListener() {

                    @Override
                    public void getValue(long value, String showText) {
                        mExpandTabView.onPressBack();
                        page = 1;

                        // Maps the option index to the server's status code. The codes are not in
                        // index order: index 2 sends 6 and index 8 sends 18. An index outside 0 to
                        // 15 leaves status at its previous value.
                        switch ((int) value){
                            case 0:
                                status = 0;
                                break;
                            case 1:
                                status = 1;
                                break;
                            case 2:
                                status = 6;
                                break;
                            case 3:
                                status = 16;
                                break;
                            case 4:
                                status = 9;
                                break;
                            case 5:
                                status = 10;
                                break;
                            case 6:
                                status = 12;
                                break;
                            case 7:
                                status = 2;
                                break;
                            case 8:
                                status = 18;
                                break;
                            case 9:
                                status = 7;
                                break;
                            case 10:
                                status = 8;
                                break;
                            case 11:
                                status = 20;
                                break;
                            case 12:
                                status = 22;
                                break;
                            case 13:
                                status = 21;
                                break;
                            case 14:
                                status = 23;
                                break;
                            case 15:
                                status = 24;
                                break;
                        }

                        // AppLoader receives the mapped code here, not the option index.
                        AppLoader.approval2=status;
                        if(showText.equals("全部")){
                            AppLoader.approval_showText2="按类型";
                        }else {
                            AppLoader.approval_showText2=showText;
                        }
                        firsttime = true;
                        getApprovalListData(page);
                        mExpandTabView.setTitle(AppLoader.approval_showText2, 1);
                    }
                });

        mOrderView3
                .setOnSelectListener(new ViewLeft.OnSelectListener() {

                    @Override
                    public void getValue(long value, String showText) {
                        mExpandTabView.onPressBack();
                        page = 1;
                        // The third filter writes type directly from the reported value.
                        type = (int) value;
                        AppLoader.approval3=type;
                        if(showText.equals("全部")){
                            AppLoader.approval_showText3="按状态";
                        }else {
                            AppLoader.approval_showText3=showText;
                        }
                        firsttime = true;
                        getApprovalListData(page);
                        mExpandTabView.setTitle(AppLoader.approval_showText3, 2);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map to mList at position minus one, so position 0 never opens a detail screen. The
        // source_type passed is 2.
        if (position-1 >= 0) {
            getPermission(position, 2);
        }
    }

    private void getPermission(final int position, int source_type) {
        // The dialog blocks further taps until the server answers whether this item may be opened.
        dialog.show();
        String url = UrlUtils.getUrl("cangetdetail");
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("user_id", info.getUser_id());
        paramUtils.addBizParam("user_name", info.getTrue_name());
        paramUtils.addBizParam("source_type", source_type);
        // source_id is the row's audit id, the same id later handed to the detail screen.
        paramUtils.addBizParam("source_id", mList.get(position-1).getAudit_id());
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
            paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
                // Both an unsuccessful response and a denied permission show the server's message;
                // only an allowed result navigates.
                if (Parser.isSuccess(responseInfo)) {
                    CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
                    if (canPermit.isCan()) {
                        // Only unread rows clear the bubble badge; read rows go straight to the
                        // detail screen.
                        if(!mList.get(position-1).isIs_read()){
                            //根据 notificationId 取消气泡的通知
                            NotificationCompat.Builder    mBuilder = new NotificationCompat.Builder(getBaseContext());
                            Notification notification = mBuilder.build();
                            DifferentNotifications.hideBubble(getBaseContext(), notification, 1007);
                        }
                        Intent intent = new Intent();
                        intent.setClass(ApprovalListActivity.this, ApprovalDetailActivity.class);
                        // The detail screen receives only the audit id.
                        intent.putExtra("audit_id", mList.get(position-1).getAudit_id());
                        startActivity(intent);
                    }else {
                        ToastUtils.show(ApprovalListActivity.this, Parser.getMsg(responseInfo.result));
                    }
                }else {
                    ToastUtils.show(ApprovalListActivity.this, Parser.getMsg(responseInfo.result));
                }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only dismisses the dialog and shows the library's message.
				dialog.dismiss();
                ToastUtils.show(ApprovalListActivity.this, msg);
			}
		});
    }


    private void getApprovalListData(final int index) {
        // index is the page to fetch at 20 rows per page; page 1 replaces the list and later pages
        // append.
        if (firsttime) {
            dialog.show();
        }
        // Switches back to the list view before the request, so an earlier fail or empty state
        // does not linger during the load.
        listView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        // UrlUtils builds the getApproves URL from the user id, page, page size, search term and
        // all three filters; the request itself carries only the base parameters.
        String url = UrlUtils.getUrl("getApproves", info.getUser_id(), index, 20, searchStr, navigation, type,status);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed and the flag cleared only on the first success after a
                // dialog-showing load, so later loads run without it until a filter pick sets it
                // again.
                if(firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
				if (Parser.isSuccess(responseInfo)) {
					// The clear for page 1 happens only after a successful reply, so a failed
					// refresh keeps the old rows.
					if (index == 1) {
                        mList.clear();
                    }
                    ApproveItemList itemlist = Parser.toDataEntity(responseInfo, ApproveItemList.class);
					mList.addAll(itemlist.getList());
                    // Emptiness is judged on the whole list, so an empty later page leaves the
                    // existing rows on screen.
                    if(mList.size() == 0){
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("暂无审批");
                    }else{
	                    listView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
					// Example: a successful page 1 sets page to 2, and the next onLoadMore fetches
					// page 2 and appends it.
					page = index + 1;
                    // has_next_page above 0 turns load-more on; 0 or below turns it off, so the
                    // list stops asking after the last page.
                    if(itemlist.getHas_next_page() > 0){
                        listView.setPullLoadEnable(true);
                    }else{
                        listView.setPullLoadEnable(false);
                    }
				}
				// Runs after every response, including an unsuccessful server reply, so the pull
				// header and footer stop spinning.
				stopLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
                // firsttime is left set on failure, so the next load shows the dialog again.
                if(firsttime){
                    dialog.dismiss();
                }
				stopLoad();
                // If a failure leaves nothing to show, the fail layout replaces the list.
                // Otherwise the rows stay, and the network dialog is shown unless it is already
                // up.
                if (index == 1 && mList.size() == 0) {
                    showLoadFailLayout();
                }else {
                    if (netDialog != null && !netDialog.isShowing()) {
                        netDialog.show();
                    }
                }
			}
		});
    }

    @OnClick(R.id.iv_operate_first)
    private void onSearchClick(View v) {
        startActivity(new Intent(this, SearchActivityApproval.class));
    }

    private void stopLoad() {
        // Stops both indicators whichever gesture started the load.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull refresh has its own indicator, so the dialog is suppressed.
        firsttime = false;
        page = 1;
        getApprovalListData(page);
    }

    /**
     * page already points at the next unfetched page because each success sets it past the loaded page.
     */
    @Override
    public void onLoadMore() {
        getApprovalListData(page);
    }

    @OnClick(R.id.btn_reload)
    private void onReloadClick(View v) {
        // firsttime is left as it is, and after a failed first load it is still true, so the
        // dialog shows.
        page = 1;
        getApprovalListData(page);
    }

    @OnClick(R.id.iv_operate)
    private void onNewClick(View v) {
        showApproveMenu();
    }

    private void showLoadFailLayout() {
        // Hides both the list and the empty text so only the fail layout is seen.
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
	    mEmptyView.setVisibility(View.GONE);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started screen, whatever the request or result code, reloads page 1
        // without the dialog, so newly submitted items appear.
        firsttime = false;
        page = 1;
        getApprovalListData(page);
    }

    @SuppressLint("InflateParams")
    public void showApproveMenu(){
        // Each call inflates a new menu and creates a new PopupWindow, replacing the previous
        // field values.
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_approve_menu, null);
        // Inflated only to supply the anchor argument for showAtLocation.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        normal = (TextView) view.findViewById(R.id.normal);
        trip = (TextView) view.findViewById(R.id.trip);
        loanSlip = (TextView) view.findViewById(R.id.tv_loan_slip_application);
        procurement = (TextView) view.findViewById(R.id.procurement);
        seal = (TextView) view.findViewById(R.id.seal);
        chadang = (TextView) view.findViewById(R.id.chadang);
        qingjia = (TextView) view.findViewById(R.id.qingjia);
        destroy = (TextView) view.findViewById(R.id.destroy);
        businessForm = (TextView) view.findViewById(R.id.tv_business_form);
        documents = (TextView) view.findViewById(R.id.documents);
        travelReimbursement = (TextView) view.findViewById(R.id.travel_reimbursement);
        tv_go_abroad = (TextView) view.findViewById(R.id.tv_go_abroad);
        tvFurtherEducation = (TextView) view.findViewById(R.id.tv_further_education);
        tvLeaveOffice = (TextView) view.findViewById(R.id.tv_leave_office);
        tvLeaveOfficeReport = (TextView) view.findViewById(R.id.tv_leave_office_report);
        tvJobTransfer = (TextView) view.findViewById(R.id.tv_job_transfer);
        close = (ImageView) view.findViewById(R.id.close);

        // All options share this activity as click handler, and onClick tells them apart by id.
        // The close icon gets its own handler below.
        normal.setOnClickListener(this);
        trip.setOnClickListener(this);
        loanSlip.setOnClickListener(this);
        procurement.setOnClickListener(this);
        seal.setOnClickListener(this);
        chadang.setOnClickListener(this);
        qingjia.setOnClickListener(this);
        destroy.setOnClickListener(this);
        businessForm.setOnClickListener(this);
        documents.setOnClickListener(this);
        travelReimbursement.setOnClickListener(this);
        tvLeaveOfficeReport.setOnClickListener(this);
        tvJobTransfer.setOnClickListener(this);

        tv_go_abroad.setOnClickListener(this);
        tvLeaveOffice.setOnClickListener(this);
        tvFurtherEducation.setOnClickListener(this);


        // Staggered entry: each option has its own in-animation, except go abroad with further
        // education, and leave office with job transfer, which share one per pair.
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
        tvLeaveOffice.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12));
        tvJobTransfer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_12));
        tvLeaveOfficeReport.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_13));
        close.startAnimation(AnimationUtils.loadAnimation(this, R.anim.approve_menu_close_in));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOutAnim(normal, trip, loanSlip, procurement, seal, chadang,qingjia,businessForm, documents, travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dim is removed 400 ms after the dismissal rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtil.restoreBackground(ApprovalListActivity.this);
                    }
                }, 400);
            }
        });

        // Dims the activity behind the menu; the dismiss listener undoes it.
        PopupWindowUtil.setBackground(this);
        // A focusable, outside-touchable popup with a background drawable set can be dismissed by
        // touching outside it, which runs the same dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading_slow);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Plays each option's out-animation with the same pairing as the entry, then dismisses the
     * popup after 900 ms so the animations can finish first.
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
        // new Handler() binds to the calling thread's looper. Every caller here runs on the UI
        // thread, so the dismiss runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 900);
    }
    @Override
    public void onClick(View v) {
        // The menu closes with its animation before the chosen target is started.
        setOutAnim(normal, trip, loanSlip, procurement, seal, chadang,qingjia,businessForm, documents, travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
        Intent  intent = new Intent();
        // Each menu id selects the form screen to open, and each of the sixteen options given this
        // listener has a case.
        switch (v.getId()) {
            case R.id.normal:
	            intent.setClass(ApprovalListActivity.this, NewApprovalActivity.class);
                break;
            case R.id.tv_leave_office:
                intent.setClass(ApprovalListActivity.this, NewLeaveOfficeActivity.class);
                break;

            case R.id.trip:
                intent.setClass(ApprovalListActivity.this, NewBusinessTripActivity.class);
                break;

            case R.id.tv_loan_slip_application:
                intent.setClass(ApprovalListActivity.this, NewLoanBillActivity.class);
                break;

            case R.id.procurement:
                intent.setClass(ApprovalListActivity.this, NewProcurementActivity.class);
                break;

            case R.id.seal:
                intent.setClass(ApprovalListActivity.this, NewSealActivity.class);
                break;

            case R.id.chadang:
                intent.setClass(ApprovalListActivity.this, NewChaDangActivity.class);
                break;
            case R.id.qingjia:
                intent.setClass(ApprovalListActivity.this, NewAbsentActivity.class);
                break;
            case R.id.destroy:
                intent.setClass(ApprovalListActivity.this, NewSickLeaveActivity.class);
                break;
            case R.id.tv_business_form:
                intent.setClass(ApprovalListActivity.this, NewBusinessFormActivity.class);
                break;
            case R.id.documents:

            intent.setClass(ApprovalListActivity.this, NewExpenseActivity.class);
            break;
            case R.id.travel_reimbursement:

                intent.setClass(ApprovalListActivity.this, NewTravelReimbursementActivity.class);
                break;

            case R.id.tv_go_abroad:
                intent.setClass(ApprovalListActivity.this, NewGoabroadActivity.class);
                break;
            case R.id.tv_further_education:
                intent.setClass(ApprovalListActivity.this, NewFurtherEducationActivity.class);
                break;
            case R.id.tv_job_transfer:
                intent.setClass(ApprovalListActivity.this, NewJobTransferActivity.class);
                break;
            case R.id.tv_leave_office_report:
                intent.setClass(ApprovalListActivity.this, NewLeaveOfficeReportActivity.class);
                break;


        }
        // Started for a result so that coming back from the form triggers onActivityResult and its
        // reload. The screen opens while the menu's exit animation is still running.
        startActivityForResult(intent, 100);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back pressed while the menu is showing plays the closing animation and its delayed
        // dismiss in place of the default handling. Returning false reports the event as not
        // consumed.
        if (popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && popupWindow.isShowing()) {
            setOutAnim(normal, trip, loanSlip, procurement, seal, chadang,qingjia,businessForm, documents, travelReimbursement,tv_go_abroad,tvFurtherEducation,tvJobTransfer,tvLeaveOffice,tvLeaveOfficeReport,close);
            result = false;
        }else{
            // Any other key, or back with no visible menu, gets the default behaviour.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
