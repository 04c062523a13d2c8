/*
 * Builds and submits a travel-expense approval request. The user fills the header fields, edits a
 * list of trip rows shown by ProcurementAdapter, and picks approvers, copy recipients, related
 * approvals and attachments. Row views post messages to cityHandler, which records the row index
 * in a field such as departure_location and opens a city, time or transport picker; the picker
 * callback, timeHandler or onActivityResult later writes the choice into that row of traveList.
 * Submitting runs saveListviewData, Verify and a confirm popup, then createBitmap renders the form
 * to an image. uploadImage then sends each entry of mList in turn, and requestApprove posts the
 * form once the last upload has answered.
 */
package com.norvedor.smarteducation.approval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ChooseModel;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.activity.adapter.ProcurementAdapter;
import com.norvedor.smarteducation.approval.bean.TacketsBean;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementBean;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementBean2;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementBeanForm;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementWaiC;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.approval.util.ShowTimeChooseUtil;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DateUtil;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.util.train.AuthService;
import com.norvedor.smarteducation.util.train.TrainTicket;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *新建差旅报销
 */
@ContentView(R.layout.activity_approval_travel_reimbursement)
@SuppressLint("HandlerLeak")
public class NewTravelReimbursementActivity extends BaseActivity implements PopupWindow.OnDismissListener{
    /**
     * Approval title, required by Verify and sent as the title parameter; initData also reassigns
     * it with findViewById after injection, and both lookups use the same id.
     */
    @ViewInject(R.id.edit_title)
    private EditText edit_title;
    /**
     * Free-text content box; check1 treats the screen as untouched only while this is empty, and a
     * related approval chosen under request code 21 overwrites it.
     */
    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;
    /**
     * Trip list read row by row in saveListviewData; it uses the same view id as mNLVListView, so
     * both fields point at one list.
     */
    @ViewInject(R.id.travel_reimbursement_listview)
    private NoScroolListView mListView;
    /**
     * Shows the strings in Strlist through ApproveExpenseImageAdapter, which initData attaches.
     */
    @ViewInject(R.id.image_listview)
    private NoScroolListView image_listview;
    @ViewInject(R.id.travel_reimbursement_scrollView)
    private ScrollView mScrollView;
    /**
     * Reimbursement date text: init seeds it with the current time, and the date picker replaces
     * it when timeType is 2; Verify requires it and getFormDataList sends it as expense_date.
     */
    @ViewInject(R.id.txt_reimbursement_date)
    private TextView reimbursemenDate;
    /**
     * Copy-recipient grid backed by senderAdapter over mSenderSelecteds; cell 0 always opens the
     * contact chooser.
     */
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;

    @ViewInject(R.id.associate_text)
    private TextView associate_text;

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.sure)
    private TextView confirm;
    /**
     * Same view as mListView; initData attaches mAdapter through this field while saveListviewData
     * reads children through the other.
     */
    @ViewInject(R.id.travel_reimbursement_listview)
    private NoScroolListView mNLVListView;
    /**
     * First of five approver slots, each made of an avatar, a name and a delete icon; slot n is
     * filled from request code 99+n (100 to 104) and cleared by its onDeleteClick handler, and
     * only slot 1 feeds Verify and the submitted request.
     */
    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    @ViewInject(R.id.delete1)
    private ImageView delete1;
    @ViewInject(R.id.delete2)
    private ImageView delete2;
    @ViewInject(R.id.delete3)
    private ImageView delete3;
    @ViewInject(R.id.delete4)
    private ImageView delete4;
    @ViewInject(R.id.delete5)
    private ImageView delete5;
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;
    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;
    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;
    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;
    @ViewInject(R.id.charge_user_image5)
    private CircleImage charge_image5;
    @ViewInject(R.id.charge_user_name5)
    private TextView charge_name5;
    @ViewInject(R.id.ll_charge_select5)
    private LinearLayout ll_charge_select5;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * Attachment records returned by the upload server; cleared at the start of each submission,
     * appended by uploadImage and serialised by getAttachment.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    private BitmapUtils mBitmapUtils;
    /**
     * Attachment paths in Util.rankList order, with the literal "add" kept as the last entry so
     * the grid's last cell is the add button; showDialog removes that marker before uploading.
     */
    private List<String> mList = new ArrayList<>();
    private GridPhotoAdapter picAdapter;
    /**
     * Scratch list that holds the result of Util.rankList before it is copied back into mList.
     */
    private List<String> rankList = new ArrayList<>();

    /**
     * Related approvals chosen under request code 21, sent by getRelatedList and passed back to
     * the chooser so it can show the current choice.
     */
    List<AssociatedApprove> relate_list = new ArrayList<>();


    private static int  position;

    /**
     * Collapse flag for the copy-recipient grid: when true, updateExexuter cuts the list to nine
     * cells plus a 全部 (show all) cell; tapping the last toggle cell flips it.
     */
    private boolean initSender;
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Contacts chosen for approver slots 1 to 5; each is replaced as a whole by the list returned
     * from the chooser, and only the first contact of a slot is displayed.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist5 = new ArrayList<>();

    /**
     * Set from the travel record of the related approvals (a value of 1 means true) and sent as 1
     * or 0 in the form object.
     */
    private boolean send_plance = false;
    /**
     * Progress dialog shown during submission, ticket recognition and the flow-image request; each
     * network callback that ends those flows dismisses it.
     */
    Dialog loadingDialog;

    List<ContactUserInfo> mSenderlist = new ArrayList<>();
    /**
     * Cells shown by senderAdapter: index 0 is a blank PersonSelected that acts as the add cell,
     * followed by organisations, then persons, and possibly a trailing toggle cell.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
    /**
     * Organisations chosen as copy recipients; sent by getOrgList as audit_receiver_org_list.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();

    /**
     * Individual copy recipients; sent by getReceiverList and passed back to the chooser as
     * choose_list.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();

    /**
     * Anchor view for the submit confirmation popup.
     */
    @ViewInject(R.id.rl_popwindow)
    private RelativeLayout rlPopup;
    /**
     * 行程信息
     */
    Context context = this;
    /**
     * Adapter over traveList; it receives cityHandler so each row can ask this screen to open a
     * picker for its own index.
     */
    ProcurementAdapter mAdapter;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    /**
     * One TravelReimbursementBean per trip row; initData seeds one empty row, and onAddClick and
     * showApproveMenu append more.
     */
    List<TravelReimbursementBean> traveList=new ArrayList<>();

       /**
        * Path of the form image produced by createBitmap; uploadImage gives the attachment whose
        * path equals it source type 0 and all others 1, and showDialog removes it from mList
        * before rendering again.
        */
       String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject has to run before initData and init, because both use the injected
        // views.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        init();
    }

    /**
     * 关联审批的点击事件
     *
     * @param view
     */
    @OnClick(2131689752)
    private void onRelateClick(View view) {
        // The current related list goes to the chooser so it can show it; the reply comes back to
        // onActivityResult under request code 21, which replaces relate_list and copies title,
        // content, reason and send_plance from it.
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        intent.putExtra("travel_associate", true);
        startActivityForResult(intent, 21);
    }

    /**
     * 初始化行程列表和图片列表
     */
    private void initData() {
        // Seeds a single empty trip so the list never starts blank; because getTripArray checks
        // every row, this row must be filled before a submission goes through.
        TravelReimbursementBean reimbursement = new TravelReimbursementBean();
        traveList.add(reimbursement);
        edit_title = (EditText) findViewById(R.id.edit_title);
        // cityHandler is the channel through which row views ask for city, time, transport and
        // ticket pickers.
        mAdapter = new ProcurementAdapter(traveList, context, cityHandler);
        mNLVListView.setAdapter(mAdapter);
        // Strlist is a field initialiser, so it already exists when onCreate reaches this line.
        adapter = new ApproveExpenseImageAdapter(Strlist, context);
        image_listview.setAdapter(adapter);
    }

    /**
     * 返回键的点击事件
     *
     * @param v
     */
    @OnClick(R.id.back)
    private void onBackClick(View v) {
        // With no content and no first approver the screen simply closes; otherwise
        // PopupWindowUtil.show is called with the rl_popwindow id and the screen stays open.
        if (check1()) {
            finish();
        } else {
            PopupWindowUtil.show(context, R.id.rl_popwindow);
        }
    }

    /**
     * 增加按钮点击事件

     * @param v
     */
    @OnClick(R.id.add)
    private void onAddClick(View v) {
        // Appends a blank trip row and refreshes the list; the row count is unlimited here.
        confirm.setEnabled(true);
        TravelReimbursementBean reimbursement=new TravelReimbursementBean();
        traveList.add(reimbursement);
        mAdapter.notifyDataSetChanged();

    }

    ApproveExpenseImageAdapter adapter;
    List<TableModelList> mlist = new ArrayList<>();
    List<String> Strlist = new ArrayList<>();
    TravelReimbursementWaiC trw = new TravelReimbursementWaiC();
    List<TravelReimbursementBean2> trbList = new ArrayList<>();
    /**
     *  提交按钮的点击事件
     * @param v
     */
    @OnClick(R.id.sure)
    private void onConfirmClick(View v) {

        // saveListviewData must run first: it copies the text typed in visible rows into traveList
        // and sets departure_time1 and the related fields, which createBitmap reads after the user
        // confirms.
        saveListviewData();
        if (Verify())
            showDialog();

    }


    /**
     * Checks the header fields in order, and the first empty one shows a toast and yields false;
     * for example, with a title but no department, only "请输入部门" (enter department) appears. Trip
     * rows are not checked here; getTripArray checks them when the form is built.
     */
    private boolean Verify() {
        boolean result = false;

        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入审批标题");
        }

        else if(TextUtils.isEmpty(documents_edit_department.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入部门");
        }
        else if(TextUtils.isEmpty(reimbursemenDate.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择报销日期");
        }
        else if(TextUtils.isEmpty(documents_person_name.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入经手人");
        }
        else if(TextUtils.isEmpty(documents_person_phone.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入联系电话");
        }
        else if(TextUtils.isEmpty(reason.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入出差事由");
        }
        else if(TextUtils.isEmpty(documents_number.getText().toString().trim())){
            confirm.setEnabled(true);
            ToastUtils.showCenter(context,"请输入人数");
        }
        else if (mExecuterlist1.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择审批人");

        } else {
            result = true;
        }
        return result;
    }


    /**
     * True when the content box is empty and slot 1 has no approver; both back paths use it to
     * decide between closing at once and showing the popup.
     */
    private boolean check1() {
        return TextUtils.isEmpty(mEditText.getText())&&
                 mExecuterlist1.size() == 0;
    }

    private boolean check2() {
        return TextUtils.isEmpty(mEditText.getText())&&
                mExecuterlist2.size() == 0;
    }

    private boolean check3() {
        return TextUtils.isEmpty(mEditText.getText())&&
                mExecuterlist3.size() == 0;
    }

    private boolean check4() {
        return TextUtils.isEmpty(mEditText.getText())&&
                mExecuterlist4.size() == 0;
    }

    private boolean check5() {
        return TextUtils.isEmpty(mEditText.getText()) &&
                mExecuterlist5.size() == 0;
    }

    /**
     * Row indexes for the pending departure-time and arrival-time picks, set from msg.arg1 in
     * cityHandler and read when the picker returns.
     */
    private int departure_time;
    private int arriva_time;

    /**
     * 报销日期选择
     *
     * @param v
     */
    @OnClick(R.id.reimbursement_date)
    private void onReimbursementDateClick(View v) {
        // timeType 2 sends the picked value to reimbursemenDate instead of to a trip row.
        KeyBoardUtils.closeAllKeybord(this);
        timeType = 2;
        showTimeChoose();
    }

    /**
     * Selects where OnTimeChange writes: 0 is the departure of row departure_time, 1 is the
     * arrival of row arriva_time, 2 is the reimbursement date.
     */
    private int timeType = 0;


    /**
     * 点击出发时间弹出时间选择组件
     */
    private void showTimeChoose() {
        // Opens a day-level DatePickerPopWindow seeded with the current time in yyyyMMddHHmmss
        // form.
        KeyBoardUtils.closeAllKeybord(this);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(date);
        DatePickerPopWindow popWindow = new DatePickerPopWindow(NewTravelReimbursementActivity.this, time, DatePickerPopWindow.TimeType.DAY);
        // The window is dimmed to 0.7 alpha while the picker is open, and the dismiss listener
        // below restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // A freshly inflated layout is passed to showAtLocation only as its anchor view.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(NewTravelReimbursementActivity.this).inflate(R.layout.activity_newtask, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String birth) {
                // timeType is read when the user picks, not when the picker opens; this is why
                // cityHandler may set timeType after calling showTimeChoose.
                if (timeType == 0) {
                    traveList.get(departure_time).setDeparture_time(birth);
                    mAdapter.notifyDataSetChanged();
                }
                else if (timeType == 1) {
                    // The strings are compared ignoring case; for zero-padded dates in the same
                    // format, text order matches time order, so an arrival earlier than the
                    // departure gives a negative result, shows the toast and returns before the
                    // picker is dismissed.
                    if(traveList.get(arriva_time) != null && traveList.get(arriva_time).getDeparture_time() != null &&
                            birth.compareToIgnoreCase(traveList.get(arriva_time).getDeparture_time().toString()) < 0){
                        ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
                        return;
                    }
                    traveList.get(arriva_time).setArrive_time(birth);
                    mAdapter.notifyDataSetChanged();
                }
                else if(timeType == 2){
                    reimbursemenDate.setText(birth);
                }
                // Reached only after a value has been stored; the rejected-arrival path above
                // leaves the picker open.
                popWindow.dismiss();
            }
        });
    }

    /**
     * 初始化附件、抄送人和报销日期
     */
    private void init() {
        mEditText.setHint("请输入报销内容");
        // Created here and used by every submit, ticket and flow-image path, so init must run
        // before any of them.
        loadingDialog = DialogUtil.getprocessDialog(this, "请稍后...");
        mBitmapUtils = Util.getBitmapUtils(this);
        // The "add" marker is the add-attachment cell and must stay the last entry of mList.
        mList.add("add");
        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);

        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the add cell reacts to a tap. The size includes the marker, so with nine
                // files mList holds ten entries and the toast shows instead of the menu.
                if ("add".equals(mList.get(position))) {
                    if(mList.size()>=10)
                        ToastUtils.show(context, "最多只能选择10个附件");
                    else
                     showPopupwindow();
                }
            }
        });

        // Resets the recipient cells to just the add cell before the adapter is attached.
        initGridviewData();
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);

        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Cell 0 opens the contact chooser in recipient mode (executer_type 1) with the
                // current organisations and persons; the reply arrives under request code 9, and
                // initSender is set so the returned list starts collapsed.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewTravelReimbursementActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {

                    if (arg2 == 9) {
                        initSender = false;
                        updateExexuter(allSenderlist,mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;
                        updateExexuter(allSenderlist,mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    }
                }

            }
        });
        // The flow-chart tip icon starts visible; requestFlowImage hides it when the server has no
        // image.
        imgTips.setVisibility(View.VISIBLE);

        // Defaults the reimbursement date to now, including seconds.
        reimbursemenDate.setText(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        //请求用户基本资料
        getDetailInfo();
    }
    /**
     * 请求用户基本资料
     */
    @ViewInject(R.id.documents_edit_department)
    private EditText documents_edit_department;
    /**
     * Handler name, prefilled by getDetailInfo, required by Verify and sent as expense_user.
     */
    @ViewInject(R.id.documents_person_name)
    private EditText documents_person_name;
    /**
     * Contact phone, prefilled by getDetailInfo and sent as phone.
     */
    @ViewInject(R.id.documents_person_phone)
    private EditText documents_person_phone;
    /**
     * Number of people, required by Verify and sent as number_person.
     */
    @ViewInject(R.id.documents_number)
    private EditText documents_number;
    /**
     * Trip reason; it is sent both as the approval content and as travel_reason, and a related
     * approval can overwrite it.
     */
    @ViewInject(R.id.txt_reason)
    private TextView  reason;
    /**
     * Fetches the logged-in user's profile and prefills the department, name and phone; a server
     * error or transport failure only shows a toast.
     */
    private void getDetailInfo() {
        String url = UrlUtils.getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    UserInfoData indata = gson.fromJson(responseInfo.result, UserInfoData.class);
                    // All three fields are filled only when the user has at least one
                    // organisation, and the department comes from the first one; with no
                    // organisation, name and phone stay empty as well.
                    if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
                        documents_edit_department.setText(((UserOrgInfo) indata.getData().getUserOrgList().get(0)).getOrg_name());
                        documents_person_name.setText(indata.getData().getTrue_name());
                        documents_person_phone.setText(indata.getData().getMobile_phone());
                    }

                } else {
                    ToastUtils.show(NewTravelReimbursementActivity.this,  Parser.getMsg(responseInfo.result));

                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(NewTravelReimbursementActivity.this,  msg);
            }

        });
    }

    /**
     * Reached through cityHandler message 88888 after tackets_code holds the row index. When the
     * checkdayticket call succeeds, one picture (intent_max_num 1) is picked under request code 51
     * and then recognised by TacketsAsynTask; otherwise the server message is shown.
     */
    private void requestTicketApprove() {

        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("checkdayticket");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissing the dialog and re-enabling confirm happens on every outcome, before
                // the result is examined.
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {

                    Intent intent = new Intent();
                    intent.setClass(NewTravelReimbursementActivity.this, com.norvedor.smarteducation.activity.SelectPictureActivity.class);
                    intent.putExtra("intent_max_num", 1);
                    startActivityForResult(intent, 51);

                } else {
                    ToastUtils.show(context, Parser.getMsg(responseInfo.result));

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
            }

        });
    }

    /**
     * Called from TacketsAsynTask.onPostExecute after recognition, whatever its result; success
     * does nothing more, and a server error shows its message.
     */
    private void setTicketApprove() {

        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("setdayticket");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {

                } else {
                    ToastUtils.show(context, Parser.getMsg(responseInfo.result));

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
            }

        });
    }
    //装载参与人头像
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
        for (Contact contact : contacts) {
            PersonSelected personSelected = new PersonSelected();
            // Organisation cells carry the fixed avatar string "##" instead of an image URL.
            personSelected.setAvatar("##");
            personSelected.setId(contact.getId());
            personSelected.setName(contact.getName());
            personSelected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(personSelected);
        }
        for (ContactUserInfo info : mContactUserInfos) {
            PersonSelected personSelected = new PersonSelected();
            personSelected.setAvatar(info.getAvatar());
            personSelected.setId(info.getId());
            personSelected.setName(info.getName());
            personSelected.setType(PersonSelected.CHOOSETYPE.PERSON);
            mSenderSelecteds.add(personSelected);
        }
        if (init) {
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                // Removing from the top index down keeps the lower indexes in place, so indexes 0
                // to 8 survive.
                for (int i = size - 1; i > 8; i--) {
                    mSenderSelecteds.remove(i);
                }
                PersonSelected personSelected = new PersonSelected();
                personSelected.setName("全部");
                personSelected.setShowall(true);
                mSenderSelecteds.add(personSelected);
            }
        } else {
            if (mSenderSelecteds.size() > 10) {
                PersonSelected personSelected = new PersonSelected();
                personSelected.setName("收起");
                personSelected.setShowall(true);
                mSenderSelecteds.add(personSelected);
            }
        }
        senderAdapter.notifyDataSetChanged();
    }
    //参与人头像的点击事件
    @Override
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {

        if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
            for (int i = 0; i < mSenderContacts.size(); i++) {
                if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    mSenderContacts.remove(i);
                }
            }
        } else {
            for (int i = 0; i < allSenderlist.size(); i++) {
                if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                    allSenderlist.remove(i);
                }
            }
        }
        updateExexuter(allSenderlist,mSenderContacts, type, initSender);
    }


    private void initGridviewData() {

        mSenderSelecteds.clear();
        // The blank PersonSelected at index 0 is what the grid click handler treats as the add
        // cell.
        mSenderSelecteds.add(new PersonSelected());

    }


    @OnClick(R.id.delete2)
    private void onDeleteClick2(View view) {
        // Clears slot 2's contacts and hides its avatar and delete icon; slot 2 is not part of the
        // submitted request.
        mExecuterlist2.clear();
        //删除相应的头像
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);
        charge_name2.setText("");
    }
    //删除头像
    @OnClick(R.id.delete1)
    private void onDeleteClick1(View view) {
        // After this, Verify refuses to submit until a new first approver is picked, and check1
        // may again report an untouched screen.
        mExecuterlist1.clear();
        //删除相应的头像
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);
        charge_name1.setText("");
    }

    @OnClick(R.id.delete3)
    private void onDeleteClick3(View view) {
        mExecuterlist3.clear();
        //删除相应的头像
        charge_image3.setVisibility(View.GONE);
        delete3.setVisibility(View.GONE);
        charge_name3.setText("");
    }

    @OnClick(R.id.delete4)
    private void onDeleteClick4(View view) {
        mExecuterlist4.clear();
        //删除相应的头像
        charge_image4.setVisibility(View.GONE);
        delete4.setVisibility(View.GONE);
        charge_name4.setText("");
    }
    @OnClick(R.id.delete5)
    private void onDeleteClick5(View view) {
        mExecuterlist5.clear();
        //删除相应的头像
        charge_image5.setVisibility(View.GONE);
        delete5.setVisibility(View.GONE);
        charge_name5.setText("");
    }

    @OnClick(R.id.ll_charge_user_sure1)
    private void onChargeuserClick1(View view) {
        // Opens the contact chooser in approver mode (executer_type 2); each slot uses its own
        // request code from 100 to 104 so onActivityResult knows which slot to fill.
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.ll_charge_user_sure2)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.ll_charge_user_sure3)
    private void onChargeuserClick3(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.ll_charge_user_sure4)
    private void onChargeuserClick4(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }

    @OnClick(R.id.ll_charge_user_sure5)
    private void onChargeuserClick5(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }
    /**
     * 选择附件
     */
    private void showPopupwindow() {

        // Menu item 0 picks pictures, item 1 opens the file picker at its default root, and item 2
        // opens it rooted at Const.FILE_DOWN.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The marker is not counted: with 3 files mList has 4 entries, max_num becomes 3,
                // and the picture picker may return up to 10 - 3 = 7 more.
                int max_num = mList.size() - 1;
                if (max_num < 10) {
                    max_num = 10 - max_num;
                    switch (arg2) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewTravelReimbursementActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", max_num);
                            startActivityForResult(intent, 5);

                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });

    }
    private void showFilePicker(String dir) {
        // The file picker returns a single path per pick through onFilePicked.
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(dir))
            filePicker.setRootPath(dir);
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {

                // A path already in mList is refused, so the same file cannot be attached twice.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewTravelReimbursementActivity.this, "已选择该文件");
                } else {

                    // Only types accepted by Util.isCanUploadFile are added; the marker is taken
                    // out, the list is re-sorted by Util.rankList, and the marker is put back
                    // last.
                    if (Util.isCanUploadFile(currentPath)) {
                        mList.remove("add");
                        mList.add(currentPath);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        picAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(NewTravelReimbursementActivity.this, "请选择正确的文件格式上传");
                    }
                }
            }
        });
        filePicker.show();
    }

    /**
     * Uploads mList[index] and, from the callback, starts index + 1, so files go one at a time and
     * in list order. Images are converted by PictureUtil.bitmapToFile and sent to the picture
     * endpoint with the oa_pic signature source; any other file is sent as-is to the file endpoint
     * with oa_file.
     */
    private void uploadImage(final String imgUrl, final int index) {
        long timestamp = System.currentTimeMillis();
        String signSrc;
        String fileUrl;
        File file;
        if (!Util.isImage(imgUrl)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            fileUrl = UrlUtils.getUploadFileUrl();
            file = new File(imgUrl);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            fileUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imgUrl);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // The s parameter is the MD5 of the signature template filled with the upload user id, the
        // upload secret and the same timestamp that is sent as t.
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc,
                UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, fileUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                // Only state 1 yields an Attachment; any other state shows the server message
                // along with the index.
                if (upload.getState() == 1) {
                    Attachment attachment = new Attachment();
                    attachment.setAttach_name(upload.getName());
                    attachment.setAttach_suffix(upload.getExt());
                    attachment.setAttach_url(upload.getUrl());
                    if (imgUrl.equals(path)) {
                        attachment.setSource_type(0);
                    } else
                        attachment.setSource_type(1);
                    imgUrls.add(attachment);
                    // Whatever the upload state, the last entry triggers requestApprove. For
                    // example, with [a, b, form image], the answers for 0 and 1 chain onward and
                    // the answer for 2 submits with whatever attachments succeeded.
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                } else {
                    ToastUtils.show(NewTravelReimbursementActivity.this, "上传失败" + ",index=" + index + Parser.getMsg(responseInfo.result));
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                }
                // The next upload starts only after this answer has been handled, and the check
                // uses the current size of mList.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure moves on to the next entry; if it happens on the last entry,
                // the chain ends without calling requestApprove, closing the dialog and
                // re-enabling confirm.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                } else {
                    loadingDialog.dismiss();
                    confirm.setEnabled(true);
                }
            }
        });
    }

    TravelReimbursementBeanForm trbf = new TravelReimbursementBeanForm();
    /**
     * Posts the approval with the biz parameters below; audit_type_id is the same 8 that
     * requestFlowImage asks for. Optional lists (receivers, organisations, related approvals,
     * attachments) are sent as empty strings when there is nothing to send.
     */
    private void requestApprove() {
        ParamUtils params = new ParamUtils();
        UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", userInfo.getUser_id());
        params.addBizParam("u_name", userInfo.getTrue_name());
        params.addBizParam("title", edit_title.getText().toString().trim());
        params.addBizParam("audit_type_id", "8");
        params.addBizParam("content", reason.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject());
        // getReceiverList is called twice, and each call builds a new array.
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_travel_expense", getFormDataList());
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());

        String url = UrlUtils.getUrl("requestApprove");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                // On success the result is set to RESULT_OK and DelayFinish closes the screen half
                // a second later; on failure the screen stays open with confirm enabled.
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.showCenter(context, "发送成功");

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    DelayFinish();
                } else {
                    ToastUtils.show(context, Parser.getMsg(responseInfo.result));

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
            }

        });
    }


    /**
     * Collects the header fields, the first approver's id as dpt_leader, send_plance as 1 or 0,
     * and the trip rows as trip_list. It returns null when getTripArray rejects a row or a
     * JSONException occurs.
     */
    private JSONObject getFormDataList() {
        JSONObject object;
        JSONArray jsonArr;
        try {
            object = new JSONObject();
            object.put("deparment",documents_edit_department.getText().toString().trim());
            object.put("expense_user",documents_person_name.getText().toString().trim());
            object.put("expense_date",reimbursemenDate.getText().toString().trim());
            object.put("phone",documents_person_phone.getText().toString().trim());
            object.put("travel_reason",reason.getText().toString().trim());
            object.put("number_person", documents_number.getText().toString().trim());
            // Verify has already required a non-empty slot 1, so get(0) has a contact on the
            // normal submit path.
            object.put("dpt_leader", mExecuterlist1.get(0).getId());
            object.put("send_plance", this.send_plance?1:0);

            jsonArr = getTripArray();
            if(jsonArr == null){
                object = null;
            }else {
                object.put("trip_list", jsonArr);
            }
        } catch (JSONException e) {
            object = null;
        }

        return object;
    }
    /**
     * Turns every trip row into a JSON object with a 1-based row_no. A row missing its departure
     * time, place or mode stops the build with a toast and null: with three rows and row 2 missing
     * its departure place, the toast reads 行程2-请选择出发地点; with a single row the label is just 行程.
     */
    private JSONArray getTripArray() {
        JSONArray jarray = new JSONArray();
        try {
            for(int i = 0; i < traveList.size(); i++){
                String var = "行程";
                if(traveList.size()!=1){
                    var = var + (i+1);
                }
                if(TextUtils.isEmpty(traveList.get(i).getDeparture_time())){
                    ToastUtils.showCenter(context, var+"-请选择出发时间");
                    return null;
                }
                if(TextUtils.isEmpty(traveList.get(i).getDeparture_location())){
                    ToastUtils.showCenter(context, var+"-请选择出发地点");
                    return null;
                }
                if(TextUtils.isEmpty(traveList.get(i).getDeparture_mode())){
                    ToastUtils.showCenter(context, var+"-请选择出发方式");
                    return null;
                }

                JSONObject object = new JSONObject();
                object.put("row_no", i+1);
                object.put("departure_place", traveList.get(i).getDeparture_location());
                object.put("departure_time", traveList.get(i).getDeparture_time());
                object.put("arrival_place", traveList.get(i).getStopover_site());
                object.put("arrival_time", traveList.get(i).getArrive_time());
                object.put("transport_tool", traveList.get(i).getDeparture_mode());
                object.put("stop_place", traveList.get(i).getStopover_site());
                jarray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jarray;
    }
    /**
     * Only the first contact of slot 1 becomes the approver; slots 2 to 5 are ignored here.
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("executer_id", mExecuterlist1.get(0).getId());
            object.put("executer_login_id", mExecuterlist1.get(0).getLogin_id());
            object.put("executer_name", mExecuterlist1.get(0).getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null when there are no individual recipients, which requestApprove turns into an
     * empty string.
     */
    private JSONArray getReceiverList() {

        JSONArray array = null;
        try {
            if(allSenderlist == null || allSenderlist.size() == 0)
                return null;
            array = new JSONArray();
            for (ContactUserInfo info : allSenderlist) {
                JSONObject map = new JSONObject();
                map.put("receiver_id", info.getId());
                map.put("receiver_name", info.getName());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }
    /**
     * Each related approval is sent with its id, content, type name, number and creation time;
     * null when none are chosen.
     */
    private JSONArray getRelatedList() {

        JSONArray array = null;
        try {
            if(relate_list == null || relate_list.size() == 0)
                return null;
            array = new JSONArray();
            for (AssociatedApprove ass : relate_list) {
                JSONObject obj = new JSONObject();
                obj.put("audit_rela_id", ass.getAudit_id());
                obj.put("content", ass.getAudit_content());
                obj.put("type_name", ass.getAudit_type_name());
                obj.put("no", ass.getAudit_no());
                obj.put("time", ass.getCreated_time());
                array.put(obj);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Sends each chosen organisation's id and code; null when none are chosen.
     */
    private JSONArray getOrgList() {
        JSONArray array = null;
        try {
            if(mSenderContacts == null || mSenderContacts.size() == 0){
                return null;
            }

            array = new JSONArray();
            for (Contact ment : mSenderContacts) {
                JSONObject map = new JSONObject();
                map.put("org_id", ment.getId());
                map.put("org_code", ment.getCode());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Mirrors the Attachment fields set in uploadImage, including source_type 0 for the rendered
     * form image.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (Attachment ment : list) {
                JSONObject map = new JSONObject();
                map.put("attach_name", ment.getAttach_name());
                map.put("attach_suffix", ment.getAttach_suffix());
                map.put("attach_url", ment.getAttach_url());
                map.put("source_type", ment.getSource_type());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }


    /**
     * Finishes the activity 500 ms later through a Handler created on the calling thread, which
     * here is the main thread of the request callback.
     */
    public void DelayFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }



    /**
     * Shared by showApproveMenu, showDialog and flowInfo; each of them reassigns it, and the
     * dismiss calls in their listeners act on whichever popup was created last.
     */
    PopupWindow popupWindow;
    /**
     * 新增行程或选择模板的菜单
     */
    private void showApproveMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_approve_simple_choice, null);
        View parent = LayoutInflater.from(context).inflate(R.layout.activity_approval_absent, null);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if(arg2==0){
                    TravelReimbursementBean TravelReimbursementBean = new TravelReimbursementBean();
                    traveList.add(TravelReimbursementBean);
                    saveListviewData();
                    mAdapter.notifyDataSetChanged();
                }
                else{
                Intent   intent = new Intent();
                intent.setClass(context,ChooseModel.class);
                startActivityForResult(intent, 3);}

                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        PopupWindowUtil.setBackground((Activity) context);
        popupWindow.setOnDismissListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    @Override
    public void onDismiss() {
        // Undoes PopupWindowUtil.setBackground from showApproveMenu.
        PopupWindowUtil.restoreBackground((Activity) context);
    }


    /**
     * Filled by saveListviewData through activity-wide findViewById and read by createBitmap; they
     * stay null until saveListviewData has looped over at least one row.
     */
    private TextView departure_time1;
    private TextView departure_location1;
    private TextView arrive_time1;
    private TextView arrive_location1;
    private TextView departure_mode1;
    private TextView stopover_site1;



    /**
     * 保存listview中的数据,用于操作刷新列表时,保持数据不变
     */
    private void saveListviewData() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            LinearLayout item =(LinearLayout) mListView.getChildAt(i);
            TextView departure_time = (TextView) item.findViewById(R.id.txt_businesstrip_departure_time);
            TextView departure_location = (TextView) item.findViewById(R.id.txt_departure_location);
            TextView arrive_time = (TextView) item.findViewById(R.id.txt_arrive_time);
            TextView arrive_location = (TextView) item.findViewById(R.id.txt_arrival_location);
            TextView departure_mode = (TextView)item.findViewById(R.id.txt_departure_mode);
            TextView  stopover_site= (TextView)item.findViewById(R.id.txt_stopover_site);
            // An activity-wide findViewById returns the first view with that id in the hierarchy,
            // so these fields point at the first row's views whatever i is.
            departure_time1 = (TextView) findViewById(R.id.txt_businesstrip_departure_time);
            departure_location1 = (TextView) findViewById(R.id.txt_departure_location);
            arrive_time1 = (TextView) findViewById(R.id.txt_arrive_time);
            arrive_location1 = (TextView) findViewById(R.id.txt_arrival_location);
            departure_mode1 = (TextView)findViewById(R.id.txt_departure_mode);
            stopover_site1= (TextView)findViewById(R.id.txt_stopover_site);
            traveList.get(i).setDeparture_time(departure_time.getText().toString().trim());
            traveList.get(i).setDeparture_location(departure_location.getText().toString().trim());
            traveList.get(i).setArrive_time(arrive_time.getText().toString().trim());
            traveList.get(i).setArrive_location(arrive_location.getText().toString().trim());
            traveList.get(i).setDeparture_mode(departure_mode.getText().toString().trim());
            traveList.get(i).setStopover_site(stopover_site.getText().toString().trim());

        }
    }


    /**
     * Receives requests from trip rows with the row index in msg.arg1. Codes 22222, 33333 and
     * 77777 open a city picker for arrival, departure or stopover; 44444 and 55555 open the date
     * picker for departure or arrival; 66666 opens the transport menu; 88888 starts ticket
     * recognition.
     */
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 22222:
                    CityPicker.from(NewTravelReimbursementActivity.this)
                            .enableAnimation(false)
                            .setAnimationStyle(R.style.CustomAnim)
                            .setHotCities(null)
                            .setOnPickListener(new OnPickListener() {
                                @Override
                                public void onPick(int position, City data) {
                                 // arrival_location is read when the user picks, and by then the
                                 // assignment below has already run.
                                 traveList.get(arrival_location).setArrive_location(data.getName());
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onLocate() {

                                }
                            }).show();
                    // Stored after show(); this works because onPick fires only later, on a user
                    // choice.
                    arrival_location =msg.arg1;


                    break;
                case 33333:
                    CityPicker.from(NewTravelReimbursementActivity.this)
                            .enableAnimation(false)
                            .setAnimationStyle(R.style.CustomAnim)
                            .setHotCities(null)
                            .setOnPickListener(new OnPickListener() {
                                @Override
                                public void onPick(int position, City data) {
                                    traveList.get(departure_location).setDeparture_location(data.getName());
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onLocate() {

                                }
                            }).show();
                    departure_location =msg.arg1;

                    break;
                case 44444:

                    KeyBoardUtils.closeAllKeybord(NewTravelReimbursementActivity.this);
                    showTimeChoose();
                    // timeType is set after showTimeChoose, which works because the picker reads
                    // it only when a value is picked.
                    timeType = 0;
                    departure_time = msg.arg1;
                    break;
                case 55555:
                    KeyBoardUtils.closeAllKeybord(NewTravelReimbursementActivity.this);
                    showTimeChoose();
                    timeType = 1;
                    arriva_time = msg.arg1;
                    break;

                case 77777:
                    CityPicker.from(NewTravelReimbursementActivity.this)
                            .enableAnimation(false)
                            .setAnimationStyle(R.style.CustomAnim)
                            .setHotCities(null)
                            .setOnPickListener(new OnPickListener() {
                                @Override
                                public void onPick(int position, City data) {
                                    traveList.get(stopover_site).setStopover_site(data.getName());
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onLocate() {

                                }
                            }).show();
                    stopover_site =msg.arg1;
                    break;

                case 66666:
                    // The transport choice comes back to timeHandler under the same 66666 code.
                    new ShowTimeChooseUtil(NewTravelReimbursementActivity.this, timeHandler, 66666)
                            .showApproveMenu();
                    departure_mode=msg.arg1;
                    break;

                case 88888:
                    // Remembers which row the recognised ticket fills before the server check and
                    // the picture picker run.
                    tackets_code = msg.arg1;
                    requestTicketApprove();
                    break;
            }
        }
    };

    /**
     * Row indexes recorded by cityHandler for pending picks; each is overwritten by the next
     * request of its kind.
     */
    private int arrival_location;
    private int departure_location;
    private int departure_mode;
    private int tackets_code;
    private int stopover_site;

    /**
     * Receives values from ShowTimeChooseUtil. 44444 stores a departure time with ":00" appended,
     * 55555 stores an arrival only when it is later than the departure, and 66666 stores a
     * transport name.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 44444:
                    traveList.get(departure_time).setDeparture_time(msg.obj.toString()+":00");
                    mAdapter.notifyDataSetChanged();
                    break;


                case 55555:
                    // Without a departure time on row departure_time, the arrival is refused with
                    // a "select departure time" toast.
                    if(traveList.get(departure_time).getDeparture_time() != null
                            && !traveList.get(departure_time).getDeparture_time().toString().trim().isEmpty()) {

                        Date startDate = DateUtil.string2Date(traveList.get(departure_time).getDeparture_time().toString().trim(), "yyyy-MM-dd");
                        Date endDate = DateUtil.string2Date(msg.obj.toString() +":00", "yyyy-MM-dd");
                        // Both values are parsed with the yyyy-MM-dd pattern, and the arrival is
                        // stored only when the difference is positive; otherwise a toast says the
                        // arrival must be later.
                        if (endDate.getTime() - startDate.getTime() > 0) {
                            traveList.get(arriva_time).setArrive_time(msg.obj.toString() +":00");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(NewTravelReimbursementActivity.this, "到达(返回)时间必须大于出发时间");
                        }
                    }else{
                        ToastUtils.show(NewTravelReimbursementActivity.this, "请选择出发时间");
                    }
                    break;


                case 66666:
                    traveList.get(departure_mode).setDeparture_mode(msg.obj.toString());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };







    /**
     * 创建的bitmap
     */
    TravelReimbursementBean trb=new TravelReimbursementBean();

    /**
     * Copies the header fields and the first row's view texts into trb, then FormUtil renders trb
     * together with traveList into an image whose path goes into path. It needs departure_time1
     * and the related fields set by saveListviewData, which onConfirmClick runs before the dialog
     * can appear.
     */
    private void createBitmap() {
        trb.setDocuments_edit_department(documents_edit_department.getText().toString());
        trb.setTxt_reimbursement_date(reimbursemenDate.getText().toString());
        trb.setDocuments_person_name(documents_person_name.getText().toString());
        trb.setDocuments_person_phone(documents_person_phone.getText().toString());
        trb.setReason(reason.getText().toString());
        trb.setDocuments_number(documents_number.getText().toString());
        trb.setDeparture_time(departure_time1.getText().toString());
        trb.setDeparture_location(departure_location1.getText().toString());
        trb.setArrive_time(arrive_time1.getText().toString());
        trb.setArrive_location(arrive_location1.getText().toString());
        trb.setDeparture_mode(departure_mode1.getText().toString());
        trb.setStopover_site(stopover_site1.getText().toString());
        path = FormUtil.getTravelReimbursementBitmap(this, trb, traveList);

    }




    /**
     * 确定选择框
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stays disabled until a request callback re-enables it, which blocks a
                // second submission while uploads run.
                confirm.setEnabled(false);
                popupWindow.dismiss();
                loadingDialog.show();
                // Removes the image rendered by an earlier attempt so a retry uploads only the
                // fresh one.
                mList.remove(path);
                createBitmap();
                // The add marker must not be uploaded; path is added last, so the rendered form is
                // the final upload and its answer triggers requestApprove.
                mList.remove("add");
                if(!mList.contains(path))
                    mList.add(path);
                imgUrls.clear();
                // mList is empty here only if path was already absent and nothing else is
                // attached; then the form goes straight to requestApprove.
                if (mList.size() == 0) {
                    requestApprove();
                } else {
                    uploadImage(mList.get(0), 0);
                }

            }
        });

        PopupWindowUtil.setBackground(this);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewTravelReimbursementActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(rlPopup, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors onBackClick, but anchors the popup on activity_approval_expense, and it returns
        // true so the system does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            if (check1()) {
                finish();
            } else {
                PopupWindowUtil.show(context, R.id.activity_approval_expense);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // The marker is removed before merging so it does not get sorted into the
                    // middle, and it is appended again after Util.rankList.
                    mList.remove("add");
                    List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
                case 100:

                    // The chooser's list replaces slot 1 wholesale; the slot is shown only when at
                    // least one contact came back, and only the first contact's avatar and name
                    // are displayed.
                    mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist1 == null || mExecuterlist1.size() == 0){
                        return;
                    }
                    charge_image1.setVisibility(View.VISIBLE);
                    delete1.setVisibility(View.VISIBLE);
                    if (mExecuterlist1.size() != 0) {
                        charge_image1.setVisibility(View.VISIBLE);
                        delete1.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                        charge_name1.setText(mExecuterlist1.get(0).getName());
                    }
                    break;
                case 101:
                    mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist2 == null || mExecuterlist2.size() == 0){
                        return;
                    }
                    charge_image2.setVisibility(View.VISIBLE);
                    delete2.setVisibility(View.VISIBLE);
                    if (mExecuterlist2.size() != 0) {
                        charge_image2.setVisibility(View.VISIBLE);
                        delete2.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
                        charge_name2.setText(mExecuterlist2.get(0).getName());
                    }


                    break;
                case 102:
                    mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist3 == null || mExecuterlist3.size() == 0){
                        return;
                    }
                    charge_image3.setVisibility(View.VISIBLE);
                    delete3.setVisibility(View.VISIBLE);
                    if (mExecuterlist3.size() != 0) {
                        charge_image3.setVisibility(View.VISIBLE);
                        delete3.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
                        charge_name3.setText(mExecuterlist3.get(0).getName());
                    }


                    break;
                case 103:
                    mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist4 == null || mExecuterlist4.size() == 0){
                        return;
                    }
                    charge_image4.setVisibility(View.VISIBLE);
                    delete4.setVisibility(View.VISIBLE);
                    if (mExecuterlist4.size() != 0) {
                        charge_image4.setVisibility(View.VISIBLE);
                        delete4.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
                        charge_name4.setText(mExecuterlist4.get(0).getName());
                    }


                    break;
                case 104:
                    mExecuterlist5 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if(mExecuterlist5 == null || mExecuterlist5.size() == 0){
                        return;
                    }
                    charge_image5.setVisibility(View.VISIBLE);
                    delete5.setVisibility(View.VISIBLE);
                    if (mExecuterlist5.size() != 0) {
                        charge_image5.setVisibility(View.VISIBLE);
                        delete5.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image5, mExecuterlist5.get(0).getAvatar());
                        charge_name5.setText(mExecuterlist5.get(0).getName());
                    }

                    break;

                case 22222:

                    // Writes the returned city or transport into the row index that cityHandler
                    // recorded for that kind of pick.
                    traveList.get(arrival_location).setArrive_location(data.getStringExtra("city"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 33333:

                    traveList.get(departure_location).setDeparture_location(data.getStringExtra("city"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 66666:
                    traveList.get(departure_mode).setDeparture_mode(data.getStringExtra("transport"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 77777:
                    traveList.get(stopover_site).setStopover_site(data.getStringExtra("city"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 51:
                    List<String> temp = (List<String>)data.getSerializableExtra("intent_selected_picture");
                    if(temp == null || temp.size() <= 0){
                        ToastUtils.show(this, "获取图片失败");
                        return;
                    }
                    // Only the first picked picture is used; the background task sends its path
                    // for recognition while the progress dialog is shown.
                    String url = temp.get(0);
                    if(!TextUtils.isEmpty(url)){
                        PictureUtil.bitmapToFile(url);
                        loadingDialog.show();
                        new TacketsAsynTask().execute(url);
                    }
                    break;
                case 9:
                    // A missing extra clears the matching list, so the chooser's reply fully
                    // replaces both the organisation and the person recipients before the grid is
                    // rebuilt.
                    if (data.getSerializableExtra("select_contact")!= null) {
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");

                    } else {
                        allSenderlist.clear();
                    }if (data.getSerializableExtra("organize") != null) {
                        mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");

                    } else {
                        mSenderContacts.clear();
                    }
                    updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    break;
                case 21:
                    // The label reads 已关联1个 (one linked) for any non-empty result; the loop
                    // overwrites send_plance, content, reason and title with each item, so the
                    // last related approval wins.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联1个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    for (int i = 0; i < relate_list.size(); i++) {
                        if (relate_list.get(i).getAudit_bus_travel().getSend_plance() == 1) {
                            send_plance = true;
                        } else {
                            send_plance = false;
                        }
                        mEditText.setText(relate_list.get(i).getAudit_content());
                        reason.setText(relate_list.get(i).getAudit_bus_travel().getReson());
                        edit_title.setText(relate_list.get(i).getTitle());

                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Stores a row position in a static field shared by every instance of this screen.
     */
    public static void setPosition(int position) {
        NewTravelReimbursementActivity.position = position;
    }


    /**
     * Sets the transport of row departure_mode, the same field timeHandler and request code 66666
     * use, and refreshes the list.
     */
    public void setBusinessTransports(String transports){
        traveList.get(departure_mode).setDeparture_mode(transports);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Bundle key for the theme style id that onSaveInstanceState stores.
     */
    private static final String KEY = "current_theme";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 将主题的配置保存到Bundle对象中
        outState.putInt(KEY, R.style.CustomTheme);
    }

    /**
     * Recognises a train ticket image off the main thread and fills the row at tackets_code with
     * its date, start station, destination (as the stopover) and the transport 火车 (train).
     */
    public class TacketsAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String json;
            // Runs on a background thread; the auth value from AuthService and the image path go
            // to TrainTicket, whose JSON text is returned.
            json = TrainTicket.trainTicket(strings[0], AuthService.getAuth());
            return json;
        }

        @Override    //返回的数据
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null) {
                Gson gson = new Gson();
                TacketsBean tackBean = gson.fromJson(s, TacketsBean.class);
                // If the ticket date cannot be converted, the exception is swallowed and the row
                // keeps its previous departure time.
                try {
                    traveList.get(tackets_code).setDeparture_time(DateUtil.dateFrom_yyyy_MM_dd_HH_mm_ss_SS(tackBean.getWords_result().getDate()));
                }catch (Exception e){

                }


                traveList.get(tackets_code).setDeparture_location(tackBean.getWords_result().getStarting_station());
                traveList.get(tackets_code).setStopover_site(tackBean.getWords_result().getDestination_station());
                traveList.get(tackets_code).setDeparture_mode("火车");
                mAdapter.notifyDataSetChanged();
            }
            // Whether or not recognition returned text, the dialog closes and setTicketApprove is
            // called.
            loadingDialog.dismiss();
            setTicketApprove();
        }
    }


    /**
     * 流程图提示按钮
     */
    @ViewInject(R.id.img_approval_tips)
    private ImageView imgTips;
    @OnClick(R.id.img_approval_tips)
    private void onImgTipsClick(View view){

        requestFlowImage();
    }

    /**
     * 请求流程图
     */
    private void requestFlowImage() {
        // Asks for the flow chart of approval type 8; a non-empty image URL opens flowInfo, an
        // empty one hides the tip icon, and a failed request only closes the progress dialog.
        ParamUtils params = new ParamUtils();

        String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=8";
        loadingDialog.show();
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    FlowImageEntity flowImg = gson.fromJson(responseInfo.result, FlowImageEntity.class);
                    if (!flowImg.getData().getFlow_image().isEmpty()) {
                        flowInfo(flowImg.getData().getFlow_image());
                    } else {
                        imgTips.setVisibility(View.GONE);
                    }
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    /***
     * 弹出流程图提示图片，点击图片可预览
     */
    private void flowInfo(final String imgUrl) {
        // Shows the flow image in a popup at 80% width; tapping it opens ImagePreviewActivity with
        // a one-element URL array at position 0.
        View viewTips = LayoutInflater.from(this).inflate(R.layout.popup_tips_item, null);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        // This local imgTips shadows the field, so the popup's image view is used here and the tip
        // icon on the form is left unchanged.
        final ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewTravelReimbursementActivity.this, ImagePreviewActivity.class);
                String[] str = {imgUrl};
                imgIntent.putExtra("extra_urls", str);
                imgIntent.putExtra("EXTRA_POS", 0);
                imgIntent.putExtra("extra_nickname", "图片");
                imgIntent.putExtra("extra_uid", "jpg");
                startActivity(imgIntent);
            }
        });
        PopupWindowUtil.setBackground(this);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewTravelReimbursementActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
