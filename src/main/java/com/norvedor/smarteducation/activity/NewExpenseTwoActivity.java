/*
 * Builds a reimbursement approval form: up to seven expense rows, header fields, up to seven
 * single-person approver slots, a reviewer grid of people and organizations, file and picture
 * attachments, and linked earlier approvals. Pressing sure copies the row inputs into the shared
 * expense object, checks required fields, and asks for confirmation. On confirm, the form is
 * rendered to an image and added to the attachment paths in mList. Each path is then uploaded one
 * after another, and requestApprove posts everything once the last upload returns. The
 * total-amount watcher sets dptIn, which decides which approver rows show and whether leaving
 * without a prompt is allowed.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.umeng.socialize.utils.DeviceConfig;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApproveExpenseAdapter;
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Expense;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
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
 * 报销
 */
@ContentView(R.layout.activity_approval_expense_two)
public class NewExpenseTwoActivity extends BaseActivity {
    /**
     * Static, so every instance of this activity shares it; only setPosition writes it.
     */
    private static int position;
    /**
     * Linked approvals. It is passed to AssociateApproveActivity, replaced by the result for
     * request 21, and serialized by getRelatedList.
     */
    List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    Handler handler = new Handler();
    /**
     * Holds the submitted data. saveListviewData fills the numbered subject and amount slots 1 to
     * 7, and createBitmap fills the header fields. getFormData and Verify read those slots, not
     * the row list.
     */
    Expense expense = new Expense();
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.id_approval_title)
    private TextView tvTitle;
    @ViewInject(R.id.documents_edit_department)
    private TextView documents_edit_department;              //部门
    @ViewInject(R.id.documents_edit_person)
    private TextView documents_edit_person;                  //报销人员姓名
    /**
     * This field and the next are bound to the same view id, so both name one TextView.
     * showTimeChoose writes the date through this one, and getFormData and Verify read it through
     * the other.
     */
    @ViewInject(R.id.documents_reimbursement_date)
    private TextView documents_reimbursementDate;            //报销日期
    @ViewInject(R.id.documents_reimbursement_date)
    private TextView documents_reimbursement_date;
    @ViewInject(R.id.documents_number_documents)
    private TextView documents_number_documents;            //单据张数
    @ViewInject(R.id.documents_total_amount)
    private TextView documents_total_amount;                //合计金额
    @ViewInject(R.id.documents_edit_purpose)
    private TextView documents_edit_purpose;                //用途
    /**
     * Shows the expense rows in list through mAdapter. The save methods read the rows back by
     * their child index.
     */
    @ViewInject(R.id.expense_listview)
    private NoScroolListView mListView;
    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    /**
     * Row models for mAdapter, starting with one empty row; onAddClick caps it at seven.
     */
    List<Expense> list = new ArrayList<Expense>();
    //图片
    @ViewInject(R.id.image_listview)
    private NoScroolListView image_listview;
    /**
     * Shows Strlist, the image paths produced for request code 7 in onActivityResult.
     */
    ApproveExpenseImageAdapter adapter;
    List<TableModelList> mlist = new ArrayList<TableModelList>();
    List<String> Strlist = new ArrayList<String>();
    @ViewInject(R.id.edit_title)
    private EditText edit_title;
    @ViewInject(R.id.associate_text)
    private TextView associate_text;


    /**
     * Free-text approval content. Verify requires it, and every checkN exit test reads it.
     */
    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    /**
     * Attachment grid adapter over mList, created in editable mode.
     */
    private GridPhotoAdapter picAdapter;
    private BitmapUtils mBitmapUtils;
    /**
     * Upload results gathered by uploadImage and sent as attachment_list. It is cleared at each
     * confirmation so a retry does not carry results from an earlier try.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    /**
     * Attachment paths while editing, with the literal "add" kept as the last entry so the grid
     * shows an add cell. Every size check against 10 counts that entry.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Scratch holder for the reordered list returned by Util.rankList before its contents are
     * copied back into mList.
     */
    private List<String> rankList = new ArrayList<String>();

    @ViewInject(R.id.expense_scrollView)
    private ScrollView mScrollView;

    /**
     * Rows four to seven (this one, the next two and dpt_in_leader7) are shown or hidden by the
     * total-amount watcher according to the amount tier.
     */
    @ViewInject(R.id.dpt_in_leader4)
    private LinearLayout dpt_in_leader4;
    @ViewInject(R.id.dpt_in_leader5)
    private LinearLayout dpt_in_leader5;
    @ViewInject(R.id.dpt_in_leader6)
    private LinearLayout dpt_in_leader6;

    //二级单位负责人
    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    /**
     * Each approver slot N pairs an avatar, a name, a delete icon and mExecuterlistN. The list is
     * replaced by the picker result for request code 99+N, and only its first entry is used.
     */
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;
    /**
     * Level-one approver. Verify requires it, and getPersonObject sends its first entry as
     * audit_person.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();

    //学院分管财务领导
    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();


    //二级单位财务科管理人员
    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();


    //二级单位财务科负责人+本单位财务科分管院领导
    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<ContactUserInfo>();


    //任教单位负责人
    @ViewInject(R.id.charge_user_image5)
    private CircleImage charge_image5;
    @ViewInject(R.id.charge_user_name5)
    private TextView charge_name5;
    List<ContactUserInfo> mExecuterlist5 = new ArrayList<ContactUserInfo>();


    //学校财务处负责人
    @ViewInject(R.id.charge_user_image6)
    private CircleImage charge_image6;
    @ViewInject(R.id.charge_user_name6)
    private TextView charge_name6;

    /**
     * Name label for slot seven. It sits in the declarations before mExecuterlist6 but is paired
     * with charge_image7 and mExecuterlist7.
     */
    @ViewInject(R.id.charge_user_name7)
    private TextView charge_name7;
    List<ContactUserInfo> mExecuterlist6 = new ArrayList<ContactUserInfo>();


    //学校负责人
    @ViewInject(R.id.charge_user_image7)
    private CircleImage charge_image7;

    List<ContactUserInfo> mExecuterlist7 = new ArrayList<ContactUserInfo>();

    //删除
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

    @ViewInject(R.id.delete6)
    private ImageView delete6;

    @ViewInject(R.id.delete7)
    private ImageView delete7;


    @ViewInject(R.id.dpt_in_leader7)
    private LinearLayout dpt_in_leader7;


    //审阅人
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /**
     * Reviewer grid adapter over mSenderSelecteds. It calls back into deleteExecuter when an entry
     * is removed.
     */
    private ChooseExecuterAdapter senderAdapter;
    /**
     * Display mode for the reviewer grid. True truncates a long list to nine entries plus an "all"
     * toggle; false shows everything plus a "collapse" toggle.
     */
    private boolean initSender;
    /**
     * Grid model: a blank entry at index 0 (the add cell), then organizations, then people, then
     * possibly one toggle entry. Only updateExexuter and initGridviewData rebuild it.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Chosen reviewer organizations; sent by getOrgList.
     */
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
    /**
     * Chosen reviewer people; sent by getReceiverList.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();

    @ViewInject(R.id.img_approval_tips)
    private ImageView imgTips;

    @ViewInject(R.id.sure)
    private TextView bottomsure;

    /**
     * Progress dialog shared by the submit chain and the flow-image request. Each network callback
     * dismisses it.
     */
    Dialog loadingDialog;
    /**
     * File path of the rendered form image from createBitmap. uploadImage compares against it to
     * mark that attachment's source_type as 0.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initData and init, since both call methods on injected
        // fields. initData also sets the money filter on the total field before init attaches its
        // watcher.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initData();
        init();
    }

    /**
     * Each delete handler empties its slot list, so getFormData sends "" for that role. For slots
     * one to three, Verify then refuses to submit until a new person is picked.
     */
    @OnClick(R.id.delete1)
    private void onDeleteClick1(View view) {
        mExecuterlist1.clear();
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);
        charge_name1.setText("");
    }

    @OnClick(R.id.delete2)
    private void onDeleteClick2(View view) {
        mExecuterlist2.clear();
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);
        charge_name2.setText("");
    }

    @OnClick(R.id.delete3)
    private void onDeleteClick3(View view) {
        mExecuterlist3.clear();
        charge_image3.setVisibility(View.GONE);
        delete3.setVisibility(View.GONE);
        charge_name3.setText("");
    }

    @OnClick(R.id.delete4)
    private void onDeleteClick4(View view) {
        mExecuterlist4.clear();
        charge_image4.setVisibility(View.GONE);
        delete4.setVisibility(View.GONE);
        charge_name4.setText("");
    }

    @OnClick(R.id.delete5)
    private void onDeleteClick5(View view) {
        mExecuterlist5.clear();
        charge_image5.setVisibility(View.GONE);
        delete5.setVisibility(View.GONE);
        charge_name5.setText("");
    }

    @OnClick(R.id.delete6)
    private void onDeleteClick6(View view) {
        mExecuterlist6.clear();
        charge_image6.setVisibility(View.GONE);
        delete6.setVisibility(View.GONE);
        charge_name6.setText("");
    }

    @OnClick(R.id.delete7)
    private void onDeleteClick7(View view) {
        mExecuterlist7.clear();
        charge_image7.setVisibility(View.GONE);
        delete7.setVisibility(View.GONE);
        charge_name7.setText("");
    }


    @OnClick(R.id.rl_associate_approve)
    private void onRelateClick(View view) {
        // The current links are passed so the picker can start from them; the reply comes back as
        // request code 21.
        Intent intent = new Intent(NewExpenseTwoActivity.this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    @OnClick(R.id.documents_reimbursement_date)
    private void onReimbursementDateClick(View view) {
        KeyBoardUtils.closeAllKeybord(this);
        showTimeChoose(true);
    }

    /**
     * Opens a date-time picker over a dimmed window. Only the isStart branch writes a value, and
     * it writes into the reimbursement date label.
     */
    private void showTimeChoose(final boolean isStart) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // The picker starts at the current moment, formatted as yyyyMMddHHmmss.
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), DatePickerPopWindow.TimeType.MIN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the picker is up; the dismiss listener
        // below puts it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask, null);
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
                if (isStart) {
                    // ":00" is appended to the picked text. getFormData later reformats the label
                    // with DateUtil.getWantDate to yyyy-MM-dd. The right padding keeps the text
                    // off the label's edge.
                    documents_reimbursementDate.setText(birth + ":00");
                    documents_reimbursementDate.setPadding(0, 0, 30, 0);
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * Second setup stage: attachment grid with its add sentinel, total-amount watcher, reviewer
     * grid, and the flow tips icon.
     */
    private void init() {
        mEditText.setHint("请输入审批内容");
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
        mBitmapUtils = Util.getBitmapUtils(this);

        // The sentinel is added once here. Every later change to mList removes it, edits, and
        // appends it again so it stays last.
        mList.add("add");
        picAdapter = new GridPhotoAdapter(NewExpenseTwoActivity.this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("add".equals(mList.get(position))) {
                    // mList includes the sentinel, so a size of 10 means nine real attachments.
                    // Below that, showPopupwindow works out how many more are allowed.
                    if (mList.size() >= 10) {
                        ToastUtils.show(DeviceConfig.context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();

                    }

                }
            }
        });
        // Seeds the reviewer grid with only the blank leading entry before its adapter is created.
        initGridviewData();
        documents_total_amount.addTextChangedListener(watcher);

        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, NewExpenseTwoActivity.this,
                EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Index 0 is the blank add cell. It opens the contact picker in reviewer mode
                // (type 1) with the current organizations and people, and the result arrives as
                // request 9. initSender is set true so the returned list is shown collapsed.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewExpenseTwoActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
                    if (arg2 == 9) {
                        initSender = false;
                        updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
                    } else {
                        initSender = true;
                        updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
                    }

                }

            }
        });
        imgTips.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the grid from the chosen organizations and people, then applies collapsed or
     * expanded mode. The type argument is not read in this body.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> mContacts, EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        PersonSelected selected0 = new PersonSelected();
        mSenderSelecteds.add(selected0);
        for (Contact contact : mContacts) {
            PersonSelected selected = new PersonSelected();
            // Organization entries get the placeholder avatar "##" and the ORGINZATION type, which
            // deleteExecuter uses to tell which source list to edit.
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
            // Example: 1 blank + 3 organizations + 10 people = 14 entries. The loop removes
            // indices 13 down to 9, leaving nine, and the "all" toggle becomes index 9, for 10
            // cells.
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
            // Expanded mode keeps all entries and appends a "collapse" toggle only when there are
            // more than ten. That toggle is therefore always at an index above 9.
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
    public void deleteExecuter(int position, EXECUTER_TYPE type) {
        // The grid entry's type picks which source list to search, and entries whose id equals the
        // tapped entry's id are removed from it.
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

        // Rebuilds with the current initSender, so deleting keeps the grid in whichever mode it
        // was in.
        updateExexuter(allSenderlist, mSenderContacts, type, initSender);


    }

    /**
     * Resets the reviewer grid model to only the blank add entry; the adapter is not notified
     * here.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        PersonSelected selected0 = new PersonSelected();
        mSenderSelecteds.add(selected0);


    }

    /**
     * Each approver avatar opens the contact picker in single-approver mode (type 2). Request
     * codes 100 to 106 map to slots one to seven in onActivityResult.
     */
    @OnClick(R.id.charge_user_image1)
    private void onChargeuserClick1(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_user_image2)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.charge_user_image3)
    private void onChargeuserClick3(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.charge_user_image4)
    private void onChargeuserClick4(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }

    @OnClick(R.id.charge_user_image5)
    private void onChargeuserClick5(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }

    @OnClick(R.id.charge_user_image6)
    private void onChargeuserClick6(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 105);
    }

    @OnClick(R.id.charge_user_image7)
    private void onChargeuserClick7(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 106);
    }

    /**
     * Bottom menu for adding attachments. Position 0 picks pictures, 1 opens the file picker at
     * its default root, and 2 opens it at Const.FILE_DOWN.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Removes the sentinel from the count to get the real attachments. Example: 7
                // files plus "add" gives size 7 and a remaining allowance of 3, which caps how
                // many pictures SelectPictureActivity may return.
                int size = mList.size() - 1;
                if (size < 10) {
                    size = 10 - size;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewExpenseTwoActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", size);
                            startActivityForResult(intent, 5);
                            break;
                        case 1:
                            showFilePicker("");
                            break;
                        case 2:
                            showFilePicker(Const.FILE_DOWN);
                            break;
                    }
                    // The menu is dismissed only when a choice was allowed; over the limit it
                    // stays open after the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(NewExpenseTwoActivity.this.getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    /**
     * Single-file picker with hidden directories suppressed. An empty path keeps the picker's
     * default root.
     */
    private void showFilePicker(String path) {
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(path)) {
            filePicker.setRootPath(path);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {
            @Override
            public void onFilePicked(String currentPath) {
                // Duplicates are refused by exact path match against mList, and files failing
                // Util.isCanUploadFile are refused with a toast.
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewExpenseTwoActivity.this, "已选择该文件");
                } else {
                    if (!Util.isCanUploadFile(currentPath)) {
                        ToastUtils.show(NewExpenseTwoActivity.this,
                                "请选择正确的文件格式上传");
                    } else {
                        // The sentinel is taken out before adding, the list is reordered by
                        // Util.rankList, and the sentinel is appended again so it remains the last
                        // cell.
                        mList.remove("add");
                        mList.add(currentPath);
                        rankList.clear();
                        rankList = Util.rankList(mList);
                        mList.clear();
                        mList.addAll(rankList);
                        mList.add("add");
                        picAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        filePicker.show();
    }

    /**
     * Uploads mList[index], then calls itself for index+1, so uploads run strictly in sequence.
     * When the last index returns with a response, requestApprove is called.
     */
    private void uploadImage(final String imageFile, final int index) {
        String signSrc;
        long timestamp = System.currentTimeMillis();
        String uploadUrl;
        File file;
        // Non-images go to the file upload URL as-is with the oa_file sign string. Images are
        // first passed through PictureUtil.bitmapToFile and go to the picture URL with the oa_pic
        // sign string.
        if (!Util.isImage(imageFile)) {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uploadUrl = UrlUtils.getUploadFileUrl();
            file = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            uploadUrl = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // The signature s is the MD5 of the sign string filled with upload user id, secret and the
        // same timestamp sent as t. Changing any one of these without the others changes the
        // digest.
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), timestamp + "")));
        params.addBodyParameter("t", timestamp + "");
        params.addBodyParameter("file", file);


        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, uploadUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                        // A state of 1 means the server stored the file. Its returned name,
                        // extension and URL become one Attachment for attachment_list.
                        if (upload.getState() == 1) {
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(upload.getName());
                            attachment.setAttach_suffix(upload.getExt());
                            attachment.setAttach_url(upload.getUrl());
                            // Source type 0 marks the rendered form image produced by
                            // createBitmap, and 1 marks user-picked files.
                            if (imageFile.equals(path)) {
                                attachment.setSource_type(0);
                            } else {
                                attachment.setSource_type(1);
                            }
                            imgUrls.add(attachment);
                            // Whether the upload was accepted or rejected, the last index submits
                            // the approval. The attachments that did succeed are still sent.
                            if (index == mList.size() - 1) {
                                requestApprove();

                            }
                        } else {
                            ToastUtils.show(NewExpenseTwoActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                requestApprove();

                            }
                        }
                        // Runs after the submit check. Example: mList = [a.jpg, form.png]: index 0
                        // succeeds and triggers index 1, and index 1 equals size-1, so
                        // requestApprove runs.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure skips to the next file. On the last file it only
                        // dismisses the loading dialog, and requestApprove is not called on this
                        // path.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }


    /**
     * Posts the approval with the current user, title, content and audit type "19". It carries the
     * level-one approver, optional reviewer, organization and related lists, the uploaded
     * attachments and the form object.
     */
    private void requestApprove() {
        ParamUtils params = new ParamUtils();
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        params.addBizParam("title", edit_title.getText().toString().trim());
        params.addBizParam("audit_type_id", "19");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // Relies on Verify having ensured mExecuterlist1 is not empty, since getPersonObject reads
        // index 0.
        params.addBizParam("audit_person", getPersonObject());
        // Each optional list builder returns null when its source is empty or fails. Null is sent
        // as an empty string, so the key is still present.
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        // getAttachment is only called when at least one upload succeeded; otherwise an empty
        // string is sent.
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("audit_expense", getFormData() == null ? "" : getFormData());
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());

        String url = UrlUtils.getUrl("requestApprove");

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
                params.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.dismiss();
                        // On success the caller receives RESULT_OK and the activity closes after a
                        // delay. On a server-side refusal the message parsed from the body is
                        // toasted and the form stays open. The loading dialog is dismissed either
                        // way.
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.show(NewExpenseTwoActivity.this, "发送成功");
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            DelayFinish();
                        } else {
                            ToastUtils.show(DeviceConfig.context, Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * Level-one approver as id, login id and name. A JSONException is printed and the object is
     * returned with whatever was put.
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
     * Reviewer people as receiver objects. Returns null for an empty list, and any exception while
     * building also yields null.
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
                    map.put("receiver_login_id", info.getLogin_id());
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
     * Linked approvals with id, content, type name, number and creation time. Null when there are
     * none or when building fails.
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
     * Reviewer organizations as id and code pairs; null when empty or when building fails.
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
     * Serializes uploaded attachments with name, suffix, URL and source type. A JSONException
     * discards the whole array and returns null.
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
     * Form object for audit_expense. The row slots come from expense, the header fields are read
     * straight from the labels, and the approver ids come from the slot lists.
     */
    private JSONObject getFormData() {
        JSONObject map = new JSONObject();
        try {

            // With the platform's org.json, putting a null value removes the key. Subject and
            // money slots for rows that were never filled therefore do not appear at all.
            map.put("subject1", expense.getExpenditure_account1());
            map.put("money1", expense.getAmount_money1());
            map.put("subject2", expense.getExpenditure_account2());
            map.put("money2", expense.getAmount_money2());
            map.put("subject3", expense.getExpenditure_account3());
            map.put("money3", expense.getAmount_money3());
            map.put("subject4", expense.getExpenditure_account4());
            map.put("money4", expense.getAmount_money4());
            map.put("subject5", expense.getExpenditure_account5());
            map.put("money5", expense.getAmount_money5());
            map.put("subject6", expense.getExpenditure_account6());
            map.put("money6", expense.getAmount_money6());
            map.put("subject7", expense.getExpenditure_account7());
            map.put("money7", expense.getAmount_money7());

            map.put("deparment", documents_edit_department.getText().toString().trim());
            map.put("expense_user", documents_edit_person.getText().toString().trim());
            // The date label holds a value ending in ":00" from the picker, and it is reformatted
            // to yyyy-MM-dd before sending.
            map.put("expense_date", DateUtil.getWantDate(documents_reimbursement_date.getText().toString().trim(), "yyyy-MM-dd"));
            map.put("bill_count", documents_number_documents.getText().toString().trim());
            map.put("amount", documents_total_amount.getText().toString().trim());
            map.put("description", documents_edit_purpose.getText().toString().trim());
            // Each approver role sends the first picked person's id, or "" when the slot is empty
            // or was deleted.
            map.put("second_dpt_leader", mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId() : "");
            map.put("second_college_leader", mExecuterlist2.size() > 0 ? mExecuterlist2.get(0).getId() : "");
            map.put("finance_officer", mExecuterlist3.size() > 0 ? mExecuterlist3.get(0).getId() : "");
            map.put("finance_leader", mExecuterlist4.size() > 0 ? mExecuterlist4.get(0).getId() : "");
            map.put("dpt_in_leader", mExecuterlist5.size() > 0 ? mExecuterlist5.get(0).getId() : "");
            map.put("finance_in_leader", mExecuterlist6.size() > 0 ? mExecuterlist6.get(0).getId() : "");
            map.put("college_leader", mExecuterlist7.size() > 0 ? mExecuterlist7.get(0).getId() : "");


        } catch (JSONException e) {
        }
        // A JSONException stops filling partway, and the partly filled map is still returned.
        return map;
    }


    // Finish the activity after a short delay
    public void DelayFinish() {
        // The Handler runs the Runnable on the calling thread's looper. Here that is the main
        // thread from the request callback, and finish follows 500 ms after the success toast.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Copies the header labels into expense and renders the whole form to an image file. The
     * returned path replaces path and is later uploaded as the source-type-0 attachment.
     */
    private void createBitmap() {

        expense.setDocuments_edit_department(documents_edit_department.getText().toString().trim());
        expense.setDocuments_edit_person(documents_edit_person.getText().toString().trim());
        expense.setBaoxiaoData(documents_reimbursement_date.getText().toString().trim());
        expense.setDocuments_number_documents(documents_number_documents.getText().toString().trim());
        expense.setDocuments_amount_money(documents_total_amount.getText().toString().trim());
        expense.setDocuments_purpose(documents_edit_purpose.getText().toString().trim());
        path = FormUtil.getExpanseBitmap(this, expense);
    }


    /**
     * Reads each row's subject and amount from the row views present in mListView. It writes them
     * into list[i] (when it exists) and into expense slot i+1. Rows past the seventh child are
     * ignored.
     */
    private void saveListviewData() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) mListView.getChildAt(i);
            EditText text1 = (EditText) item.findViewById(R.id.edit_amount_money);
            EditText text2 = (EditText) item.findViewById(R.id.edit_expenditure_account);

            // Slot i+1 must line up with getFormData's subjectN and moneyN and with Verify's
            // per-row checks, which use the same child index.
            switch (i) {
                case 0:
                    if (list != null && list.size() > 0) {
                        list.get(0).setExpenditure_account(text2.getText().toString().trim());
                        list.get(0).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account1(text2.getText().toString().trim());
                    expense.setAmount_money1(text1.getText().toString().trim());
                    break;
                case 1:
                    if (list != null && list.size() > 1) {
                        list.get(1).setExpenditure_account(text2.getText().toString().trim());
                        list.get(1).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account2(text2.getText().toString().trim());
                    expense.setAmount_money2(text1.getText().toString().trim());
                    break;
                case 2:
                    if (list != null && list.size() > 2) {
                        list.get(2).setExpenditure_account(text2.getText().toString().trim());
                        list.get(2).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account3(text2.getText().toString().trim());
                    expense.setAmount_money3(text1.getText().toString().trim());
                    break;
                case 3:
                    if (list != null && list.size() > 3) {
                        list.get(3).setExpenditure_account(text2.getText().toString().trim());
                        list.get(3).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account4(text2.getText().toString().trim());
                    expense.setAmount_money4(text1.getText().toString().trim());
                    break;
                case 4:
                    if (list != null && list.size() > 4) {
                        list.get(4).setExpenditure_account(text2.getText().toString().trim());
                        list.get(4).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account5(text2.getText().toString().trim());
                    expense.setAmount_money5(text1.getText().toString().trim());
                    break;
                case 5:
                    if (list != null && list.size() > 5) {
                        list.get(5).setExpenditure_account(text2.getText().toString().trim());
                        list.get(5).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account6(text2.getText().toString().trim());
                    expense.setAmount_money6(text1.getText().toString().trim());
                    break;
                case 6:
                    if (list != null && list.size() > 6) {
                        list.get(6).setExpenditure_account(text2.getText().toString().trim());
                        list.get(6).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account7(text2.getText().toString().trim());
                    expense.setAmount_money7(text1.getText().toString().trim());
                    break;
            }
        }
    }


    /**
     * Same copy as saveListviewData, except row 0 goes to expense's unnumbered subject and amount
     * setters instead of slot 1. Row 0 in list is still updated.
     */
    private void saveListviewDatas() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) mListView.getChildAt(i);
            EditText text1 = (EditText) item.findViewById(R.id.edit_amount_money);
            EditText text2 = (EditText) item.findViewById(R.id.edit_expenditure_account);

            switch (i) {
                case 0:
                    if (list != null && list.size() > 0) {
                        list.get(0).setExpenditure_account(text2.getText().toString().trim());
                        list.get(0).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account(text2.getText().toString().trim());
                    expense.setAmount_money(text1.getText().toString().trim());
                    break;
                case 1:
                    if (list != null && list.size() > 1) {
                        list.get(1).setExpenditure_account(text2.getText().toString().trim());
                        list.get(1).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account2(text2.getText().toString().trim());
                    expense.setAmount_money2(text1.getText().toString().trim());
                    break;
                case 2:
                    if (list != null && list.size() > 2) {
                        list.get(2).setExpenditure_account(text2.getText().toString().trim());
                        list.get(2).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account3(text2.getText().toString().trim());
                    expense.setAmount_money3(text1.getText().toString().trim());
                    break;
                case 3:
                    if (list != null && list.size() > 3) {
                        list.get(3).setExpenditure_account(text2.getText().toString().trim());
                        list.get(3).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account4(text2.getText().toString().trim());
                    expense.setAmount_money4(text1.getText().toString().trim());
                    break;
                case 4:
                    if (list != null && list.size() > 4) {
                        list.get(4).setExpenditure_account(text2.getText().toString().trim());
                        list.get(4).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account5(text2.getText().toString().trim());
                    expense.setAmount_money5(text1.getText().toString().trim());
                    break;
                case 5:
                    if (list != null && list.size() > 5) {
                        list.get(5).setExpenditure_account(text2.getText().toString().trim());
                        list.get(5).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account6(text2.getText().toString().trim());
                    expense.setAmount_money6(text1.getText().toString().trim());
                    break;
                case 6:
                    if (list != null && list.size() > 6) {
                        list.get(6).setExpenditure_account(text2.getText().toString().trim());
                        list.get(6).setAmount_money(text1.getText().toString().trim());
                    }
                    expense.setExpenditure_account7(text2.getText().toString().trim());
                    expense.setAmount_money7(text1.getText().toString().trim());
                    break;
            }
        }
    }


    /**
     * Adapter for the expense rows over list; onAddClick re-sets it to rebuild the row views.
     */
    ApproveExpenseAdapter mAdapter;

    /**
     * First setup stage: title, money input filter on the total, one empty row, and both row
     * adapters.
     */
    private void initData() {
        tvTitle.setText("单据报销审批单(二级学院)");
        documents_total_amount.setFilters(filters);
        // This local shadows the expense field. The empty row model goes into list, while the
        // field stays the separate object that collects slot values.
        Expense expense = new Expense();
        list.add(expense);
        // Looks up the same view that ViewInject already bound to edit_title.
        edit_title = (EditText) findViewById(R.id.edit_title);
        mAdapter = new ApproveExpenseAdapter(list, NewExpenseTwoActivity.this);
        adapter = new ApproveExpenseImageAdapter(Strlist, NewExpenseTwoActivity.this);
        mListView.setAdapter(mAdapter);
        image_listview.setAdapter(adapter);
    }


    @OnClick({R.id.back})
    private void onBackClick(View v) {
        // Leaves without a prompt when content is empty and one required slot is empty. Slots four
        // to six count only while the amount tier still makes them the highest ones in play.
        // Example: empty content, slots 1–3 and 4 set, slot 5 empty, total 5000 (dptIn 1) gives
        // check5 true, so it finishes. Otherwise a confirm popup is shown.
        if (check1() || check2() || check3() || (check4() && dptIn == 0) || (check5() && (dptIn == 0 || dptIn == 1)) || (check6() && (dptIn == 0 || dptIn == 1 || dptIn == 2))) {
            finish();
        } else {
            PopupWindowUtil.show(this, R.id.rl_popwindow);
        }
    }

    @OnClick({R.id.add_expenses})
    private void onAddClick(View v) {
        // Seven matches the seven numbered slots in expense and the seven cases in the save
        // methods.
        if (list.size() >= 7) {
            ToastUtils.show(this, "最多只能添加7项哦");
        } else {
            // Typed values live only in the row views, so they are saved into list first.
            // Re-setting the adapter rebuilds the rows from list, and unsaved text would be lost.
            saveListviewDatas();
            Expense expense = new Expense();
            list.add(expense);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.sure})
    private void setSendClick(View v) {
        // The button is set enabled here and on every Verify failure, so repeated taps are not
        // blocked.
        bottomsure.setEnabled(true);
        // Must run before Verify, which checks the numbered slots in expense rather than the row
        // views.
        saveListviewData();
        if (Verify()) {
            showDialog();
        }

    }

    /**
     * Checks fields in a fixed order and toasts only the first one missing. Approvers one to three
     * are required. Then each present row needs both a subject and an amount. Returns true only
     * when all pass.
     */
    private boolean Verify() {
        boolean istrue = false;
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写标题");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_edit_department.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写部门");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_edit_person.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写报销人员");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_reimbursement_date.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请选择报销日期");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_number_documents.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写单据张数");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_total_amount.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写合计金额");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(documents_edit_purpose.getText().toString().trim())) {
            ToastUtils.showCenter(this, "请填写用途");
            bottomsure.setEnabled(true);
        } else if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtils.showCenter(this, "请输入报销内容");
            bottomsure.setEnabled(true);
        } else if (mExecuterlist1.size() == 0 || mExecuterlist2.size() == 0 || mExecuterlist3.size() == 0) {
            ToastUtils.showCenter(this, "请选择审批人");
            bottomsure.setEnabled(true);
        } else {
            // Loops over the rows present as views and checks the matching expense slots. These
            // were just filled by saveListviewData, so each slot has the text of its row.
            for (int j = 0; j < mListView.getChildCount(); j++) {
                switch (j) {
                    case 0:
                        if (TextUtils.isEmpty(expense.getExpenditure_account1().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money1().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(expense.getExpenditure_account2().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money2().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(expense.getExpenditure_account3().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money3().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(expense.getExpenditure_account4().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money4().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 4:
                        if (TextUtils.isEmpty(expense.getExpenditure_account5().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money5().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 5:
                        if (TextUtils.isEmpty(expense.getExpenditure_account6().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money6().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                    case 6:
                        if (TextUtils.isEmpty(expense.getExpenditure_account7().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写支出科目");
                            return istrue;

                        } else if (TextUtils.isEmpty(expense.getAmount_money7().toString().trim())) {
                            bottomsure.setEnabled(true);
                            ToastUtils.showCenter(this, "请填写金额");
                            return istrue;
                        }
                        break;
                }
            }
            istrue = true;
        }
        return istrue;
    }


    /**
     * Amount tier set by the watcher: 0 for at most 2000, 1 below 10000, 2 below 20000, 3
     * otherwise. The exit checks read it.
     */
    private int dptIn = 0;

    /**
     * EditTextMoney filter applied to the total field in initData; the watcher parses what this
     * filter lets through.
     */
    InputFilter[] filters = {new EditTextMoney()};

    /**
     * Watches the total amount and shows the approver rows that the amount needs.
     */
    TextWatcher watcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field leaves the previous tier and row visibility unchanged.
            if (s != null && s.toString().length() > 0) {
                // Boundaries: exactly 2000 is tier 0, 2000.01 is tier 1, 10000 is tier 2, and
                // 20000 is tier 3. Each branch shows rows cumulatively and hides the rest.
                if (Double.parseDouble(s.toString()) <= 2000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.GONE);
                    dpt_in_leader6.setVisibility(View.GONE);
                    dpt_in_leader7.setVisibility(View.GONE);
                    dptIn = 0;
                } else if (Double.parseDouble(s.toString()) < 10000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.VISIBLE);
                    dpt_in_leader6.setVisibility(View.GONE);
                    dpt_in_leader7.setVisibility(View.GONE);
                    dptIn = 1;
                } else if (Double.parseDouble(s.toString()) < 20000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.VISIBLE);
                    dpt_in_leader6.setVisibility(View.VISIBLE);
                    dpt_in_leader7.setVisibility(View.GONE);
                    dptIn = 2;
                } else if (Double.parseDouble(s.toString()) >= 20000) {
                    dpt_in_leader4.setVisibility(View.VISIBLE);
                    dpt_in_leader5.setVisibility(View.VISIBLE);
                    dpt_in_leader6.setVisibility(View.VISIBLE);
                    dpt_in_leader7.setVisibility(View.VISIBLE);
                    dptIn = 3;
                }
            }
        }
    };

    /**
     * True when both the content and slot one are empty. check2 to check6 test slots two to six
     * the same way, and no check covers slot seven.
     */
    private boolean check1() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist1.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean check2() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist2.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean check3() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist3.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean check4() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist4.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean check5() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist5.size() == 0) {
            return true;
        }
        return false;
    }

    private boolean check6() {
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist6.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Shared by the submit confirmation and the flow-image popup; whichever was shown last is held
     * here.
     */
    PopupWindow popupWindow;

    /**
     * Confirmation popup at 80% of screen width. Confirm starts the upload-then-submit chain, and
     * cancel just closes it.
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_approval_expense);
        WindowManager wManager = getWindowManager();
        @SuppressWarnings("deprecation")
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView popupsure = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                loadingDialog.show();
                // Results from an earlier attempt are dropped so a retry does not send duplicate
                // attachment entries.
                imgUrls.clear();
                // The previous form image is removed before createBitmap makes a new one, so
                // repeated confirmations keep only the latest render.
                mList.remove(path);
                createBitmap();
                // The sentinel is removed so every entry is an uploadable path. uploadImage's
                // last-index test then lands on a real file, and it is not put back here.
                mList.remove("add");
                if (!mList.contains(path)) {
                    mList.add(path);

                }

                //若图片列表和文件列表个数大于零,则从0开始逐一上传
                //若无附件
                if (mList.size() == 0) {
                    requestApprove();


                } else if (mList.size() > 0) {
                    // Starts the sequential upload at index 0. The form image path was added just
                    // above, so the list holds at least that entry when the path is not null.
                    if (mList.get(0) != null) {
                        uploadImage(mList.get(0), 0);


                    }
                }


            }
        });
        PopupWindowUtil.setBackground(this);
        // A non-null background is what lets touches outside dismiss the popup on older platform
        // versions. The dim applied by setBackground is undone in the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewExpenseTwoActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same exit rule as onBackClick, but anchors the confirm popup on the root
        // layout. Returning true consumes the key so the platform does not also close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 创建退出对话框
            if (check1() || check2() || check3() || (check4() && dptIn == 0) || (check5() && (dptIn == 0 || dptIn == 1)) || (check6() && (dptIn == 0 || dptIn == 1 || dptIn == 2))) {
                finish();
            } else {
                PopupWindowUtil.show(this, R.id.activity_approval_expense);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancellations leave all state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Codes 0 to 3 and 6 write header values into expense. createBitmap later
                    // overwrites these from the labels before rendering.
                    expense.setDocuments_edit_department(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    expense.setDocuments_edit_person(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    expense.setDocuments_number_documents(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    expense.setDocuments_total_amount(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    expense.setDocuments_purpose(data.getStringExtra("data"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    // A table model list is rendered to an image whose path is appended to Strlist
                    // for image_listview.
                    mlist = (List<TableModelList>) data.getSerializableExtra("data");
                    String path = FormUtil.getDynamicBitmap(DeviceConfig.context, mlist);
                    Strlist.add(path);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Picked pictures are merged the same way as a picked file: remove the sentinel,
                // add, reorder, and append the sentinel again.
                case 5:
                    mList.remove("add");
                    List<String> selectedPicture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectedPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // A missing list in the reply clears that part of the selection. A present list
                // replaces the field with the returned list object.
                case 9:
                    if (data.getSerializableExtra("select_contact") != null) {

                        allSenderlist = (List<ContactUserInfo>) data
                                .getSerializableExtra("select_contact");
                    } else {

                        allSenderlist.clear();
                    }
                    if (data.getSerializableExtra("organize") != null) {
                        mSenderContacts = (List<Contact>) data
                                .getSerializableExtra("organize");
                    } else {
                        mSenderContacts.clear();
                    }

                    // Rebuilds the grid in the mode set before the picker opened; a tap on the add
                    // cell sets collapsed.
                    updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);

                    break;
                case 21:
                    // The old list is emptied and then replaced by the reply list. The label shows
                    // the count, or the unlinked text when it is zero.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    break;

                //领导审批人
                case 100:
                    // The slot list is replaced even when the reply is empty. Avatar, delete icon
                    // and name are updated only when it holds at least one person, so an empty
                    // reply can leave the old name on screen.
                    mExecuterlist1 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist1 != null && mExecuterlist1.size() != 0) {
                        charge_image1.setVisibility(View.VISIBLE);
                        delete1.setVisibility(View.VISIBLE);
                        if (mExecuterlist1.size() != 0) {
                            charge_image1.setVisibility(View.VISIBLE);
                            delete1.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                            charge_name1.setText(mExecuterlist1.get(0).getName());
                        }
                    }
                    break;

                case 101:
                    mExecuterlist2 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist2 != null && mExecuterlist2.size() != 0) {
                        charge_image2.setVisibility(View.VISIBLE);
                        delete2.setVisibility(View.VISIBLE);
                        if (mExecuterlist2.size() != 0) {
                            charge_image2.setVisibility(View.VISIBLE);
                            delete2.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
                            charge_name2.setText(mExecuterlist2.get(0).getName());
                        }
                    }
                    break;
                case 102:
                    mExecuterlist3 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist3 != null && mExecuterlist3.size() != 0) {
                        charge_image3.setVisibility(View.VISIBLE);
                        delete3.setVisibility(View.VISIBLE);
                        if (mExecuterlist3.size() != 0) {
                            charge_image3.setVisibility(View.VISIBLE);
                            delete3.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
                            charge_name3.setText(mExecuterlist3.get(0).getName());
                        }
                    }
                    break;

                case 103:
                    mExecuterlist4 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist4 != null && mExecuterlist4.size() != 0) {
                        charge_image4.setVisibility(View.VISIBLE);
                        delete4.setVisibility(View.VISIBLE);
                        if (mExecuterlist4.size() != 0) {
                            charge_image4.setVisibility(View.VISIBLE);
                            delete4.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
                            charge_name4.setText(mExecuterlist4.get(0).getName());
                        }
                    }
                    break;

                case 104:
                    mExecuterlist5 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist5 != null && mExecuterlist5.size() != 0) {
                        charge_image5.setVisibility(View.VISIBLE);
                        delete5.setVisibility(View.VISIBLE);
                        if (mExecuterlist5.size() != 0) {
                            charge_image5.setVisibility(View.VISIBLE);
                            delete5.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image5, mExecuterlist5.get(0).getAvatar());
                            charge_name5.setText(mExecuterlist5.get(0).getName());
                        }
                    }
                    break;

                case 105:
                    mExecuterlist6 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist6 != null && mExecuterlist6.size() != 0) {
                        charge_image6.setVisibility(View.VISIBLE);
                        delete6.setVisibility(View.VISIBLE);
                        if (mExecuterlist6.size() != 0) {
                            charge_image6.setVisibility(View.VISIBLE);
                            delete6.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image6, mExecuterlist6.get(0).getAvatar());
                            charge_name6.setText(mExecuterlist6.get(0).getName());
                        }
                    }
                    break;

                case 106:
                    // Slot seven has the same flow as the other slots without the repeated inner
                    // size check.
                    mExecuterlist7 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist7 != null && mExecuterlist7.size() != 0) {
                        charge_image7.setVisibility(View.VISIBLE);
                        delete7.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image7, mExecuterlist7.get(0).getAvatar());
                        charge_name7.setText(mExecuterlist7.get(0).getName());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the shared static position for all instances of this activity.
     */
    public static void setPosition(int pos) {
        position = pos;
    }

    @OnClick(R.id.img_approval_tips)
    private void onImgTipsClick(View view) {
        requestFlowImage();
    }

    /**
     * GETs the approval flow diagram with audit_type_id 7. A non-empty image URL opens the popup;
     * an empty one hides the tips icon.
     */
    private void requestFlowImage() {
        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("auditFlowImage") + "?" + "audit_type_id=" + 7;
        loadingDialog.show();

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                params.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            Gson gson = new Gson();
                            FlowImageEntity flowImg = gson.fromJson(responseInfo.result, FlowImageEntity.class);
                            // A failed parse flag leaves the icon as it is; the loading dialog is
                            // dismissed on every path.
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
     * Popup that shows the flow image loaded by Universal Image Loader. Tapping the image opens
     * the full-screen preview.
     */
    private void flowInfo(final String imgUrl) {
        View viewTips = LayoutInflater.from(this).inflate(R.layout.popup_tips_item, null);
        // The anchor is a freshly inflated layout; only its use as the showAtLocation parent
        // matters here.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewExpenseTwoActivity.this, ImagePreviewActivity.class);
                // The preview takes an array of URLs and a start index, so the single URL is
                // wrapped and index 0 is passed.
                String[] url = {imgUrl};
                imgIntent.putExtra("extra_urls", url);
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
                PopupWindowUtil.restoreBackground(NewExpenseTwoActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
