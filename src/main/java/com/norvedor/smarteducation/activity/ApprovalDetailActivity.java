/*
 * Shows one approval request fetched by its audit id and lets the current user act on it: agree,
 * disagree, cancel, hand it to another approver, end it, mark a leave as returned, or follow it.
 * onResume calls getApprovesdetail. On success it stores the response in item, then runs initData
 * (header, stamp, body image and setCountShow for the bottom buttons), setAttachmentView and
 * initRelatedData. Most action handlers rely on item already being loaded, and most successful
 * actions reload or redraw the page. Action popups share the popupWindow field, and contacts
 * picked in MailListActivity come back through onActivityResult under request codes 10, 11, 99 and
 * 104, filling mExecuter or mSenderSelecteds before a request is sent. A registered observer
 * raises the unread chat badge while the page is in front.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApproveDetailAdapter;
import com.norvedor.smarteducation.adapter.ImageAdapter;
import com.norvedor.smarteducation.adapter.RelatedApproveAdapter;
import com.norvedor.smarteducation.adapter.SupplementAdapter;
import com.norvedor.smarteducation.bean.ApproveDetail;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.AuditPerson;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.RelatedApprove;
import com.norvedor.smarteducation.bean.Supplement;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.Observer;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.LoaderUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.MenuItem;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.PopupMenu;
import com.norvedor.smarteducation.widget.PopupMenu.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

/**
 * 审批详情页面
 */
@ContentView(R.layout.activity_approvaldetail)
public class ApprovalDetailActivity extends BaseActivity implements OnItemSelectedListener, OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Made visible only by the error-code 305 branch of getApprovesdetail, which also hides the
     * scroll view so this text replaces the page.
     */
    @ViewInject(R.id.tv_empty)
    private TextView mTvempty;
    /**
     * Shown by showLoadFailLayout when the detail request fails; getApprovesdetail hides it again
     * at the start of every load.
     */
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    /**
     * Read from the "is_speak" intent extra in init; when true the chat page is opened straight
     * away, before the detail has loaded.
     */
    private boolean is_speak = false;

    @ViewInject(R.id.iv_speak_tag)
    private ImageView mSpeak;

    /**
     * Hidden by initData whenever the loaded audit title is empty, so a blank title leaves no gap.
     */
    @ViewInject(R.id.audit_title)
    private TextView mAuditTitle;
    /**
     * Sent unchanged as the "source_type" parameter of every follow/unfollow request in
     * AddAttentionClick.
     */
    private int source_type = 20;

    /**
     * Next approver chosen through MailListActivity, filled in onActivityResult for request codes
     * 10 and 104. showApproveMenu and onTurnClick reset it to null, so a choice never carries over
     * into a new popup; agreeApprove and nextAuditPerson read it.
     */
    private Executer mExecuter = null;
    /**
     * Copy recipients chosen with request code 11. showApproveMenu replaces it with an empty list
     * whenever the item allows recipients, and agreeApprove sends it only when it holds at least
     * one entry.
     */
    private List<Executer> mSenderSelecteds = null;
    /**
     * Progress dialog shown by page loads and by most action requests; every callback that follows
     * a show() dismisses it on both success and failure.
     */
    Dialog dialog;
    /**
     * A second progress dialog, used only by agreeApprove and disagreeapprove.
     */
    private Dialog mLoginDialog;

    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.head_image)
    private CircleImage head_image;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.audit_no)
    private TextView audit_no;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.gv_attachments)
    private NoScroolGridView gv_attachments;
    @ViewInject(R.id.chat_count3)
    private TextView chat_count3;
    /**
     * Seeded from the item's comm_count in initData and raised to 1 by the observer. setCountShow
     * hides the badge at 0 and shows "99+" above 99, for example 120 shows as "99+".
     */
    private int chatCount = 0;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    @ViewInject(R.id.favourite)
    private ImageView favourite;
    /**
     * Rebuilt on every successful load around the person list of the newly loaded item; the action
     * callbacks call notifyDataSetChanged on it after editing that list.
     */
    private ApproveDetailAdapter adapter;

    @ViewInject(R.id.approve_status)
    private ImageView approve_status;
    @ViewInject(R.id.attachment_image)
    private ImageView attachment_image;
    @ViewInject(R.id.approval_classify)
    private TextView approval_classify;

    BitmapUtils mBitmapUtils;

    /**
     * Null until the first successful load and replaced on every reload, so local edits made after
     * an action last only until the next getApprovesdetail completes.
     */
    private ApproveDetail item;
    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;
    @ViewInject(R.id.approvedetail_bottom)
    private View mBottomView;

    @ViewInject(R.id.related_layout)
    private View related_layout;
    @ViewInject(R.id.approvedetail_related_layout1)
    private LinearLayout approvedetail_related_layout1;
    @ViewInject(R.id.approvedetail_related_layout2)
    private LinearLayout approvedetail_related_layout2;
    @ViewInject(R.id.look_all_layout)
    private LinearLayout look_all_layout;
    @ViewInject(R.id.look_all)
    private TextView look_all;
    /**
     * True when the related and supplement block is collapsed; initRelatedData resets it on every
     * load to match whether that block has any content.
     */
    private boolean is_fold = false;//是否折叠

    /**
     * Toggles the related block. When collapsed it shows the block, sets the label to "收起" and the
     * fold arrow; when expanded it does the reverse. is_fold is flipped in the same branch so the
     * next click goes the other way.
     */
    @OnClick(R.id.look_all)
    private void onLookallclick(View v) {
        if (is_fold) {//已折叠，展开
            related_layout.setVisibility(View.VISIBLE);
            look_all.setText("收起");
            is_fold = false;
            setFoldArrow();
        } else {//未折叠，收起
            related_layout.setVisibility(View.GONE);
            look_all.setText("查看全部");
            is_fold = true;
            setUnFoldArrow();
        }
    }

    /**
     * setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are set to
     * the drawable's minimum size first; otherwise the arrow would have empty bounds and would not
     * show.
     */
    private void setFoldArrow() {
        Drawable unfold = getResources().getDrawable(R.drawable.dialog_fold);
        unfold.setBounds(0, 0, unfold.getMinimumWidth(), unfold.getMinimumHeight());
        look_all.setCompoundDrawables(null, null, unfold, null);
    }

    private void setUnFoldArrow() {
        Drawable unfold = getResources().getDrawable(R.drawable.dialog_unfold);
        unfold.setBounds(0, 0, unfold.getMinimumWidth(), unfold.getMinimumHeight());
        look_all.setCompoundDrawables(null, null, unfold, null);
    }



    /**
     * Replaced by the loaded item's list in initRelatedData; the item click listener reads it by
     * row position, so it must stay the same list the adapter shows.
     */
    List<RelatedApprove> related_list = new ArrayList<>();//关联审批list
    List<Supplement> related_add_list = new ArrayList<>(); //补充内容list

    @ViewInject(R.id.relate_listview)
    private NoScroolListView relate_listview;
    @ViewInject(R.id.relate_add_listview)
    private NoScroolListView relate_add_listview;

    RelatedApproveAdapter mRelatedApproveAdapter;
    SupplementAdapter mSupplementAdapter;



    /**
     * Same list object as item.getAudit_person_list() after a load, handed to
     * ApproveDetailAdapter; onAgreeClick reads its size and first entry.
     */
    private List<AuditPerson> list;

    // 审批单ID
    private String mAuditId;
    private int approvlstatus;
    // 固定底部按钮布局
    @ViewInject(R.id.tv_disagree)
    private LinearLayout mDisagreeLayout;
    @ViewInject(R.id.tv_agree)
    private LinearLayout mAgreeLayout;
    @ViewInject(R.id.tv_agree_txt)
    private TextView tvAgreeTxt;
    @ViewInject(R.id.tv_disagree_txt)
    private TextView tvDisAgreeTxt;
    @ViewInject(R.id.layout_cancel)
    private LinearLayout layout_cancel;
    @ViewInject(R.id.audit_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.layout_turn)
    private LinearLayout mTurnLayout;
    @ViewInject(R.id.tv_turn_txt)
    private TextView tv_turn_txt;
    @ViewInject(R.id.ll_end_approval)
    private LinearLayout llEndApproval;

    @ViewInject(R.id.img_approval_tips)
    private ImageView imgTips;

    int position;

    /**
     * 接收通知 提示未读数量
     */
    private Observer observer = new Observer() {
        // Reacts only to Notification objects. The badge is raised only when the item is loaded,
        // the notice's target id matches mAuditId ignoring case, it is unread, its msg_type is 52
        // and isForeground() reports true.
        @Override
        public void notifyChanged(Object obj) {
            if (obj instanceof Notification) {
                Notification notice = (Notification) obj;
                if (notice == null) {
                    return;
                }
                if (item != null && mAuditId.equalsIgnoreCase(notice.getTarget_id()) && notice.getIs_read() == 0 && notice.getMsg_type() == 52 && isForeground()) {
                    // Only moves the count from 0 to 1, so further notices while the page is open
                    // do not raise the number; a server count above 0 from the last load is left
                    // as it is.
                    if (chatCount == 0) {
                        chatCount++;
                        setCountShow();
                    }
                }
            }
        }

    };

    /**
     * ViewUtils.inject must run before init, because init writes to injected views such as title
     * and mOperate. The first detail load happens in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
        // The filter limits delivery to the notice channel; the matching unregister call is in
        // onDestroy, so the observer lives exactly as long as the activity.
        MessageObserver.getInstance().registerObserver(observer, new ObserverFilter("com.norvedor.smarteducation.notice"));

    }

    /**
     * Sets up the bottom buttons and the chat badge from item's flags. The blocks run in order,
     * and later blocks overwrite the visibility and labels set by earlier ones. Example: with
     * can_cancel_by_myself and can_operation both true, the first block labels the agree button
     * "取消审批", then the can_operation block relabels it "同意" and shows "不同意" on the left.
     */
    private void setCountShow() {
        // The cancel label goes on the agree button; the disagree slot keeps "补充内容" only while the
        // current user is the applicant and status is still 0.
        if (item.isCan_cancel_by_myself()) {//可以取消审批
            mDisagreeLayout.setVisibility(View.VISIBLE);
            mAgreeLayout.setVisibility(View.VISIBLE);
            tvAgreeTxt.setText("取消审批");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.red));
            tvDisAgreeTxt.setText("补充内容");
            tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
            tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));

            // AppLoader.getInstance() is called before the static getter; the result is discarded
            // and the user comes from getmUserInfo().
            AppLoader.getInstance();
            UserInfo user = AppLoader.getmUserInfo();  //当前用户是申请人
            if (user.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
                mDisagreeLayout.setVisibility(View.VISIBLE);
                tvDisAgreeTxt.setText("补充内容");
                tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
                tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));
            } else {
                mDisagreeLayout.setVisibility(View.GONE);
            }
        } else if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) { //转审批
            // Audit types "2" and "14" keep the turn button hidden here; only the label and icon
            // are set.
            if (!item.getAudit_type_id().equals("2") && !item.getAudit_type_id().equals("14")) {
                mTurnLayout.setVisibility(View.VISIBLE);
            }
            tv_turn_txt.setText("更改审批");
            tv_turn_txt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_next), null, null, null);
            tv_turn_txt.setTextColor(getResources().getColor(R.color.title_bg));

        }

        // Types "23" and "24" always show the turn button for the applicant of a pending request,
        // whichever branch ran above.
        if (info.getUser_id().equals(item.getU_id()) && item.getStatus() == 0 && (item.getAudit_type_id().equals("23") || item.getAudit_type_id().equals("24"))) { //转审批
            mTurnLayout.setVisibility(View.VISIBLE);
        }

        // When a next approver may be picked, the end-approval button appears and the agree button
        // is relabelled "选审批人". is_edit 0 keeps that button visible, and any other value hides it.
        if (item.isCan_turn_next_audit_person()) {//可以选择下个审批人
            llEndApproval.setVisibility(View.VISIBLE);
            if (item.getIs_edit()==0){
                mAgreeLayout.setVisibility(View.VISIBLE);
            }else {
                mAgreeLayout.setVisibility(View.GONE);
            }
            mDisagreeLayout.setVisibility(View.GONE);
            tvAgreeTxt.setText("选审批人");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_next), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));

        } else {
            llEndApproval.setVisibility(View.GONE);

        }
        // Runs after the next-approver block, so an operable item always ends with "不同意" and "同意"
        // showing, even if the previous block hid or relabelled them.
        if (item.isCan_operation()) {//可以同意 不同意
            mDisagreeLayout.setVisibility(View.VISIBLE);
            tvDisAgreeTxt.setText("不同意");
            tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_not_agree), null, null, null);
            tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.red));
            mAgreeLayout.setVisibility(View.VISIBLE);
            // Only types "1" and "9" also get the turn button while the user can agree or
            // disagree.
            if (item.getAudit_type_id().equals("1") || item.getAudit_type_id().equals("9")) {
                mTurnLayout.setVisibility(View.VISIBLE);
            }
            tvAgreeTxt.setText("同意");
            tvAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_agree), null, null, null);
            tvAgreeTxt.setTextColor(getResources().getColor(R.color.text_green));
        }
        // No action flag is set: the agree button is hidden, and types "1", "2" and "14" also lose
        // the turn button. The applicant of a pending request keeps "补充内容".
        if (!item.isCan_cancel_by_myself() && !item.isCan_operation() && !item.isCan_turn_next_audit_person()) {

            mAgreeLayout.setVisibility(View.GONE);
            if (item.getAudit_type_id().equals("1") || item.getAudit_type_id().equals("2") || item.getAudit_type_id().equals("14")) {
                mTurnLayout.setVisibility(View.GONE);
            }

            AppLoader.getInstance();
            UserInfo user = AppLoader.getmUserInfo();  //当前用户是申请人
            if (user.getUser_id().equals(item.getU_id()) && item.getStatus() == 0) {
                mDisagreeLayout.setVisibility(View.VISIBLE);
                tvDisAgreeTxt.setText("补充内容");
                tvDisAgreeTxt.setCompoundDrawables(getDrawableLeft(R.drawable.shenpi_add), null, null, null);
                tvDisAgreeTxt.setTextColor(getResources().getColor(R.color.title_bg));

            } else {
                mDisagreeLayout.setVisibility(View.GONE);
            }
        }

        // The badge is drawn at the end so every caller of setCountShow, including the observer,
        // refreshes it together with the buttons.
        if (chatCount == 0) {
            chat_count3.setVisibility(View.GONE);
        } else {
            chat_count3.setVisibility(View.VISIBLE);
            chat_count3.setBackgroundResource(R.drawable.textview_bg_red_corcle);
            chat_count3.setText(chatCount > 99 ? "99+" : String.valueOf(chatCount));
        }

        // Leave requests (type "2") get extra handling after all the button logic, so their
        // settings win over the blocks above.
        if (item.getAudit_type_id().equals("2")){//请假
            // A leave marked as returned (is_cancel 1) shows the return time, swaps the status
            // stamp and hides the end-approval and agree buttons.
            if (item.getLeave_list()!=null && item.getLeave_list().getIs_cancel()==1){//销假
                layout_cancel.setVisibility(View.GONE);
                tvCancel.setText("已销假 "+item.getLeave_list().getCancel_time());
                approve_status.setImageResource(R.drawable.shenpi_stamp_selling);
                llEndApproval.setVisibility(View.GONE);
                mAgreeLayout.setVisibility(View.GONE);
            }else if (item.getStatus()==10 && item.getU_id().equals(AppLoader.getmUserInfo().getUser_id())){
                layout_cancel.setVisibility(View.VISIBLE);
            }else{
                layout_cancel.setVisibility(View.GONE);
            }
            // For leave requests the body text is replaced by the leave reason whenever leave
            // details are present.
            if (item.getLeave_list()!=null){
                content.setText(item.getLeave_list().getReson());
            }
        }

    }

    /**
     * Same bounds step as setFoldArrow, shared by every button icon that setCountShow sets through
     * setCompoundDrawables.
     */
    private Drawable getDrawableLeft(int resourceId) {
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;

    }

    /**
     * Unregisters the observer registered in onCreate so it stops receiving notices once the page
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageObserver.getInstance().unregisterObserver(observer);
    }

    /**
     * Reloads on every resume, so changes made on the chat, add-content or related pages show up
     * when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getApprovesdetail();

    }

    /**
     * Shows the progress dialog and resets the page from the load-fail view to the list before
     * sending a GET with the audit id and current user id. Success rebuilds the page from the
     * response; failure shows the load-fail layout and a toast.
     */
    private void getApprovesdetail() {

        dialog.show();
        listview.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        AppLoader.getInstance();
        UserInfo user = AppLoader.getmUserInfo();
        // The parameters are joined into the URL as they are; a null mAuditId would be sent as the
        // text "null".
        String url = UrlUtils.getUrl("getApprovesdetail") + "?id=" + mAuditId + "&u_id=" + user.getUser_id();
        RequestManager.getHttpUtils().send(HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_approvers", "" + responseInfo.result);
                dialog.dismiss();
                // Parser.isSuccess decides success from the response body, so a 200 reply can
                // still take the error-code branch.
                if (Parser.isSuccess(responseInfo)) {

                    // A null entity leaves the page as it was, apart from the dismissed dialog.
                    item = Parser.toDataEntity(responseInfo, ApproveDetail.class);
                    if (item != null) {
                        list = item.getAudit_person_list();
                        // initData must run before setAttachmentView because it sets
                        // content_imageurl, which setAttachmentView uses to leave the body image
                        // out of the attachment grid.
                        initData();
                        // 设置附件信息
                        setAttachmentView(item.getAttachment_list());

                        //设置关联列表
                        initRelatedData();
                        // A new adapter is created on each load instead of updating the old one,
                        // so any adapter held before the reload no longer drives the list.
                        adapter = new ApproveDetailAdapter(ApprovalDetailActivity.this, list, item.getU_id(), item.getAudit_id(), 0);
                        listview.setAdapter(adapter);
                    }
                } else if (Parser.getErrorCode(responseInfo) == 305) {
                    // The view becomes a message-only page: the scroll view is hidden, and the
                    // menu icon is set INVISIBLE so the title bar keeps its layout.
                    mTvempty.setVisibility(View.VISIBLE);
                    findViewById(R.id.scrollView1).setVisibility(View.GONE);
                    findViewById(R.id.iv_operate).setVisibility(View.INVISIBLE);
                    mTvempty.setText("当前审批已取消或您不在此审批范围，无法查看具体内容！");
                }
            }

            // Network failures switch to the load-fail layout; an empty or failed parse in
            // onSuccess does not reach here.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                showLoadFailLayout();
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);

            }
        });

    }

    /**
     * Shows or hides the related block and its two sections from the loaded item and attaches
     * fresh adapters. Both lists are expected to be non-null because size() is called on them
     * directly.
     */
    protected void initRelatedData() {
        // With nothing to show, the toggle link is hidden and the state is set to collapsed;
        // otherwise every load starts expanded with the "收起" label.
        if (item.getRelated_list().size() == 0 && item.getSupplement_list().size() == 0) {
            related_layout.setVisibility(View.GONE);
            look_all.setVisibility(View.GONE);
            is_fold = true;
        } else {
            related_layout.setVisibility(View.VISIBLE);
            look_all.setText("收起");
            look_all.setVisibility(View.VISIBLE);
            setFoldArrow();
            is_fold = false;
        }

        // Each section hides on its own, so an item with supplements but no related approvals
        // shows only the supplement list.
        approvedetail_related_layout1.setVisibility(item.getRelated_list().size() == 0 ? View.GONE : View.VISIBLE);
        approvedetail_related_layout2.setVisibility(item.getSupplement_list().size() == 0 ? View.GONE : View.VISIBLE);

        //关联审批
        related_list = item.getRelated_list();
        // The adapter receives the list reference itself, which related_list also points to, so
        // click positions map one-to-one to adapter rows.
        mRelatedApproveAdapter = new RelatedApproveAdapter(related_list, this);
        relate_listview.setAdapter(mRelatedApproveAdapter);

        // Opens the simple detail page for the clicked related approval and passes along this
        // page's id as "audit_id".
        relate_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, ApprovalDetailActivitySimple.class);
                intent.putExtra("audit_id_relate", related_list.get(position).getAudit_rela_id());
                intent.putExtra("audit_id", mAuditId);

                startActivity(intent);

            }
        });

        //补充审批
        related_add_list = item.getSupplement_list();
        // Supplements are display-only; no click listener is attached to this list.
        mSupplementAdapter = new SupplementAdapter(related_add_list, this);
        relate_add_listview.setAdapter(mSupplementAdapter);

    }

    /**
     * Reads the intent extras and the current user and prepares both progress dialogs and the
     * title bar; it does not load data, which happens in onResume.
     */
    private void init() {
        // Kept from the "approve_item" extra; the detail request itself is keyed by "audit_id"
        // below.
        approval_id = getIntent().getStringExtra("approve_item");
        dialog = DialogUtil.getprocessDialog(ApprovalDetailActivity.this, "请稍后...");
        mLoginDialog = DialogUtil.getprocessDialog(ApprovalDetailActivity.this, "请稍后...");

        AppLoader.getInstance();
        // Cached user kept in the info field, which setCountShow, AddAttentionClick and the
        // approve popups read.
        info = AppLoader.getmUserInfo();
        mAuditId = getIntent().getStringExtra("audit_id");
        is_speak = getIntent().getBooleanExtra("is_speak", false);

        title.setText("审批详情");
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.menu_icon);
        // Routes the menu icon to the same handler as its @OnClick binding.
        mOperate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperateClick(v);
            }
        });

        // Opening chat here starts ChatActivity on top; this page loads its detail when it resumes
        // after chat closes.
        if (is_speak) {
            toSpeakActivity();
        }
    }

    /**
     * Fills the attachment grid. The list is reordered in place so that images come first, then
     * every entry whose URL equals content_imageurl is dropped, since that image already shows
     * under the body.
     */
    private void setAttachmentView(List<Attachment> attachmentList) {
        final List<Attachment> temp = new ArrayList<>();
        final List<Attachment> att_imagelist = new ArrayList<>();

        // A null or empty list hides the whole attachment section.
        if (attachmentList == null || attachmentList.size() == 0) {
            layout_attachment.setVisibility(View.GONE);
        } else {
            layout_attachment.setVisibility(View.VISIBLE);

            //图片排在前，非图片排在后
            List<Attachment> otherAttachment = new ArrayList<>();//非图片
            List<Attachment> imageAttachment = new ArrayList<>();//图片
            // Util.isImage on the URL decides the group; the order within each group is kept.
            for (Attachment attachment : attachmentList) {
                if (Util.isImage(attachment.getAttach_url())) {
                    imageAttachment.add(attachment);
                } else {
                    otherAttachment.add(attachment);
                }
            }
            // Clearing and refilling changes the list the item itself holds, so later reads of
            // item.getAttachment_list() see images first.
            attachmentList.clear();
            attachmentList.addAll(imageAttachment);
            attachmentList.addAll(otherAttachment);


            // temp feeds the grid and att_imagelist feeds the image viewer; both leave out the
            // body image the same way.
            for (int i = 0; i < attachmentList.size(); i++) {
                if (!attachmentList.get(i).getAttach_url().equals(content_imageurl)) {
                    temp.add(attachmentList.get(i));
                    if (Util.isImage(attachmentList.get(i).getAttach_url())) {
                        att_imagelist.add(attachmentList.get(i));
                    }
                }
            }


            // If the body image was the only attachment, temp is empty and the grid is hidden,
            // while the section set visible above stays visible.
            if (temp.size() > 0) {
                ImageAdapter tempAdapter = new ImageAdapter(temp, ApprovalDetailActivity.this);
                gv_attachments.setAdapter(tempAdapter);

                gv_attachments.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The grid position is also used as the index into att_imagelist. This
                        // works because images sit first in temp. Example: temp [img A, img B, doc
                        // C], clicking B at position 1 opens att_imagelist index 1, which is B;
                        // clicking C opens the download menu instead.
                        if (Util.isImage(temp.get(position).getAttach_url())) {
                            showPrvImage(att_imagelist, position);
                        } else {
                            LoaderUtils loaderUtils = new LoaderUtils(ApprovalDetailActivity.this);
                            loaderUtils.showMenu(ApprovalDetailActivity.this, temp.get(position).getAttach_name(), temp.get(position).getAttach_url());
                        }

                    }
                });
            } else {
                gv_attachments.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Passes every image URL plus the start position to the preview page; the name and type extras
     * come from the image at pos, so pos must be a valid index into imageList.
     */
    private void showPrvImage(List<Attachment> imageList, int pos) {
        Intent intent = new Intent();
        intent.setClass(ApprovalDetailActivity.this, ImagePreviewActivity.class);
        String[] urls = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            urls[i] = imageList.get(i).getAttach_url();
        }
        intent.putExtra("extra_urls", urls);
        intent.putExtra("EXTRA_POS", pos);
        intent.putExtra("extra_nickname", imageList.get(pos).getAttach_name());
        intent.putExtra("extra_uid", imageList.get(pos).getAttach_type());
        startActivity(intent);
    }

    /**
     * Fills the header, body, body image, follow icon and status stamp from item, then sets the
     * chat count and calls setCountShow. It is reused after disagree and after changing approver
     * to redraw from the locally edited item without a reload.
     */
    private void initData() {

        mBottomView.setVisibility(View.VISIBLE);
        // talk_portrait is passed as the default portrait for the avatar load.
        mBitmapUtils = Util.getBitmapUtils(ApprovalDetailActivity.this, R.drawable.talk_portrait);
        mBitmapUtils.display(head_image,
                item.getU_head_img());
        name.setText(item.getU_name());
        // The flow-tips icon appears for every type except "1"; nothing in this class hides it
        // again.
        if (!item.getAudit_type_id().equals("1")) {
            imgTips.setVisibility(View.VISIBLE);
        }
        approval_classify.setText(item.getAudit_type_name());
        approval_classify.setBackgroundResource(R.drawable.textview_approval_classify_nomal);
        time.setText(Util.getTimeLine(item.getCreated_time()));
        audit_no.setText("审批单编号：" + item.getAudit_no());
        if (TextUtils.isEmpty(item.getAudit_title())) {
            mAuditTitle.setVisibility(View.GONE);
        } else {
            mAuditTitle.setVisibility(View.VISIBLE);
            mAuditTitle.setText(item.getAudit_title());
        }
        content.setText(item.getAudit_content());

        // Picks at most one image to show under the body; its URL goes into content_imageurl so
        // that setAttachmentView leaves it out of the grid.
        if (item.getAttachment_list().size() > 0) {
            List<Attachment> imageList = new ArrayList<Attachment>();
            // A single attachment that is an image with source_type 0 is shown under the body, and
            // its name is kept in content_imagename.
            if (item.getAttachment_list().size() == 1 && Util.isImage(item.getAttachment_list().get(0).getAttach_url()) && item.getAttachment_list().get(0).getSource_type() == 0) {
                content_imageurl = item.getAttachment_list().get(0).getAttach_url();
                content_imagename = item.getAttachment_list().get(0).getAttach_name();


                mBitmapUtils.display(attachment_image, content_imageurl);
                imageList.add(item.getAttachment_list().get(0));
                attachment_image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPrvImage(imageList, 0);
                    }
                });
            } else {
                // image_url ends up holding the last image in imageList, because the second loop
                // overwrites it on each entry; the click opens imageList starting at index 0.
                String image_url = "";
                for (Attachment att : item.getAttachment_list()) {//主要是要取source_type=0的图片
                    if (Util.isImage(att.getAttach_url()) && att.getSource_type()==0) {
                        imageList.add(att);
                    }
                }

                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getSource_type() == 0)
                        image_url = imageList.get(i).getAttach_url();
                }

                // Without any image that has source_type 0, the body image view is hidden and
                // content_imageurl keeps its earlier value.
                if (!TextUtils.isEmpty(image_url)) {
                    content_imageurl = image_url;//此图片在正文下显示，附件列表中不再显示
                    mBitmapUtils.display(attachment_image, content_imageurl);
                    attachment_image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPrvImage(imageList, 0);
                        }
                    });
                } else {
                    attachment_image.setVisibility(View.GONE);

                }

            }
        } else {
            attachment_image.setVisibility(View.GONE);

        }

        // The icon shows the action the next tap will take: the cancel icon while followed and the
        // add icon while not; AddAttentionClick flips it after a successful request.
        if (item.isIs_concern()) {
            favourite.setImageResource(R.drawable.favourite_cancel);
        } else {
            favourite.setImageResource(R.drawable.favourite_add);
        }
        favourite.setOnClickListener(this);

        // Status 0, 10, 20 and 30 each choose a stamp; any other value leaves the stamp from an
        // earlier load or the layout default.
        if (item.getStatus() == 0) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_not_dealwith);
        } else if (item.getStatus() == 10) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_agree);
        } else if (item.getStatus() == 20) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_not_agree);
        } else if (item.getStatus() == 30) {
            approve_status.setImageResource(R.drawable.shenpi_stamp_cancel);
        }

        // chatCount is reset from the server count on each load, which also drops any bump made by
        // the observer.
        chatCount = item.getComm_count();
        setCountShow();
    }

    @OnClick(R.id.iv_speak_tag)
    private void onSpeak3Click(View v) {
        toSpeakActivity();
    }

    /**
     * Posts the end-approval request; a successful reply reloads the page.
     */
    @OnClick(R.id.ll_end_approval) //结束审批
    private void OnEndApprovalClick(View v) {
        endApprovalClick();
    }

    /**
     * Shows the flow image from audit_flow in a popup centred on screen and 80% of the display
     * width; tapping the image opens it full screen. Nothing happens when audit_flow is null.
     */
    @OnClick(R.id.img_approval_tips)
    private void onImgTipsClick(View view) {
        String img_url = "";
        if (item.getAudit_flow()!=null){
            img_url = item.getAudit_flow();

            View popup = LayoutInflater.from(this).inflate(R.layout.popup_tips_item, null);
            View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            // For example, a 1080-pixel-wide display gives a popup 864 pixels wide, with height
            // wrapping the image.
            popupWindow = new PopupWindow(popup, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView imgTips = (ImageView) popup.findViewById(R.id.img_popup_tips);
            ImageLoader.getInstance().displayImage(img_url, imgTips);
            imgTips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imgIntent=new Intent();
                    imgIntent.setClass(ApprovalDetailActivity.this, ImagePreviewActivity.class);
                    String[] urls = new String[1];
                    urls[0] = item.getAudit_flow();
                    imgIntent.putExtra("extra_urls", urls);
                    imgIntent.putExtra("EXTRA_POS", 0);
                    imgIntent.putExtra("extra_nickname", "图片");
                    imgIntent.putExtra("extra_uid", "jpg");
                    startActivity(imgIntent);
                }
            });
            PopupWindowUtil.setBackground(ApprovalDetailActivity.this);
            // 需要一个背景图，才能实现点击外面让其消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    PopupWindowUtil.restoreBackground(ApprovalDetailActivity.this);

                }
            });

            // Outside touch, touchable and focusable together let a tap outside or the back key
            // close the popup, and the dismiss listener then restores the dimmed background.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true); // 设置popupwindow可点击
            popupWindow.setFocusable(true); // 获取焦点
            popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);

            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
        else {
            return;
        }

    }

    /**
     * Opens chat for this approval, sending mAuditId with speak_type 2.
     */
    private void toSpeakActivity() {
        Intent intent = new Intent();
        intent.setClass(ApprovalDetailActivity.this, ChatActivity.class);
        intent.putExtra("speak_id", mAuditId);
        intent.putExtra("speak_type", 2);
        startActivity(intent);
    }

    /**
     * Only one action runs per tap. An operable item opens the agree popup; otherwise the
     * next-approver picker opens with request 99, which leads to alterAuditPerson.
     */
    @OnClick(R.id.tv_agree)
    private void onAgreeClick(View v) {
        if (item != null) {
            // One action only, in the order setCountShow labels the button.
            if (item.isCan_operation()) {
                showApproveMenu(true);
            } else if (item.isCan_turn_next_audit_person()) {//选择下一个审批人
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 99);
            } else if (item.isCan_cancel_by_myself() && approvlstatus == 0 && list.size() == 1 && list.get(0).getStatus() == 0) {
                // Cancelling also requires exactly one approver in the list and that approver
                // still at status 0, so a request someone has already acted on cannot be cancelled
                // from here.
                showCancelMenu();
            }

        }

    }

    /**
     * Posts the return-from-leave request; success reloads so the returned stamp and time appear.
     */
    @OnClick(R.id.audit_cancel)//销假
    private void onCancelClick(View v) {
        addCancelClick();
    }

    /**
     * Resets mExecuter first, then either starts the picker with request 104, whose result both
     * fills mExecuter and submits, or opens the change-approver popup for a pending item.
     */
    @OnClick(R.id.tv_turn)
    private void onTurnClick(View v) {
        mExecuter = null;
        if (item.isCan_turn_next_audit_person()) {//选择下一个审批人
            Intent intent = new Intent();
            intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
            intent.putExtra("executer_type", 2);
            startActivityForResult(intent, 104);
        } else if (item.getStatus() == 0) {
            // The opinion text is chosen from the button label. setCountShow only ever sets
            // "更改审批", which yields the default "由发起人更改".
            String strMsg = "";
            if (tv_turn_txt.getText().equals("转审批")) {
                strMsg = "转审批";
            } else {
                strMsg = "由发起人更改";
            }
            showApproveNext(strMsg);
        }
    }


    /**
     * Opens the disagree popup when the user may act; in every other state this button carries
     * "补充内容" and opens the add-content page for this audit id.
     */
    @OnClick(R.id.tv_disagree)
    private void onDisAgreeClick(View v) {
        if (item.isCan_operation()) {
            showApproveMenu(false);
        } else {
            Intent intent = new Intent(ApprovalDetailActivity.this, ApproveAddContent.class);
            intent.putExtra("audit_id", mAuditId);
            startActivity(intent);
        }
    }

    /**
     * popupWindow holds whichever main popup was opened last and is what the action callbacks
     * dismiss; dialogPopup is kept apart so the confirm dialog in showCancelMenu2 does not replace
     * the approve popup that request 10 shows again.
     */
    PopupWindow popupWindow;
    PopupWindow dialogPopup;
    /**
     * Confirm dialog 60% of the display width (648 pixels on a 1080-pixel screen); "confirm"
     * closes it and calls auditCancel, and "cancel" only closes it.
     */
    private void showCancelMenu() {
        View popup = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(popup, (int)(width*0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) popup.findViewById(R.id.title);
        title.setText("确定要取消审批吗？");
        TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        TextView confirm = (TextView) popup.findViewById(R.id.confirm);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                auditCancel();

            }
        });
        PopupWindowUtil.setBackground(ApprovalDetailActivity.this);
        // 需要一个背景图，才能实现点击外面让其消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(ApprovalDetailActivity.this);

            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the overflow menu each time with item ids 18 and 193, which onItemSelected dispatches
     * on; it does nothing before the detail has loaded.
     */
    @OnClick(R.id.iv_operate)
    private void onOperateClick(View v) {
        if (item != null) {
            PopupMenu menu = new PopupMenu(this, this, 160);
            menu.setOnItemSelectedListener(this);
            menu.add(18, R.string.send_to, R.drawable.approve_new_senders);
            menu.add(193, R.string.approve_number, R.drawable.approve_new_number);
            // Anchored to the menu icon with a 15-pixel vertical offset.
            menu.show(mOperate, 0, 15);
        }
    }

    /**
     * 返回上一层Activity
     * 
     * @param v
     */
    @OnClick(R.id.iv_public_back)
    private void setBackClick(View v) {
        finish();
    }

    /**
     * Set from the "approve_item" intent extra in init.
     */
    String approval_id;
    @ViewInject(R.id.layout_attachment)
    private View layout_attachment;


    /**
     * The parameter named item hides the field, so the approval is reached through this.item here.
     */
    @Override
    public void onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 18:
                Intent i = new Intent();
                i.putExtra("approve_item", this.item.getAudit_id());
                // A status-30 item is passed with is_speak false; every other status passes true.
                if (this.item.getStatus() == 30) {
                    i.putExtra("is_speak", false);
                } else {
                    i.putExtra("is_speak", true);
                }
                i.setClass(this, ApprovalPersonListActivity2.class);
                startActivity(i);
                break;
            // Passes the approval number under Const.APPROVE_NO to the number page.
            case 193:
                i = new Intent();
                i.setClass(this, ApprovalNumberActivity.class);
                i.putExtra(Const.APPROVE_NO, this.item.getAudit_no());
                startActivity(i);
                break;
        }

    }

    /**
     * Set by initData to the image shown below the body, and compared against each attachment URL
     * in setAttachmentView.
     */
    String content_imageurl;//正文下显示的图片
    String content_imagename;//正文下显示的图片的name
    UserInfo info;// 当前用户信息

    /**
     * The activity is registered as a click listener only on the favourite icon, so every call
     * here is a follow toggle.
     */
    @Override
    public void onClick(View v) {
        AddAttentionClick();

    }


    /**
     * Hides the approver list along with showing the failure layout; getApprovesdetail reverses
     * both at the start of the next attempt.
     */
    private void showLoadFailLayout() {
        mLoadFailLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * 关注按钮点击事件
     */
    private void AddAttentionClick() {
        // Uses one endpoint for follow and unfollow. The server reply decides success, and the
        // local is_concern flag, read before it is flipped, decides which message is toasted and
        // which way the icon changes.
        dialog.show();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils params = new ParamUtils();
        params.addBizParam("source_id", item.getAudit_id());
        params.addBizParam("source_type", source_type);
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        RequestManager.getHttpUtils().send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                dialog.dismiss();
                if (Parser.isSuccess(arg0)) {
                    // On success the flag and the icon flip together, keeping the icon consistent
                    // with the next action a tap will send.
                    if (item.isIs_concern()) {
                        ToastUtils.show(ApprovalDetailActivity.this, "取消关注");
                        item.setIs_concern(false);
                        favourite.setImageResource(R.drawable.favourite_add);
                    } else {
                        ToastUtils.show(ApprovalDetailActivity.this, "关注成功");
                        item.setIs_concern(true);
                        favourite.setImageResource(R.drawable.favourite_cancel);
                    }
                } else {
                    if (item.isIs_concern()) {
                        ToastUtils.show(ApprovalDetailActivity.this, "取消关注失败");
                    } else {
                        ToastUtils.show(ApprovalDetailActivity.this, "关注失败");
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);

            }
        });

    }

    private void addCancelClick() {
        dialog.show();
        String url = UrlUtils.getUrl("audit_xj");
        ParamUtils params = new ParamUtils();
        params.addBizParam("audit_id", this.item.getAudit_id());
        params.addBizParam("u_id", info.getUser_id());
        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    // A successful return reloads the page so that setCountShow can switch to the
                    // returned-leave stamp and hide the button.
                    getApprovesdetail();

                } else {
                    ToastUtils.show(ApprovalDetailActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);

            }
        });
    }

    /**
     * Posts the end request for this audit as the current user; success reloads and failure toasts
     * a fixed message.
     */
    private void endApprovalClick() {
        dialog.show();
        String url = UrlUtils.getUrl("endlockaudit");
        ParamUtils params = new ParamUtils();
        params.addBizParam("audit_id", this.item.getAudit_id());
        params.addBizParam("u_id", info.getUser_id());
        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    getApprovesdetail();

                } else {
                    ToastUtils.show(ApprovalDetailActivity.this, "结束审批失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);

            }
        });
    }

    /**
     * Withdraws the request with an empty opinion. A reply code of 0 toasts success and reloads
     * the page; any other code toasts failure.
     */
    private void auditCancel() {

        dialog.show();
        AppLoader.getInstance();
        UserInfo user = AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("auditcancel");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", "");
        paramUtils.addBizParam("u_id", user.getUser_id());

        RequestManager.getHttpUtils().send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(arg0, String.class);
                // The reply is parsed into RespEntity, and only code 0 counts as success.
                if (resp.getCode() == 0) {
                    ToastUtils.show(ApprovalDetailActivity.this, "取消成功");
                    getApprovesdetail();
                } else {
                    ToastUtils.show(ApprovalDetailActivity.this, "取消失败");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.show(ApprovalDetailActivity.this, R.string.request_failed);
            }
        });
    }
    /**
     * The chosen travel mode, written by the radio listeners in showApproveMenu. It is not cleared
     * when a popup opens, so an earlier choice still counts in the check before agreeing.
     */
    private  String wayModeName="";
    private  int wayModeId=0;
    TextView person_make;
    RelativeLayout rlMake;
    View parentPop;
    View view;

    /**
     * Builds the agree or disagree popup (isThrough true or false) at full width along the bottom.
     * Which rows show depends on the audit type and the is_a and is_r flags; confirming checks the
     * inputs and then sends agreeApprove, disagreeapprove or the showCancelMenu2 dialog.
     */
    @SuppressLint("InflateParams")
    private void showApproveMenu(final boolean isThrough) {
        mExecuter = null;
        view = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popuwindow_approve_deal1, null);
        parentPop = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the screen width and
        // wraps its content in height.
        popupWindow = new PopupWindow(view, -1, -2);
        final EditText content = (EditText) view.findViewById(R.id.content);
        mTvPerson = (TextView) view.findViewById(R.id.person);
        RelativeLayout rlThrough = (RelativeLayout) view.findViewById(R.id.rl_app_through);//审批转发
        rbThrough = (RadioButton) view.findViewById(R.id.rb_approve_through);
        TextView confirm = (TextView) view.findViewById(R.id.sure);

        //选择出行方式
        LinearLayout rl_vehicle_mode = (LinearLayout) view.findViewById(R.id.rl_vehicle_mode);
        final RadioButton rb_rent = (RadioButton) view.findViewById(R.id.rb_rent);
        final RadioButton rb_official_vehicle = (RadioButton) view.findViewById(R.id.rb_official_vehicle);
        final RadioButton rb_requisition_private = (RadioButton) view.findViewById(R.id.rb_requisition_private);
        // The travel-mode row appears only for type "18" when is_party_leader is 1, and the same
        // pair of conditions makes the mode required and adds it to the agree request.
        if (item.getIs_party_leader() == 1 && item.getAudit_type_id().equals("18")) {//是党政负责人，就显示出行方式,并且是出差申请的审批页面
            rl_vehicle_mode.setVisibility(View.VISIBLE);
            // The three buttons are made exclusive by hand: checking one unchecks the other two
            // and records its mode, for example official vehicle gives wayModeId 2 and its label
            // as wayModeName.
            rb_rent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking a sibling fires that sibling's listener with false; returning
                    // early keeps the listeners from calling each other again.
                    if (!isChecked) return;
                    rb_rent.setChecked(true);
                    rb_official_vehicle.setChecked(false);
                    rb_requisition_private.setChecked(false);
                    wayModeId = 1;
                    wayModeName = rb_rent.getText().toString();

                }
            });
            rb_official_vehicle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) return;
                    rb_rent.setChecked(false);
                    rb_official_vehicle.setChecked(true);
                    rb_requisition_private.setChecked(false);
                    wayModeId= 2;
                    wayModeName = rb_official_vehicle.getText().toString();

                }
            });
            rb_requisition_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) return;
                    rb_rent.setChecked(false);
                    rb_official_vehicle.setChecked(false);
                    rb_requisition_private.setChecked(true);
                    wayModeId = 3;
                    wayModeName = rb_requisition_private.getText().toString();

                }
            });

        } else {
            rl_vehicle_mode.setVisibility(View.GONE);
        }



        final RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);

        //选抄送人
        person_make = (TextView) view.findViewById(R.id.person_make);
        rlMake = (RelativeLayout) view.findViewById(R.id.layout_make);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        // For these types the next-approver row is shown only when is_a is true; all other types
        // always hide it.
        if (item.getAudit_type_id().equals("2") || item.getAudit_type_id().equals("14") || item.getAudit_type_id().equals("6") || item.getAudit_type_id().equals("8") || item.getAudit_type_id().equals("19")|| item.getAudit_type_id().equals("18")|| item.getAudit_type_id().equals("7")) {//这些审批类型需要选择下一个审批人
            if (item.isIs_a()){//允许选择
                choose_executer.setVisibility(View.VISIBLE);
            }else{
                choose_executer.setVisibility(View.GONE);
            }
        } else {
            choose_executer.setVisibility(View.GONE);
        }
        // Allowing copy recipients starts a fresh list, so picks from an earlier popup are
        // dropped.
        if (item.isIs_r()){
            rlMake.setVisibility(View.VISIBLE);
            mSenderSelecteds = new ArrayList<Executer>();
        }
        else  rlMake.setVisibility(View.GONE);
        String defaultOpinion;
        // Disagree hides the next-approver and forward rows and sets the default opinion to "不同意".
        if (!isThrough){
            choose_executer.setVisibility(View.GONE);
            // The default opinion is kept in a local and copied into the popup's EditText further
            // down; the page's body text is left as it is.
            defaultOpinion = "不同意";
            rlThrough.setVisibility(View.GONE);
        }else defaultOpinion = "同意";

        //选择通过时，不需要填写选择人
        rbThrough.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the forward option clears the chosen approver's name, which makes the
                // required-approver check on confirm fail until a person is picked again.
                if (isChecked){
                    mTvPerson.setText("");
                }
            }
        });

        // The prefilled opinion is what gets sent unless the user edits it.
        content.setText(defaultOpinion);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before validation, so a failed check closes it and the
                // user must open it again.
                popupWindow.dismiss();
                String strContent = content.getText().toString();//审批意见
                if (isThrough) {
                    // Only an agree with the approver row visible requires a picked name.
                    if (choose_executer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTvPerson.getText())) {
                        ToastUtils.show(ApprovalDetailActivity.this, "请选择下一个审批人");
                        return;
                    }

                    // Type "14" always goes to the confirm dialog before the travel-mode check,
                    // and that dialog sends the opinion itself.
                    if (item.getAudit_type_id().equals("14")){
                        showCancelMenu2(strContent);
                        return;
                    }
                    //选择出行申请审批
                    if (item.getIs_party_leader()==1 && item.getAudit_type_id().equals("18") && (wayModeName==null || wayModeName.isEmpty())){
                        ToastUtils.show(ApprovalDetailActivity.this, "请选择出行方式");
                        return;
                    }
                    // An empty opinion falls back to "同意"; text is sent untrimmed.
                    if (TextUtils.isEmpty(strContent)) {
                        agreeApprove("同意", false);
                    } else {
                        agreeApprove(strContent, false);
                    }
                } else {
                    if (TextUtils.isEmpty(strContent)) {
                        // Disagree sends the current user's id and name, with "不同意" when the box
                        // is empty.
                        disagreeapprove(info.getUser_id(), info.getTrue_name(), "不同意");
                    } else {
                        disagreeapprove(info.getUser_id(), info.getTrue_name(), content.getText().toString());
                    }
                }
            }

        });

        // Picks the next approver with request 10; the result fills mExecuter, writes the name
        // into mTvPerson and shows popupWindow again.
        choose_executer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 10);
            }
        });


        // Picks copy recipients with request 11; the result is appended to mSenderSelecteds and
        // listed in person_make.
        rlMake.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);//抄送人
                    startActivityForResult(intent, 11);
                }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The activity's onDismiss restores full window opacity, undoing setBackground.
        popupWindow.setOnDismissListener(this);
        setBackground();
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setOutsideTouchable(true);
        // 不设置这个背景，点击外面消失不了哦
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading);
        // 在底部显示
        popupWindow.showAtLocation(parentPop,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Change-approver popup, reusing the approve layout with the given default opinion and the
     * cursor placed at its end. Confirm requires mExecuter and sends nextAuditPerson without
     * closing the popup; nextAuditPerson closes it on success.
     */
    @SuppressLint("InflateParams")
    private void showApproveNext(String str) {
        view = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.popuwindow_approve_deal1, null);
        parentPop = LayoutInflater.from(ApprovalDetailActivity.this).inflate(R.layout.activity_approvaldetail, null);
        popupWindow = new PopupWindow(view, -1, -2);
        final EditText content = (EditText) view.findViewById(R.id.content);
        mTvPerson = (TextView) view.findViewById(R.id.person);
        TextView confirm = (TextView) view.findViewById(R.id.sure);
        RelativeLayout choose_executer = (RelativeLayout) view.findViewById(R.id.layout_executer);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        content.setText(str);
        content.setSelection(content.getText().toString().length());

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mExecuter is set only by a request-10 pick made from this popup, because
                // onTurnClick cleared it before opening.
                if (mExecuter == null) {
                    ToastUtils.show(ApprovalDetailActivity.this, "请选择下一个审批人");
                } else {
                    String strContent = content.getText().toString().trim();
                    if (TextUtils.isEmpty(strContent)) {
                        // The opinion is trimmed, and blank text is sent as "转审批人".
                        nextAuditPerson("转审批人");
                    } else {
                        // 提交
                        nextAuditPerson(strContent);
                    }
                }
            }

        });

        choose_executer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applicant's id is placed in a static field before the picker opens; the
                // request-10 result clears it again.
                AppLoader.approve_sender_id = item.getU_id();
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 10);
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true); // 获取焦点
        popupWindow.setOutsideTouchable(true);
        // 不设置这个背景，点击外面消失不了哦
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.HKDialogLoading);
        // 在底部显示
        popupWindow.showAtLocation(parentPop, Gravity.BOTTOM, 0, 0);
        setBackground();
    }



    /**
     * 弹出popupwindow后让背景变暗
     */
    private void setBackground() {
        // Dims the whole activity window to 65% opacity while a popup is showing;
        // restoreBackground sets it back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.65f;
        getWindow().setAttributes(params);
    }

    /**
     * 恢复 设置的背景色
     */
    private void restoreBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Called for popups that registered the activity as dismiss listener, showApproveMenu and
     * showApproveNext; the other popups restore the background through PopupWindowUtil.
     */
    @Override
    public void onDismiss() {
        restoreBackground();
    }

    /**
     * Forward option from the last approve popup; the request-10 result unchecks it after an
     * approver is picked.
     */
    RadioButton rbThrough;//转发选择项
    private TextView mTvPerson;

    /**
     * 同意审批
     */
    private void agreeApprove(String audit_content, boolean is_edit) {
        // Sends the agree request with the opinion, optional travel mode, optional next approver
        // and copy list, and the is_edit flag. A next approver equal to the applicant or to the
        // current user stops the call with a toast before anything is sent.
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", audit_content);
        //选中出行方式

        if (item.getIs_party_leader() == 1 && item.getAudit_type_id().equals("18")) {//是党政负责人,并且是出差申请
            // getContent returns null only if building the JSON fails, and an empty string is sent
            // in that case.
            paramUtils.addBizParam("audit_trip_apply", getContent()==null?"":getContent());
        }

        // 同意时可添加下一个审批人
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        if (mExecuter != null) {
            // An empty applicant id also stops the call, because that case is checked first.
            if (TextUtils.isEmpty(item.getU_id()) || item.getU_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "审批人不能选择请求审批人");
                return;
            } else if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
                ToastUtils.show(this, "不能再选择自己作为审批人");
                return;
            } else {
                paramUtils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
                paramUtils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
                paramUtils.addBizParam("next_executer_login_id", mExecuter.getExecuter_login_id());
            }
        } else {
            // Without a chosen approver the three next_executer fields are still sent, as empty
            // strings.
            paramUtils.addBizParam("next_executer_id", "");
            paramUtils.addBizParam("next_executer_name", "");
            paramUtils.addBizParam("next_executer_login_id", "");
        }
        // The copy list goes as a JSON array of receiver_id and receiver_name objects.
        if (mSenderSelecteds!=null && mSenderSelecteds.size()>0){
            JSONArray array = getRelatedList();
            paramUtils.addBizParam("audit_receiver_list",array);
        }

        mLoginDialog.show();
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        // Every call shown passes false, so "0" is sent.
        paramUtils.addBizParam("is_edit", is_edit?"1":"0");
        String url = UrlUtils.getUrl("agreeApprove");
        RequestManager.getHttpUtils().send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(arg0, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                // On code 0 the popup is closed and the local item is updated before the reload:
                // not operable, status 10, the first approver stamped if it is the current user,
                // and any new approver put at the head.
                if (resp.getCode() == 0) {
                    popupWindow.dismiss();
                    item.setCan_operation(false);
                    item.setStatus(10);
                    AppLoader.getInstance();
                    UserInfo userInfo = AppLoader.getmUserInfo();
                    // Only the first approver in the list is examined; later entries are left
                    // unchanged even when they belong to the current user.
                    Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
                    if (iterator.hasNext()) {
                        AuditPerson auditPerson = iterator.next();
                        if (userInfo.getUser_id().equals(auditPerson.getExecuter_id())) {
                            auditPerson.setStatus(10);
                            auditPerson.setAudit_content(audit_content);
                            auditPerson.setAudit_time(Util.getCurrenttime());
                        }
                    }
                    if (mExecuter != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(mExecuter.getImg());
                        auditPerson.setExecuter_id(mExecuter.getExecuter_id());
                        auditPerson.setExecuter_name(mExecuter.getExecuter_name());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }
                    // The reload is asynchronous, so notifyDataSetChanged redraws the local edits
                    // at once, and the server copy replaces them when the reload finishes.
                    getApprovesdetail();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(ApprovalDetailActivity.this, Parser.getMsg(arg0.result));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mLoginDialog.dismiss();
                ToastUtils.showCenter(getApplicationContext(), "请求失败");
            }
        });

    }

    /**
     * Turns mSenderSelecteds into a JSON array of receiver_id and receiver_name pairs in selection
     * order; a JSON error makes it return null.
     */
    private JSONArray getRelatedList() {
        JSONArray array;
        try {
            array = new JSONArray();
            JSONObject object;
            for (Executer executer : mSenderSelecteds){
                object = new JSONObject();
                object.put("receiver_id",executer.getExecuter_id());
                object.put("receiver_name",executer.getExecuter_name());
                array.put(object);
            }
        }catch (Exception e){
           array = null;
        }
        return array;
    }
    /**
     * Builds the travel-mode object, for example wayModeId 2 gives trip_type "2" and trip_name set
     * to that button's label; with no mode picked it holds "0" and an empty name.
     */
    private JSONObject getContent(){
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("trip_type",""+wayModeId);
            object.put("trip_name",wayModeName);
        }catch (Exception e){
            object = null;
        }
        return object;
    }

    /**
     * 不同意
     * 
     * @param uid
     * @param uname
     * @param content
     */
    private void disagreeapprove(String uid, String uname, String content) {
        // Sends the disagree request for mAuditId with the given user and opinion. On code 0 it
        // closes the popup, marks the item not operable with status 20, updates the first approver
        // if it matches uid and redraws without a reload.
        mLoginDialog.show();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", mAuditId);
        paramUtils.addBizParam("audit_content", content);
        paramUtils.addBizParam("u_id", uid);
        paramUtils.addBizParam("u_name", uname);

        String url = UrlUtils.getUrl("disagreeapprove");

        RequestManager.getHttpUtils().send(HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                mLoginDialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(arg0, String.class);
                ToastUtils.show(getApplicationContext(), resp.getMsg());
                if (resp.getCode() == 0) {
                    popupWindow.dismiss();
                    item.setCan_operation(false);
                    item.setCan_turn_next_audit_person(false);
                    item.setStatus(20);
                    List<AuditPerson> list = item.getAudit_person_list();
                    Iterator<AuditPerson> iterator = list.iterator();
                    if (iterator.hasNext()) {
                        AuditPerson auditPerson = iterator.next();
                        if (uid.equals(auditPerson.getExecuter_id())) {
                            auditPerson.setStatus(20);
                            auditPerson.setAudit_content(content);
                            auditPerson.setAudit_time(Util.getCurrenttime());
                        }
                    }
                    // The field list is pointed at the edited list again before initData redraws
                    // the stamp and buttons from the local item.
                    ApprovalDetailActivity.this.list = item.getAudit_person_list();
                    initData();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(ApprovalDetailActivity.this, Parser.getMsg(arg0.result));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mLoginDialog.dismiss();
                ToastUtils.showCenter(getApplicationContext(), "请求失败");
            }
        });
    }

    /**
     * 转审批
     * 
     * @param audit_content
     */
    public void nextAuditPerson(String audit_content) {
        // Hands the approval to mExecuter, which must be non-null; both callers check that before
        // calling. Along with the opinion and the user, it sends the person count, the current
        // approver and the audit type.
        dialog.show();
        ParamUtils utils = new ParamUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        utils.addBizParam("audit_id", mAuditId);
        utils.addBizParam("audit_content", audit_content);
        utils.addBizParam("u_id", info.getUser_id());
        utils.addBizParam("u_name", info.getTrue_name());
        utils.addBizParam("next_executer_id", mExecuter.getExecuter_id());
        utils.addBizParam("next_executer_name", mExecuter.getExecuter_name());
        utils.addBizParam("tnum", item.getPerson_no());
        utils.addBizParam("cur_auditer_id", item.getCur_auditer_id());// 当前审批人ID
        utils.addBizParam("cur_auditer_name", item.getCur_auditer_name());// 当前审批人名称
        utils.addBizParam("audit_type_id", item.getAudit_type_id());

        String url = UrlUtils.getUrl("nextauditperson");

        RequestManager.getHttpUtils().send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(arg0, String.class);
                ToastUtils.show(ApprovalDetailActivity.this, resp.getMsg());
                // A non-zero code only toasts the server message, and a network failure closes the
                // dialog without a message.
                if (resp.getCode() == 0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    item.setCan_operation(false);// 不显示同意 不同意按钮
                    item.setCan_cancel_by_myself(false);// 不显示取消按钮
                    item.setCan_turn_next_audit_person(false);
                    // The next approver's name is written onto the first list entry, which
                    // therefore must exist.
                    item.getAudit_person_list().get(0).setNext_executer_name(mExecuter.getExecuter_name());

                    AppLoader.getInstance();
                    UserInfo userInfo = AppLoader.getmUserInfo();
                    Iterator<AuditPerson> iterator = item.getAudit_person_list().iterator();
                    if (iterator.hasNext()) {
                        AuditPerson auditPerson = iterator.next();
                        if (userInfo.getUser_id().equals(auditPerson.getExecuter_id())) {
                            // The current user's own entry, only when it is first in the list, is
                            // marked with status 40 and the opinion.
                            auditPerson.setStatus(40);
                            auditPerson.setAudit_content(audit_content);
                            auditPerson.setAudit_time(Util.getCurrenttime());
                        }
                    }
                    if (mExecuter != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(mExecuter.getImg());
                        auditPerson.setExecuter_id(mExecuter.getExecuter_id());
                        auditPerson.setExecuter_name(mExecuter.getExecuter_name());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }

                    // As in agreeApprove, the page reloads from the server after the local list is
                    // redrawn.
                    getApprovesdetail();
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Changes the approver to the picked contact, with no opinion sent. On code 0 it resets the
     * item to pending with every action flag off, puts the contact at the head of the approver
     * list and redraws through initData instead of reloading.
     */
    public void alterAuditPerson(final ContactUserInfo cu) {
        ParamUtils utils = new ParamUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        utils.addBizParam("audit_id", mAuditId);
        utils.addBizParam("u_id", info.getUser_id());
        utils.addBizParam("next_executer_id", cu.getId());
        utils.addBizParam("next_executer_login_id", cu.getLogin_id());
        utils.addBizParam("next_executer_name", cu.getName());

        String url = UrlUtils.getUrl("alterperson");

        RequestManager.getHttpUtils().send(HttpMethod.POST, url, utils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                RespEntity<String> resp = Parser.toRespEntity(arg0, String.class);
                ToastUtils.show(ApprovalDetailActivity.this, resp.getMsg());
                if (resp.getCode() == 0) {
                    item.setStatus(0);
                    item.setCan_cancel_by_myself(false);
                    item.setCan_turn_next_audit_person(false);
                    item.setCan_operation(false);
                    // 在审批人列表头部添加新的审批人
                    if (cu != null) {
                        AuditPerson auditPerson = new AuditPerson();
                        auditPerson.setAudit_content("");
                        auditPerson.setExecuter_head_img(cu.getAvatar());
                        auditPerson.setExecuter_id(cu.getId());
                        auditPerson.setExecuter_name(cu.getName());
                        auditPerson.setStatus(0);
                        item.getAudit_person_list().add(0, auditPerson);
                    }
                    initData();
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Request 99 comes from the agree button in next-approver mode; only the first picked
        // contact is used, and an empty pick does nothing.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // 获取选择列表
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) intent.getSerializableExtra("select_contact");
            if (mChoose == null || mChoose.size() == 0) {
                return;
            }
            alterAuditPerson(mChoose.get(0));
        }
        // Request 104 comes from onTurnClick; a non-empty pick fills mExecuter from the first
        // contact and submits at once with the default opinion.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            // 获取选择列表
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) intent.getSerializableExtra("select_contact");
            if (mChoose != null && mChoose.size() > 0) {
                mExecuter = new Executer();
                mExecuter.setExecuter_id(mChoose.get(0).getId());
                mExecuter.setExecuter_name(mChoose.get(0).getName());
                mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
                mExecuter.setImg(mChoose.get(0).getAvatar());
            }
            // When nothing was selected, mExecuter is whatever onTurnClick() left it as, and
            // nothing is sent while it is null.
            if (mExecuter != null)
                nextAuditPerson("由发起人更改");
        }

        // Request 10 comes from the approve and change-approver popups and from showCancelMenu2;
        // the first contact becomes mExecuter, and its name fills the popup's approver field.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Clears the applicant id that showApproveNext stored before opening the picker.
            AppLoader.approve_sender_id = "";
            // 获取选择列表
            List<ContactUserInfo> mChoose = (List<ContactUserInfo>) intent.getSerializableExtra("select_contact");
            if (mChoose != null && mChoose.size() > 0) {
                mExecuter = new Executer();
                mExecuter.setExecuter_id(mChoose.get(0).getId());
                mExecuter.setExecuter_name(mChoose.get(0).getName());
                mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
                mExecuter.setImg(mChoose.get(0).getAvatar());

                if (mTvPerson != null)
                    mTvPerson.setText(mChoose.get(0).getName());
                if (rbThrough!=null){
                    rbThrough.setChecked(false);
                }
                // Shows popupWindow again at the bottom; on the showCancelMenu2 path the confirm
                // click had already dismissed it, so the user gets the filled-in popup back.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(ApprovalDetailActivity.this.parentPop, Gravity.BOTTOM, 0, 0);
                }
            }
        }
        // Request 11 adds the picked contacts to any earlier picks in this popup, and person_make
        // lists only the names from this pick.
        if (requestCode ==11 && resultCode == RESULT_OK){
            // 获取选择列表
            List<ContactUserInfo>  mChoose = (List<ContactUserInfo>) intent.getSerializableExtra("select_contact");
            if (mChoose != null && mChoose.size() > 0) {
                if (mSenderSelecteds == null)
                    mSenderSelecteds = new ArrayList<Executer>();

                String  strExecuter = "";
                // Names are joined with commas and no trailing comma, for example picks A and B
                // give "A,B".
                for (int i = 0; i < mChoose.size(); i++) {
                    Executer mExecuter = new Executer();
                    mExecuter.setExecuter_id(mChoose.get(i).getId());
                    mExecuter.setExecuter_name(mChoose.get(i).getName());
                    mExecuter.setExecuter_login_id(mChoose.get(i).getLogin_id());
                    mExecuter.setImg(mChoose.get(i).getAvatar());

                    mSenderSelecteds.add(mExecuter);
                    if(i==mChoose.size()-1)
                        strExecuter+=mExecuter.getExecuter_name();
                    else strExecuter+=mExecuter.getExecuter_name()+",";

                }
                person_make.setText(strExecuter);
            }
        }


    }

    //确认是否选择下一个审批人
    private void showCancelMenu2(final String str) {
        // Asks whether to choose a next approver before agreeing a type "14" item. "cancel" agrees
        // at once with the given opinion, or "同意" when it is empty; "confirm" opens the picker
        // with request 10, whose result shows the approve popup again.
        View popup = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approvaldetail, null);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Kept in dialogPopup rather than popupWindow, so the approve popup stays referenced for
        // the request-10 result to show again.
        dialogPopup = new PopupWindow(popup, (int)(width*0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) popup.findViewById(R.id.title);
        title.setText("请确认是否选择下一个审批人？");
        TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        TextView confirm = (TextView) popup.findViewById(R.id.confirm);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                if (TextUtils.isEmpty(str)) {
                    agreeApprove("同意", false);
                } else {
                    agreeApprove(str, false);
                }

            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
                Intent intent = new Intent();
                intent.setClass(ApprovalDetailActivity.this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 10);
            }
        });
        PopupWindowUtil.setBackground(ApprovalDetailActivity.this);
        // 需要一个背景图，才能实现点击外面让其消失
        dialogPopup.setBackgroundDrawable(new BitmapDrawable());
        dialogPopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(ApprovalDetailActivity.this);

            }
        });

        dialogPopup.setOutsideTouchable(true);
        dialogPopup.setTouchable(true); // 设置popupwindow可点击
        dialogPopup.setFocusable(true); // 获取焦点
        dialogPopup.setAnimationStyle(R.style.Anim_zoom_enter);

        dialogPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
