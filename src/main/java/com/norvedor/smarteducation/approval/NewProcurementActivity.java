/*
 * Builds and submits a procurement approval request. The form has header fields, a growing table
 * of item rows, one approver, optional receivers and organisations, linked approvals and up to ten
 * attachments. The attachment list mList feeds the grid and keeps an "add" sentinel as its last
 * entry while the user edits. Submitting runs in this order: saveListviewDataer copies the row
 * views into aveList, Verify checks the form, and showDialog asks for confirmation. Confirming
 * calls createBitmap to render the form to an image at path and adds that path to mList.
 * uploadImage then sends each entry in turn, collecting Attachment records in imgUrls, and the
 * last response starts requestApprove.
 */
package com.norvedor.smarteducation.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.activity.adapter.ApprovalDetailsAdapter;
import com.norvedor.smarteducation.approval.bean.ApprovalViewEntity;
import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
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
 * Implements View.OnClickListener for the header views. It also overrides deleteExecuter from
 * BaseActivity so the receiver grid adapter can report a removed tile.
 */
public class NewProcurementActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    Dialog loadingDialog;
    /**
     * File path of the form image from the latest createBitmap call. uploadImage compares against
     * it to tag that upload with source_type 0, and each confirmation removes the old path before
     * rendering again.
     */
    String path;
    /**
     * Shared by showDialog and flowInfo, so it always refers to whichever popup was built last.
     */
    PopupWindow popupWindow;
    private EditText mEditText, edit_title, edit_projectName, edit_projectSource,
            edit_fundsSource, edit_fundsBudget, edit_dept, edit_projectManager,
            edit_projectAddress, edit_projectTime, edit_deptManager, edit_declare,
            edit_content, edit_xuhao, edit_name, edit_model, edit_unit, edit_number,
            edit_budgetUnit, edit_budgetTotal, edit_pApproval_projectTime;
    private TextView sure, txt_decareTime, txt_operator, associate_text, charge_name;
    private ImageView delete, imgTips, proBack;
    /**
     * Holds arg1 of the latest message with what 7 that the row adapter sends through myHandler.
     */
    private int delPos;
    /**
     * Scratch entity that collects the header values passed to the form image renderer in
     * createBitmap.
     */
    private ApprovalViewEntity ave;
    private LinearLayout ll_declareTime, ll_Add;
    private RelativeLayout item_top, change_charge_user, rl_popwindow;
    private NoScroolListView list_details;
    private ApprovalDetailsAdapter appAdapter;
    /**
     * One entity per item row, in display order. It starts with one empty row, and the add-row
     * click appends more. saveListviewDataer fills it from the row views before it is read.
     */
    private List<ApprovalViewEntity> aveList;
    private InputFilter[] filters;
    /**
     * Attachments confirmed by the upload server. Cleared at the start of each confirmed
     * submission and serialised by getAttachment.
     */
    private List<Attachment> imgUrls;
    private List<Contact> mContacts;
    /**
     * Approvals linked through AssociateApproveActivity (request 21). Passed back to that screen
     * so it can show the current choice, and sent as audit_related_list.
     */
    List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    private double budget_price;
    /**
     * Approver chosen through request 99. Only element 0 is sent. An empty list makes Verify fail
     * and lets check() report an untouched form.
     */
    List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
    private CircularImage charge_image;
    private UserInfo userInfo;
    private NoScroolGridView attach_grid;
    private GridPhotoAdapter mAdapter;
    private BitmapUtils mBitmapUtils;

    private View detView;
    /**
     * Runs on the main thread. It only records the position carried by message 7 from
     * ApprovalDetailsAdapter and ignores every other message.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    delPos = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };
    private NoScroolGridView sender_gridview;
    /**
     * Display list for the receiver grid, not the data that is sent. Index 0 is always a blank
     * placeholder that opens the picker. A "全部" or "收起" toggle tile may sit last.
     */
    private List<PersonSelected> mSenderSelecteds;
    /**
     * True means the receiver grid is collapsed to nine entries plus a toggle when it would show
     * more than ten tiles. False shows every entry followed by a collapse tile.
     */
    private boolean initSender;
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Organisations chosen as receivers. Replaced or cleared from request 9 results, and
     * serialised by getOrgList with id and code.
     */
    private List<Contact> mSenderContacts;
    /**
     * Individual receivers. Replaced or cleared from request 9 results, and serialised by
     * getReceiverList.
     */
    private List<ContactUserInfo> allSenderlist;
    /**
     * Temporary holder for the sorted copy that Util.rankList returns, before it is copied back
     * into mList.
     */
    private List<String> rankList = new ArrayList<String>();
    /**
     * Attachment paths for the grid adapter. The "add" sentinel is removed before each insert and
     * re-appended after sorting, so it stays last while editing.
     */
    private List<String> mList = new ArrayList<String>();
    private String mcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(View.inflate(this, R.layout.activity_approval_procurement, null));
        super.onCreate(savedInstanceState);
        mSenderSelecteds = new ArrayList<>();
        allSenderlist = new ArrayList<>();
        mSenderContacts = new ArrayList<>();
        init();
        context = this;
        // Progress dialog shown from confirmation until the approval request or the last upload
        // finishes. requestFlowImage also uses it.
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
        // The list starts with only the sentinel, so the grid first shows a single add tile.
        mList.add("add");
        mAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(mAdapter);

        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel tile reacts to taps. Nine files plus the sentinel already make
                // mList size 10, so the menu is refused from that point on.
                if ("add".equals(mList.get(position))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });
    }

    private void showPopupwindow() {
        // Bottom menu listing the attachment sources from Const.OPERATOR_FILE. The code handles
        // positions 0 to 2.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Files already chosen, without the sentinel. Example: mList
                // ["a.jpg","b.pdf","add"] gives 2, so 10 - 2 = 8 more may be picked and passed as
                // intent_max_num.
                int canCheckSize = mList.size() - 1;
                if (canCheckSize < 10) {
                    canCheckSize = 10 - canCheckSize;
                    // Position 0 opens the picture selector, whose result returns as request 5.
                    // Position 1 opens the file picker at its default root. Position 2 opens it
                    // rooted at Const.FILE_DOWN.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewProcurementActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", canCheckSize);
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
                    // The menu closes only when a choice was accepted. When the limit is reached
                    // it stays open after the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    /**
     * initView must run before initData, because initData uses views bound there (sender_gridview,
     * list_details, txt_operator, imgTips).
     */
    private void init() {
        initView();
        initData();
    }

    /**
     * Binds the views and registers this activity as click listener. Both mEditText and
     * edit_content point at et_newapprove_content, and edit_projectTime and
     * edit_pApproval_projectTime point at the same view.
     */
    private void initView() {
        ave = new ApprovalViewEntity();
        item_top = (RelativeLayout) findViewById(R.id.item_top);
        // EditTextMoney input filter, applied only to the funds budget field at the end of this
        // method.
        filters = new InputFilter[]{new EditTextMoney()};
        imgUrls = new ArrayList<>();
        mContacts = new ArrayList<>();
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_projectName = (EditText) findViewById(R.id.edit_pApproval_projectName);
        edit_projectSource = (EditText) findViewById(R.id.edit_pApproval_projectSource);
        edit_fundsSource = (EditText) findViewById(R.id.edit_pApproval_fundsSource);
        edit_fundsBudget = (EditText) findViewById(R.id.edit_pApproval_fundsBudget);
        edit_dept = (EditText) findViewById(R.id.edit_pApproval_dept);
        edit_projectManager = (EditText) findViewById(R.id.edit_pApproval_projectManager);
        edit_projectAddress = (EditText) findViewById(R.id.edit_pApproval_projectAddress);
        edit_projectTime = (EditText) findViewById(R.id.edit_pApproval_projectTime);
        edit_deptManager = (EditText) findViewById(R.id.edit_pApproval_deptManager);
        edit_declare = (EditText) findViewById(R.id.edit_pApproval_declare);
        edit_content = (EditText) findViewById(R.id.et_newapprove_content);
        txt_operator = (TextView) findViewById(R.id.txt_pApproval_operator);
        txt_decareTime = (TextView) findViewById(R.id.txt_pApproval_declareTime);
        edit_pApproval_projectTime = (EditText) findViewById(R.id.edit_pApproval_projectTime);
        ll_declareTime = (LinearLayout) findViewById(R.id.ll_pApproval_declareTime);
        ll_Add = (LinearLayout) findViewById(R.id.ll_pApproval_Add);
        list_details = (NoScroolListView) findViewById(R.id.list_pApproval_details);

        item_top.setOnClickListener(this);
        ll_declareTime.setOnClickListener(this);
        ll_Add.setOnClickListener(this);
        proBack = (ImageView) findViewById(R.id.pro_back);
        proBack.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.et_newapprove_content);
        sender_gridview = (NoScroolGridView) findViewById(R.id.sender_gridview);
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        // 主送
        charge_image = (CircularImage) findViewById(R.id.charge_user_image);
        delete = (ImageView) findViewById(R.id.delete);
        associate_text = (TextView) findViewById(R.id.associate_text);
        associate_text.setOnClickListener(this);
        charge_name = (TextView) findViewById(R.id.charge_user_name);
        attach_grid = (NoScroolGridView) findViewById(R.id.attach_grid);
        // 绑定控件 添加审批人
        change_charge_user = (RelativeLayout) findViewById(R.id.change_charge_user);
        change_charge_user.setOnClickListener(this);
        rl_popwindow = (RelativeLayout) findViewById(R.id.rl_popwindow);
        //审批图片
        imgTips = (ImageView) findViewById(R.id.img_approval_tips);

        imgTips.setVisibility(View.VISIBLE);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFlowImage();
            }
        });


        edit_fundsBudget.setFilters(filters);
    }

    private void initData() {
        // The adapter reads mSenderSelecteds directly, so every change to that list must be
        // followed by notifyDataSetChanged, as updateExexuter does.
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder tile. It opens the contact picker with the current
                // organisations and people, and the result returns as request 9. initSender is set
                // so the returned list is shown collapsed.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewProcurementActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else if (position == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(position).isShowall()) {
                    if (position == 9) {
                        initSender = false;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;
                        updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    }

                }
            }
        });
        // Seeds the placeholder tile so position 0 exists before any receiver is chosen.
        initGridviewData();
        mBitmapUtils = Util.getBitmapUtils(this);
        aveList = new ArrayList<ApprovalViewEntity>();
        // One blank row, so the item table is never empty when first shown.
        aveList.add(new ApprovalViewEntity());
        // The adapter reports row positions back through myHandler (message 7).
        appAdapter = new ApprovalDetailsAdapter(this, aveList, myHandler);
        list_details.setAdapter(appAdapter);

        AppLoader.getInstance();
        // The operator field shows the signed-in user's real name. getFormDataList sends that text
        // as purchase_user.
        userInfo = AppLoader.getmUserInfo();
        txt_operator.setText(userInfo.getTrue_name());
        imgTips.setVisibility(View.VISIBLE);
    }

    /**
     * Checks header fields in a fixed order and stops at the first empty one with a centred toast.
     * Each failure re-enables the submit button, because onClick disables it before calling here.
     * If every header field is filled it requires an approver, then checks the item row views.
     * Returns true only when everything passed.
     */
    private boolean Verify() {
        boolean flag = true;

        if (TextUtils.isEmpty(edit_title.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写审批标题");
        } else if (TextUtils.isEmpty(edit_projectName.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写项目名称");
        } else if (TextUtils.isEmpty(edit_projectSource.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写项目来源");
        } else if (TextUtils.isEmpty(edit_fundsSource.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写经费来源");
        } else if (TextUtils.isEmpty(edit_fundsBudget.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写经费预算");
        } else if (TextUtils.isEmpty(edit_dept.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写申请部门");
        } else if (TextUtils.isEmpty(edit_projectManager.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写项目负责人");
        } else if (TextUtils.isEmpty(edit_projectAddress.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请选择项目地点");
        } else if (TextUtils.isEmpty(edit_projectTime.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写项目时限");
        } else if (TextUtils.isEmpty(edit_deptManager.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写部门负责人");
        } else if (TextUtils.isEmpty(edit_declare.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请填写申报人");
        } else if (TextUtils.isEmpty(txt_decareTime.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请选择申报时间");
        } else if (TextUtils.isEmpty(mEditText.getText().toString())) {
            flag = false;
            sure.setEnabled(true);
            ToastUtils.showCenter(NewProcurementActivity.this, "请输入审批内容");
        } else {
            // Without an approver the method returns false at once, and the item rows are not
            // checked.
            if (mExecuterlist.size() != 0) {
                // Reads each row view's EditTexts straight from list_details. The shared edit_*
                // fields are reused as scratch references. The first empty cell in any row sets
                // flag false and ends the loop.
                for (int i = 0; i < list_details.getChildCount(); i++) {
                    LinearLayout item = (LinearLayout) list_details.getChildAt(i);
                    edit_xuhao = (EditText) item.findViewById(R.id.edit_pApproval_num);
                    edit_name = (EditText) item.findViewById(R.id.edit_pApproval_name);
                    edit_model = (EditText) item.findViewById(R.id.edit_pApproval_model);
                    edit_unit = (EditText) item.findViewById(R.id.edit_pApproval_unit);
                    edit_number = (EditText) item.findViewById(R.id.edit_pApproval_number);
                    edit_budgetUnit = (EditText) item.findViewById(R.id.edit_pApproval_budgetUnit);
                    edit_budgetTotal = (EditText) item.findViewById(R.id.edit_pApproval_budgetTotal);

                if (TextUtils.isEmpty(edit_xuhao.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写序号");
                    break;
                } else if (TextUtils.isEmpty(edit_name.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写名称");
                    break;
                } else if (TextUtils.isEmpty(edit_model.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写型号");
                    break;
                } else if (TextUtils.isEmpty(edit_unit.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写单位");
                    break;
                } else if (TextUtils.isEmpty(edit_number.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写数量");
                    break;
                } else if (TextUtils.isEmpty(edit_budgetUnit.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写预算单价");
                    break;
                } else if (TextUtils.isEmpty(edit_budgetTotal.getText().toString())) {
                    flag = false;
                    sure.setEnabled(true);
                    ToastUtils.showCenter(NewProcurementActivity.this, "请填写预算小计");
                    break;
                }
            }
            } else {
                sure.setEnabled(true);
                ToastUtils.showCenter(NewProcurementActivity.this, "请选择审批人");
                return false;
            }
        }
        return flag;
    }

    /**
     * Opens the wheel date picker at the bottom of the screen, starting from the current time
     * formatted as yyyyMMddHHmmss. The window is dimmed to alpha 0.7 while the picker is open.
     */
    private void showTimeChoose(boolean isStart) {

        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date),
                DatePickerPopWindow.TimeType.MIN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity on every dismiss, including the dismiss after a pick.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String birth) {
                txt_decareTime.setText(birth);
                popWindow.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.associate_layout: {
                Intent intent1 = new Intent(this, AssociateApproveActivity.class);
                intent1.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
                startActivityForResult(intent1, 21);
            }
            case R.id.ll_pApproval_declareTime:
                if (TextUtils.isEmpty(ll_declareTime.getContext().toString())) {
                    ToastUtils.show(this, "请先选择申报时间");
                } else {
                    KeyBoardUtils.closeAllKeybord(this);
                    showTimeChoose(false);
                }
                break;

            // Opens the related-approval picker with the current list. The result returns as
            // request 21.
            case R.id.associate_text: {
                Intent intent9 = new Intent(this, AssociateApproveActivity.class);
                intent9.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
                startActivityForResult(intent9, 21);
            }
            break;
            case R.id.sure:
                // Disabled first to block repeated taps. Verify re-enables it on failure, and the
                // confirmation popup's dismiss listener re-enables it when the popup closes.
                sure.setEnabled(false);
                // Copies the row text into aveList before validation, because createBitmap and
                // getItemList read aveList, not the views.
                saveListviewDataer();
                if (Verify()) {
                    showDialog();
                }
                break;
            // Approver picker in mode 2. The result returns as request 99 and replaces
            // mExecuterlist.
            case R.id.item_top:
                intent = new Intent();
                intent.setClass(this, MailListActivity.class);
                intent.putExtra("executer_type", 2);
                startActivityForResult(intent, 99);
                break;
            case R.id.pro_back:
                // check() is true only when nothing was entered, and then the screen closes
                // without asking. Otherwise a popup is shown anchored to rl_popwindow.
                if (check()) {
                    finish();
                } else {
                    PopupWindowUtil.show(this, R.id.rl_popwindow);
                }

                break;
            case R.id.ll_pApproval_Add:
                // Appending an empty entity and refreshing the adapter adds one blank row at the
                // bottom of the table.
                aveList.add(new ApprovalViewEntity());
                appAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    /**
     * Considers only the content field and the approver. Text typed in other header fields or rows
     * does not count as input here.
     */
    private boolean check() {
        return TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0;
    }

    @OnClick(2131689904)
    private void onChargeuserClick2(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 99);
    }

    /**
     * Rebuilds the receiver grid from scratch: the placeholder first, then organisations (avatar
     * "##", type ORGINZATION), then people (type PERSON). When init is true and there are more
     * than ten tiles, entries from index 9 on are removed and a "全部" toggle is added at index 9.
     * Example: placeholder plus 12 receivers gives 13 tiles; indices 12 to 9 go, 9 remain, and the
     * toggle makes 10. When init is false and there are more than ten tiles, a "收起" toggle is
     * appended after all entries. Ten tiles or fewer get no toggle.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts,
                                ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        PersonSelected mSelector = new PersonSelected();
        mSenderSelecteds.add(mSelector);
        for (Contact contact : contacts) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar("##");
            selected.setId(contact.getId());
            selected.setName(contact.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(selected);
        }
        for (ContactUserInfo info : mContactUserInfos) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar(info.getAvatar());
            selected.setId(info.getId());
            selected.setName(info.getName());
            selected.setType(PersonSelected.CHOOSETYPE.PERSON);
            mSenderSelecteds.add(selected);
        }
        if (init) {
            if (mSenderSelecteds.size() > 10) {
                int size = mSenderSelecteds.size();
                for (int i = size - 1; i > 8; i--) {
                    mSenderSelecteds.remove(i);
                }
                PersonSelected selected = new PersonSelected();
                selected.setName("全部");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        } else {
            if (mSenderSelecteds.size() > 10) {
                PersonSelected selected = new PersonSelected();
                selected.setName("收起");
                selected.setShowall(true);
                mSenderSelecteds.add(selected);
            }
        }
        senderAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
        // position indexes the display list. Its type decides whether the id is matched against
        // the organisation list or the people list, which are then rebuilt with the current
        // collapse state.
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
        updateExexuter(allSenderlist, mSenderContacts, type, initSender);

    }

    /**
     * Resets the receiver display list to just the placeholder tile.
     */
    private void initGridviewData() {

        mSenderSelecteds.clear();
        PersonSelected mSelector1 = new PersonSelected();
        mSenderSelecteds.add(mSelector1);
    }

    @OnClick(R.id.delete)
    private void onChargeuserClick1(View view) {
    }

    /**
     * Picker in mode 1. A non-empty dir overrides its root, and hidden folders are not listed.
     */
    private void showFilePicker(String dir) {
        FilePicker filePicker = new FilePicker(this, 1);

        if (!TextUtils.isEmpty(dir)) {
            filePicker.setRootPath(dir);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                // A path already in mList is rejected, and so is any type that
                // Util.isCanUploadFile does not accept.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewProcurementActivity.this, "已选择该文件");
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewProcurementActivity.this, "请选择正确的文件格式上传");
                } else {
                    // The sentinel is taken out before sorting with Util.rankList so it is not
                    // ordered among real paths, then re-appended so the add tile stays last.
                    mList.remove("add");
                    mList.add(currentPath);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        filePicker.show();
    }

    /**
     * Only the first chosen approver is sent. Needs mExecuterlist to be non-empty, which Verify
     * requires before submission. A JSONException leaves the object partly filled.
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("executer_id", mExecuterlist.get(0).getId());
            object.put("executer_name", mExecuterlist.get(0).getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Uploads mList[index], then moves on to index + 1 only after the server answers, so files go
     * one at a time in list order. Non-images go raw to the file endpoint with ID oa_file. Images
     * are first passed through PictureUtil.bitmapToFile and go to the picture endpoint with ID
     * oa_pic.
     */
    private void uploadImage(final String imageFile, final int index) {
        final long timestamp = System.currentTimeMillis();
        String url, signSrc;
        final File file;
        if (!Util.isImage(imageFile)) {
            url = UrlUtils.getUploadFileUrl();
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // Signature is the MD5 of the template filled with upload user id, secret and timestamp.
        // Example with id "u1", secret "k" and timestamp 1000:
        // "UserID=u1&PSW=k&Timestamp=1000&ID=oa_pic" is hashed. The same timestamp is sent as t.
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils
                .getUploadSecret(), String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                // State 1 means stored. The server's name, extension and url become an Attachment.
                if (upload.getState() == 1) {
                    Attachment attachment = new Attachment();
                    attachment.setAttach_name(upload.getName());
                    attachment.setAttach_suffix(upload.getExt());
                    attachment.setAttach_url(upload.getUrl());
                    attachment.setSource_type(1);
                    // the generated form screenshot is marked with source type 0
                    if (imageFile.equals(path)) {
                        attachment.setSource_type(0);
                    }else {
                        attachment.setSource_type(1);
                    }
                    imgUrls.add(attachment);
                    // Example: mList ["a.jpg","b.pdf",form image]. Index 0 starts 1, index 1
                    // starts 2, and index 2 calls requestApprove. The return skips the chaining
                    // check below, which would be false at the last index anyway.
                    if (index == mList.size() - 1) {
                        requestApprove();
                        return;
                    }
                } else {
                    // A rejected upload is reported with its index and the server message. The
                    // chain still goes on, and the file is left out of imgUrls.
                    ToastUtils.show(NewProcurementActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                }
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure skips the file and continues with the next one. If it was
                // the last file, the dialog is closed and submit re-enabled without sending the
                // approval.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                } else {
                    loadingDialog.dismiss();
                    sure.setEnabled(true);
                }

            }
        });
    }

    /**
     * Serialises each attachment with name, suffix, url and source_type, in upload order. Returns
     * null if a JSONException occurs.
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
     * Returns null rather than an empty array when no organisation is chosen, and requestApprove
     * sends "" in that case.
     */
    private JSONArray getOrgList() {
        JSONArray array = null;
        try {
            if (mSenderContacts == null || mSenderContacts.size() == 0) {
                return null;
            } else {
                array = new JSONArray();
                for (Contact ment : mSenderContacts) {
                    JSONObject map = new JSONObject();
                    map.put("org_id", ment.getId());
                    map.put("org_code", ment.getCode());
                    array.put(map);
                }
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Maps each linked approval to its id, content, type name, number and creation time. Returns
     * null when there are none.
     */
    private JSONArray getRelatedList() {
        JSONArray array = null;
        try {
            if (relate_list == null || relate_list.size() == 0) {
                return null;
            } else {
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
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Posts the approval through ParamUtils. Each list builder is called twice, once for the null
     * check and once for the value. A null result or an empty attachment list is sent as an empty
     * string.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", edit_title.getText().toString().trim());
        // Type id 9 marks a procurement approval. requestFlowImage uses the same id.
        params.addBizParam("audit_type_id", "9");
        params.addBizParam("content", mEditText.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? ""
                : getReceiverList());
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? ""
                : getOrgList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_related_list", getRelatedList() == null ? ""
                : getRelatedList());
        // getFormDataList never returns null, so the ternary always sends the JSON object.
        params.addBizParam("audit_purchase_plan", getFormDataList() == null ? ""
                : getFormDataList());


        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                sure.setEnabled(true);
                // Parser.isSuccess decides the outcome. On success RESULT_OK is set for the caller
                // and the screen closes 500 ms later through DelayFinish. On failure the form
                // stays open.
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.showCenter(NewProcurementActivity.this, "发送成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    DelayFinish();
                } else {
                    ToastUtils.showCenter(NewProcurementActivity.this, "发送失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure only closes the progress dialog and re-enables submit, so
                // the user can retry.
                loadingDialog.dismiss();
                sure.setEnabled(true);
            }
        });
    }

    /**
     * Collects header values as trimmed strings. purchase_user comes from the operator label,
     * which holds the signed-in user's name. A JSONException is swallowed and the map returned as
     * built so far.
     */
    private JSONObject getFormDataList() {
        JSONObject map = new JSONObject();
        try {
            map.put("project_name", edit_projectName.getText().toString().trim());
            map.put("project_source", edit_projectSource.getText().toString().trim());
            map.put("funds_source", edit_fundsSource.getText().toString().trim());
            map.put("funds_budget", edit_fundsBudget.getText().toString().trim());
            map.put("apply_deparment", edit_dept.getText().toString().trim());
            map.put("project_leader", edit_projectManager.getText().toString().trim());
            map.put("project_place", edit_projectAddress.getText().toString().trim());
            map.put("project_timelimit", edit_projectTime.getText().toString().trim());
            map.put("purchase_user", txt_operator.getText().toString().trim());
            map.put("deparment_leader", edit_deptManager.getText().toString().trim());
            map.put("apply_user", edit_declare.getText().toString().trim());
            map.put("apply_date", txt_decareTime.getText().toString().trim());
            map.put("item_list", getItemList());
        } catch (JSONException e) {

        }
        return map;
    }

    /**
     * row_no is the row's position plus one, not the typed serial number. budget_amount is read
     * from the projectAddress slot, where saveListviewDataer stores the budget subtotal. Returns
     * null on any exception.
     */
    private JSONArray getItemList() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (int i = 0; i < aveList.size(); i++) {
                JSONObject map = new JSONObject();
                map.put("row_no", i + 1);
                map.put("name", aveList.get(i).getName());
                map.put("model", aveList.get(i).getModel());
                map.put("unit", aveList.get(i).getUnit());
                map.put("count", aveList.get(i).getNumber());
                map.put("budget_price", aveList.get(i).getBudgetUnit());
                map.put("budget_amount", aveList.get(i).getProjectAddress());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Returns null when no individual receiver is chosen. Otherwise it gives one id and name
     * object per person, in selection order.
     */
    private JSONArray getReceiverList() {
        JSONArray array = null;
        try {
            if (allSenderlist == null || allSenderlist.size() == 0) {
                return null;
            } else {
                array = new JSONArray();
                for (ContactUserInfo info : allSenderlist) {
                    JSONObject map = new JSONObject();
                    map.put("receiver_id", info.getId());
                    map.put("receiver_name", info.getName());
                    array.put(map);
                }
            }
        } catch (Exception e) {
            array = null;
        }
        return array;

    }


    /**
     * Closes the activity 500 ms later through a main-thread Handler. The result set just before
     * is delivered when it finishes.
     */
    public void DelayFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewProcurementActivity.this.finish();
            }
        }, 500);
    }

    /**
     * Copies text from each row view into the aveList entry with the same index. This relies on
     * child i of list_details being row i, which holds while the rows are laid out from the first
     * one. The subtotal is stored with setProjectAddress, and getItemList reads it back there.
     */
    private void saveListviewDataer() {
        for (int i = 0; i < list_details.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) list_details.getChildAt(i);
            edit_xuhao = (EditText) item.findViewById(R.id.edit_pApproval_num);
            edit_name = (EditText) item.findViewById(R.id.edit_pApproval_name);
            edit_model = (EditText) item.findViewById(R.id.edit_pApproval_model);
            edit_unit = (EditText) item.findViewById(R.id.edit_pApproval_unit);
            edit_number = (EditText) item.findViewById(R.id.edit_pApproval_number);
            edit_budgetUnit = (EditText) item.findViewById(R.id.edit_pApproval_budgetUnit);
            edit_budgetTotal = (EditText) item.findViewById(R.id.edit_pApproval_budgetTotal);
            aveList.get(i).setNum(edit_xuhao.getText().toString().trim());
            aveList.get(i).setName(edit_name.getText().toString().trim());
            aveList.get(i).setModel(edit_model.getText().toString().trim());
            aveList.get(i).setUnit(edit_unit.getText().toString().trim());
            aveList.get(i).setNumber(edit_number.getText().toString().trim());
            aveList.get(i).setBudgetUnit(edit_budgetUnit.getText().toString().trim());
            aveList.get(i).setProjectAddress(edit_budgetTotal.getText().toString().trim());
        }
    }

    /**
     * Copies header texts into ave and asks FormUtil to draw the form and rows into an image file.
     * The returned location replaces path for this submission.
     */
    private void createBitmap() {
        ave.setProject_name(edit_projectName.getText().toString());
        ave.setProject_source(edit_projectSource.getText().toString());
        ave.setFunds_source(edit_fundsSource.getText().toString());
        ave.setFunds_budget(edit_fundsBudget.getText().toString());
        ave.setApply_deparment(edit_dept.getText().toString());
        ave.setProject_leader(edit_projectManager.getText().toString());
        ave.setProject_place(edit_projectAddress.getText().toString());
        ave.setProject_timelimit(edit_projectTime.getText().toString());
        ave.setPurchase_user(edit_deptManager.getText().toString());
        ave.setDeparment_leader(edit_declare.getText().toString());
        ave.setApply_user(edit_content.getText().toString());
        ave.setApply_date(edit_pApproval_projectTime.getText().toString());

        path = FormUtil.getProcurementBitmap(this, ave, aveList);


    }

    /**
     * Confirmation popup 80% of screen width wide, e.g. 864 px on a 1080 px display. Cancel and
     * outside taps only dismiss it, and the dismiss listener restores the background and
     * re-enables submit.
     */
    public void showDialog() {

        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        final WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView sureParent = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });


        sureParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first fires the listener, so submit is enabled again while uploads
                // run. The loading dialog then covers the screen.
                popupWindow.dismiss();
                loadingDialog.show();
                // Attachments from an earlier attempt are dropped so each submission uploads its
                // own files again.
                imgUrls.clear();
                // The image rendered by a previous attempt is removed before a new one is drawn,
                // so a retry does not upload both.
                mList.remove(path);
                createBitmap();

                // The sentinel is removed so uploadImage indexes only real files.
                mList.remove("add");

                // The fresh form image is always the last upload, so its response is the one that
                // calls requestApprove.
                if (!mList.contains(path)) {
                    mList.add(path);
                }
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
                PopupWindowUtil.restoreBackground(NewProcurementActivity.this);
                sure.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(rl_popwindow, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press follows the same rule as the back icon: finish when nothing was entered,
        // otherwise show the popup anchored to activity_newapproval. The event is consumed either
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check()) {
                finish();
            } else {
                PopupWindowUtil.show(context, R.id.activity_newapproval);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99: // 主送人
                    // Approver picker result. The first contact's avatar and name are shown, and
                    // only that contact is submitted.
                    mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist != null && mExecuterlist.size() != 0) {
                        charge_image.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                        if (mExecuterlist.size() != 0) {
                            charge_image.setVisibility(View.VISIBLE);
                            delete.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                            charge_name.setText(mExecuterlist.get(0).getName());
                        }
                    }
                    break;
                case 5:
                    // Picture selector result. The new paths are merged without the sentinel,
                    // sorted with Util.rankList, and the sentinel is re-appended last.
                    mList.remove("add");
                    List<String> selectedPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    mAdapter.notifyDataSetChanged();


                    break;
                case 9:
                    // A missing extra means nothing was picked in that category, so the list is
                    // emptied. Then the grid is rebuilt with the current collapse state.
                    if (data.getSerializableExtra("select_contact") != null) {
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    } else {
                        allSenderlist.clear();
                    }
                    if (data.getSerializableExtra("organize") != null) {
                        mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
                    } else {
                        mSenderContacts.clear();
                    }
                    updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                    break;
                case 21:
                    // Clears the old list object, then replaces it with the returned one and shows
                    // its size, e.g. "已关联3个" for three links.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    break;
                case 12:
                    // Refreshes the item rows from aveList.
                    appAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches the flow diagram for approval type 9. A non-empty image url opens the popup and an
     * empty one hides the tip icon. The loading dialog is dismissed in every outcome.
     */
    private void requestFlowImage() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=9";
        loadingDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {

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

    /**
     * Shows the flow image in a popup 80% of screen width wide, reusing the popupWindow field.
     * Tapping the image opens ImagePreviewActivity with a one-element url array at position 0.
     */
    private void flowInfo(final String imgUrl) {
        View viewTips = LayoutInflater.from(NewProcurementActivity.this).inflate(R.layout.popup_tips_item, null);
        View parent = LayoutInflater.from(NewProcurementActivity.this).inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewProcurementActivity.this, ImagePreviewActivity.class);
                String[] url = new String[]{imgUrl};
                imgIntent.putExtra("extra_urls", url);
                imgIntent.putExtra("EXTRA_POS", 0);
                imgIntent.putExtra("extra_nickname", "图片");
                imgIntent.putExtra("extra_uid", "jpg");
                startActivity(imgIntent);
            }
        });

        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Only restores the dimmed background. Unlike the confirmation popup, it does not touch
        // the submit button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewProcurementActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
