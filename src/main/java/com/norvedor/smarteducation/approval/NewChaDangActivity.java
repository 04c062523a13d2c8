/*
 * Builds an archive-lookup (查档) approval request and posts it to the server. The request holds the
 * form fields, two single-person approver slots, a receiver grid of people and organisations, file
 * attachments and related approvals. Child screens are started with startActivityForResult, and
 * onActivityResult routes their results by request code (5, 9, 21, 100, 101) into the shared lists
 * that feed the grids and the request. Submission runs in a fixed order: Verify, a confirmation
 * popup, createBitmap storing a generated form file path, then uploadImage walking mList one file
 * at a time. When the last upload finishes, requestApprove sends everything. The send button stays
 * disabled through the chain and is re-enabled wherever the chain stops short.
 */
package com.norvedor.smarteducation.approval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.ChaDangBean;
import com.norvedor.smarteducation.approval.util.ShowTimeChooseUtil;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.Receiver;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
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
 * 查档申请界面
 */
@ContentView(R.layout.activity_approval_chadang)
public class NewChaDangActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    private EditText edit_title_cd;
    private ImageView back;
    private CircularImage charge_image1;
    private CircularImage charge_image2;
    private ImageView delete1;
    private ImageView delete2;
    private ImageView imgAppTips;
    private BitmapUtils mBitmapUtils;
    /**
     * Adapter over mList for attach_grid; it only redraws when notifyDataSetChanged is called
     * after mList changes.
     */
    private GridPhotoAdapter picAdapter;//图片
    private EditText et_content;
    private String mcontent;
    /**
     * Shared by the submission chain and requestFlowImage; each of their callbacks is responsible
     * for dismissing it.
     */
    Dialog loadingDialog;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;
    /**
     * True means the receiver grid is collapsed to nine entries plus a "全部" tile; false means it
     * is fully expanded with a trailing "收起" tile. Passed to every updateExexuter call.
     */
    private boolean initSender;
    private ScrollView chadang_scrollView;
    private NoScroolListView editListView;
    private TextView chadangTime;
    PopupWindow popupWindow;
    private TextView sure;//发送
    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    private EditText textApplicationDepartment;

    private ChooseExecuterAdapter senderAdapter;
    /**
     * Items of the receiver grid. Index 0 is a blank PersonSelected that acts as the add tile,
     * because every rebuild clears the list and re-adds that item first.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Organisations chosen as receivers, replaced by the request-code-9 result and sent as
     * audit_receiver_org_list.
     */
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
    /**
     * People chosen as receivers, replaced by the request-code-9 result and sent as
     * audit_receiver_list.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    /**
     * Related approvals returned under request code 21 and sent as audit_related_list.
     */
    List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    /**
     * Reused on every submission; createBitmap overwrites each field it sets before the form file
     * is generated.
     */
    ChaDangBean cdb = new ChaDangBean();
    /**
     * Attachment paths for attach_grid, with the literal "add" kept as the last element to stand
     * for the add tile. During submission "add" is removed and the generated form path appended,
     * so the list becomes the upload queue that uploadImage indexes into.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Scratch holder for the reordered list returned by Util.rankList before it is copied back
     * into mList.
     */
    private List<String> rankList = new ArrayList<String>();

    /**
     * Approver slots filled by request codes 100 (this list) and 101 (mExecuterlist2). Only
     * element 0 of each is used: this one as audit_person and dpt_leader, the other as
     * college_leader2.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
    //分管校领导
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> temp;
    List<Receiver> recList = new ArrayList<Receiver>();

    Executer executer = new Executer();

    /**
     * The activity itself, used for toasts and popups; showDialog casts it back to Activity.
     */
    Context context = this;
    //经办人
    private EditText chadang_edit_manager;
    //查档时间
    private TextView txt_cahdangTime;
    //查档内容
    private EditText chadang_edit_chadang_content;
    //用途
    private EditText chadang_edit_purpose, chadang_edit_remarks;

    /**
     * Attachments that uploadImage reports as stored, cleared at the start of each confirmed
     * submission so a retry does not send them twice.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    private List<Contact> mContacts = new ArrayList<Contact>();
    /**
     * Form file path returned by FormUtil in createBitmap. The next submission removes it from
     * mList, and uploadImage uses it to mark source_type 0.
     */
    String path;
    private RelativeLayout chadang_borrow_mode, rl_popwindow;
    private TextView text_borrow_mode;

    /**
     * Kept mutually exclusive by the listeners set in init; yes maps to view_results "1".
     */
    private RadioButton rb_chadang_yes, rb_chadang_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attach_grid and sender_gridview are used below; it also binds
        // the @OnClick methods.
        ViewUtils.inject(this);
        init();
        // Created once and reused for every submission and flow-image request.
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
        picAdapter = new GridPhotoAdapter(this, mList, true);
        mBitmapUtils = Util.getBitmapUtils(this);
        // Start with only the add tile, so the grid shows just the add button.
        mList.add("add");
        // 图片附件
        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the add tile reacts. The size includes the "add" sentinel, so 9 chosen
                // files (size 10) are refused, while 8 files (size 9) still open the menu.
                if ("add".equals(mList.get(position)))
                    if (mList.size() >= 10) {
                        ToastUtils.show(NewChaDangActivity.this, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
            }
        });
        // Puts the blank add item into the receiver grid before its adapter is built.
        initGridviewData();

        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds,
                NewChaDangActivity.this,
                ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 is the add tile. The current organisations and people are
                        // passed so the picker starts from them, and the result arrives as request
                        // code 9. initSender is set true so the returned list is shown collapsed.
                        if (position == 0) {
                            Intent intent = new Intent();
                            intent.setClass(NewChaDangActivity.this,
                                    MailListActivity.class);
                            intent.putExtra("executer_type", 1);
                            intent.putExtra("organize",
                                    (Serializable) mSenderContacts);
                            intent.putExtra("choose_list",
                                    (Serializable) allSenderlist);
                            startActivityForResult(intent, 9);
                            initSender = true;
                        } else if (position == mSenderSelecteds.size() - 1
                                && mSenderSelecteds.get(position).isShowall()) {
                            // A collapsed list always has its "全部" tile at index 9, so a tap there
                            // expands the grid. Any other last showall tile is the "收起" of an
                            // expanded list, so a tap there collapses it again.
                            if (position == 9) {
                                initSender = false;
                                updateExexuter(allSenderlist, mSenderContacts,
                                        EXECUTER_TYPE.SENDER, initSender);

                            } else {
                                initSender = true;
                                updateExexuter(allSenderlist, mSenderContacts,
                                        EXECUTER_TYPE.SENDER, initSender);
                            }
                        }

                    }
                });
    }

    /**
     * 初始化控件
     */
    private void init() {
        edit_title_cd = (EditText) findViewById(R.id.edit_title_cd);
        back = (ImageView) findViewById(R.id.back);
        //设置返回按钮的监听
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackClick(v);
            }
        });
        chadang_scrollView = (ScrollView) findViewById(R.id.chadang_scrollView);
        editListView = (NoScroolListView) findViewById(R.id.chadang_listview);
        et_content = (EditText) findViewById(R.id.et_newapprove_content);
        chadangTime = (TextView) findViewById(R.id.txt_cahdangTime);
        charge_image1 = (CircularImage) findViewById(R.id.charge_user_image1);
        charge_image2 = (CircularImage) findViewById(R.id.charge_user_image2);
        delete1 = (ImageView) findViewById(R.id.delete1);
        delete2 = (ImageView) findViewById(R.id.delete2);
        sure = (TextView) findViewById(R.id.sure);
        imgAppTips = (ImageView) findViewById(R.id.img_approval_tips);
        // Made visible here; requestFlowImage hides it again if the server reports no flow image.
        imgAppTips.setVisibility(View.VISIBLE);
        imgAppTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFlowImage();
            }
        });


        //查档所需 经办人  查档时间 查档内容 用途 备注
        chadang_edit_manager = (EditText) findViewById(R.id.chadang_edit_manager);
        chadang_edit_chadang_content = (EditText) findViewById(R.id.chadang_edit_chadang_content);
        txt_cahdangTime = (TextView) findViewById(R.id.txt_cahdangTime);
        chadang_edit_purpose = (EditText) findViewById(R.id.chadang_edit_purpose);
        chadang_edit_remarks = (EditText) findViewById(R.id.chadang_edit_remarks);
        rl_popwindow = (RelativeLayout) findViewById(R.id.rl_popwindow);
        //查档方式
        chadang_borrow_mode = (RelativeLayout) findViewById(R.id.chadang_borrow_mode);
        text_borrow_mode = (TextView) findViewById(R.id.text_borrow_mode);

        //申请部门
        textApplicationDepartment = (EditText) findViewById(R.id.chadang_edit_application_department);

        // Opens the lookup-method menu. Nothing in timeHandler acts on messages; in this class
        // only setBusinessTransports writes text_borrow_mode.
        chadang_borrow_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTimeChooseUtil showTimeChooseUtil = new ShowTimeChooseUtil(NewChaDangActivity.this, timeHandler, 66666);
                showTimeChooseUtil.showChaDangMenu();
            }
        });

        //查档结果
        rb_chadang_yes = (RadioButton) findViewById(R.id.rb_chadang_yes);
        rb_chadang_no = (RadioButton) findViewById(R.id.rb_chadang_no);
        // Each button sets the other to the opposite state so exactly one stays checked. This does
        // not loop, because CompoundButton only notifies listeners when the checked state actually
        // changes.
        rb_chadang_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rb_chadang_no.setChecked(!isChecked);
            }
        });
        rb_chadang_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rb_chadang_yes.setChecked(!isChecked);
            }
        });
    }

    /**
     * Reads msg.what and does nothing else, so messages sent by ShowTimeChooseUtil have no effect
     * in this activity.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * 设置差档方式
     *
     * @param text
     */
    public void setBusinessTransports(String text, int type) {
        // Sets the lookup-method text that getViewList sends as view_methord and createBitmap
        // copies into cdb; the type argument is ignored.
        text_borrow_mode.setText(text);
    }


    /**
     * Empty; none of the popups here register the activity itself as their dismiss listener.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * 选择查档日期
     */
    @OnClick({R.id.txt_cahdangTime})
    private void ChadangonClick(View v) {
        // Closes the soft keyboard first so it does not sit over the bottom date picker.
        KeyBoardUtils.closeAllKeybord(this);
        showTimeChoose(true);
    }

    @SuppressLint({"NewApi", "SimpleDateFormat", "InflateParams"})
    private void showTimeChoose(final boolean isStart) {
        Date d = new Date();
        // The picker starts at the current time, formatted yyyyMMddHHmmss, and works to minute
        // precision (TimeType.MIN).
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
                df.format(d), DatePickerPopWindow.TimeType.MIN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 0.7 alpha while the picker is open; the dismiss listener below
        // restores it to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        LayoutInflater from = LayoutInflater.from(this);
        // This view is inflated only to give showAtLocation a window token source and is never
        // attached.
        View v = from.inflate(R.layout.activity_newtask, null);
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
                // The picker returns a value down to minutes, so ":00" supplies the seconds. The
                // text becomes view_time and is also required by Verify.
                chadangTime.setText(birth + ":00");
                popWindow.dismiss();
            }
        });
    }

    /**
     * 关联审批
     *
     * @param view
     */
    @OnClick(R.id.relate)
    private void onRelateClick(View view) {
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        // Passes the current links so the child screen starts from them; the new list returns
        // under request code 21.
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    @OnClick(R.id.delete1)
    private void onDeleteClick1(View view) {
        // Emptying the slot makes Verify reject sending until an approver is chosen again.
        mExecuterlist1.clear();
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);
    }

    @OnClick(R.id.delete2)
    private void onDeleteClick2(View view) {
        mExecuterlist2.clear();
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);
    }

    /**
     * Rebuilds mSenderSelecteds as the add tile, then organisations, then people, and truncates or
     * extends it according to init before refreshing the grid.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
                                List<Contact> contacts, EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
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
            // Collapsing keeps indices 0 to 8 and appends "全部" at index 9. Example: 1 add tile + 3
            // organisations + 12 people = 16 items; indices 15 down to 9 are removed, leaving 9,
            // and "全部" makes 10.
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
            // Expanded mode keeps every item and appends "收起" only when there are more than 10, so
            // short lists show no toggle.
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
        // The tapped grid item's type decides which source list is searched by id. The grid is
        // then rebuilt from both lists with the current collapse state.
        if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
            for (int i = 0; i < mSenderContacts.size(); i++) {
                if (mSenderContacts.get(i).getId().equals(
                        mSenderSelecteds.get(position).getId())) {
                    mSenderContacts.remove(i);
                }
            }
        } else {
            for (int i = 0; i < allSenderlist.size(); i++) {
                if (allSenderlist.get(i).getId().equals(
                        mSenderSelecteds.get(position).getId())) {
                    allSenderlist.remove(i);
                }
            }
        }
        updateExexuter(allSenderlist, mSenderContacts, type, initSender);
    }

    /**
     * Leaves only the blank add item at index 0, which the receiver grid click handler treats as
     * the add button.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());

    }

    /**
     * 添加负责部们个人
     */
    @OnClick(R.id.charge_image1)
    private void onChargeuserClick1(View view) {
        // executer_type 2 with no preselection; request code 100 fills the first slot and 101
        // (below) the second.
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.charge_image2)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    /**
     * 返回时判断是否已填写审批内容和审批人
     *
     * @param v
     */
    @OnClick(R.id.back)
    private void setBackClick(View v) {
        // Leaves without asking only when the content is empty and at least one approver slot is
        // empty. Example: empty content with only slot 1 chosen makes check2 true, so the screen
        // finishes.
        if (check1() || check2()) {
            finish();
        } else {
            PopupWindowUtil.show(context, R.id.rl_popwindow);
        }
    }

    /**
     * 弹出附件选择
     */
    private void showPopupwindow() {
        // Menu position 0 opens the picture selector, 1 the file picker at its default root, and 2
        // the file picker rooted at Const.FILE_DOWN.
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE,
                false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList ends with "add", so mpos is the number of chosen files and num is how many
                // more are allowed. Example: 3 files gives mpos 3 and num 7.
                int mpos = mList.size() - 1;
                if (mpos < 10) {
                    int num = 10 - mpos;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewChaDangActivity.this, SelectPictureActivity.class);
                            intent.putExtra("intent_max_num", num);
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
                    // The menu closes only after an allowed choice; when over the limit it stays
                    // open behind the toast.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(
                            getApplicationContext(), "您选择的文件太多了");
                }
            }
        });
    }

    /**
     * 选择文件
     */
    private void showFilePicker(String rootpath) {
        // A picked file is refused if already listed or if Util.isCanUploadFile rejects it.
        // Otherwise "add" is removed, the file appended, the list reordered by Util.rankList, and
        // "add" re-appended so it stays last.
        FilePicker filePicker = new FilePicker(NewChaDangActivity.this, 1);
        if (!TextUtils.isEmpty(rootpath)) {
            filePicker.setRootPath(rootpath);
        }
        filePicker.setShowHideDir(false);

        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewChaDangActivity.this, "已选择该文件");
                } else {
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
                        ToastUtils.show(NewChaDangActivity.this, "请选择正确的文件格式上传");
                    }

                }
            }
        });
        filePicker.show();
    }

    /**
     * 发送查档申请
     *
     * @param v
     */
    @OnClick(R.id.sure)
    private void setSendClick(View v) {
        // Disabled before checking so repeated taps cannot open several confirmations. Each Verify
        // rejection re-enables it, and so does the confirmation popup's dismiss listener.
        sure.setEnabled(false);
        if (Verify()) {
            showDialog();
        }
    }

    /**
     * 检测查档内容
     */
    private boolean Verify() {
        // Checks in order and stops at the first empty field with a toast. Department, remarks,
        // lookup method and result are not required; both approver slots are.
        if (TextUtils.isEmpty(edit_title_cd.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(this, "请输入审批标题");
            return false;
        } else if (TextUtils.isEmpty(chadang_edit_manager.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(this, "请输入经办人");
            return false;
        } else if (TextUtils.isEmpty(txt_cahdangTime.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(this, "请输选择查档时间");
            return false;
        } else if (TextUtils.isEmpty(chadang_edit_chadang_content.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(this, "请输入查档内容");
            return false;
        } else if (TextUtils.isEmpty(chadang_edit_purpose.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(this, "请输入用途");
            return false;
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            sure.setEnabled(true);
            ToastUtils.showCenter(context, "请输入审批内容");
            return false;
        } else if (mExecuterlist1.size() == 0 || mExecuterlist2.size() == 0) {
            sure.setEnabled(true);
            ToastUtils.showCenter(context, "请选择审批人");
            return false;
        }
        return true;
    }


    /**
     * Sends only the first approver of slot 1 as audit_person; on JSONException the trace is
     * printed and the possibly partial object returned.
     */
    private JSONObject getPersonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("executer_id", mExecuterlist1.get(0).getId());
            obj.put("executer_name", mExecuterlist1.get(0).getName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 依次上传附件
     *
     * @param imageFile
     * @param index
     */
    private void uploadImage(final String imageFile, final int index) {
        // Uploads the file at index of mList, then either starts the next index from the callback
        // or, after the last index, calls requestApprove. Only one upload is in flight, and
        // imgUrls fills in mList order.
        long timespam = System.currentTimeMillis();
        String signSrc;
        String upUrl;
        File uf = null;
        // Non-image files go unchanged to the file upload URL with ID oa_file. Images are
        // converted by PictureUtil.bitmapToFile and sent to the picture URL with ID oa_pic.
        if (!Util.isImage(imageFile)) {
            upUrl = UrlUtils.getUploadFileUrl();
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            uf = new File(imageFile);
        } else {
            signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            upUrl = UrlUtils.getUploadUrl();
            uf = PictureUtil.bitmapToFile(imageFile);
        }
        RequestParams params = new RequestParams();
        // The signature s is the MD5 of the format string filled with the upload user id, secret
        // and timestamp. The same timestamp goes in t, so both must come from the single timespam
        // value.
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        params.addBodyParameter(
                "s",
                MD5.encrypt(String.format(signSrc,
                        UrlUtils.getUploadUserId(),
                        UrlUtils.getUploadSecret(), String.valueOf(timespam))));
        params.addBodyParameter("t", String.valueOf(timespam));
        params.addBodyParameter("file", uf);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                upUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo upinfo = gson.fromJson(responseInfo.result, UploadInfo.class);
                        // State 1 counts as stored and yields an Attachment; any other state shows
                        // the server message and skips this file.
                        if (upinfo.getState() == 1) {
                            Attachment attachment = new Attachment();
                            attachment.setAttach_name(upinfo.getName());
                            attachment.setAttach_suffix(upinfo.getExt());
                            attachment.setAttach_url(upinfo.getUrl());
                            // source_type 0 marks the generated form file, 1 a user-chosen
                            // attachment.
                            if (imageFile.equals(path)) {
                                attachment.setSource_type(0);
                            } else {
                                attachment.setSource_type(1);
                            }
                            imgUrls.add(attachment);
                            // The last index sends the request whether or not its own upload
                            // succeeded, so rejected files are simply missing from
                            // attachment_list.
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        } else {
                            ToastUtils.show(NewChaDangActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        }
                        // Not the last file yet, so chain the next upload from this callback.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure before the last file moves on. At the last file it
                        // closes the loading dialog and re-enables sending instead of calling
                        // requestApprove.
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
     * Turns the stored attachments into the attachment_list array; a JSONException yields null.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (Attachment attach : list) {
                JSONObject map = new JSONObject();
                map.put("attach_name", attach.getAttach_name());
                map.put("attach_suffix", attach.getAttach_suffix());
                map.put("attach_url", attach.getAttach_url());
                map.put("source_type", attach.getSource_type());
                array.put(map);
            }
        } catch (JSONException e) {
            array = null;
        }
        return array;
    }

    /**
     * Returns null when no organisations are chosen, which requestApprove turns into an empty
     * string.
     */
    private JSONArray getOrgList() {
        JSONArray array = null;
        try {
            if (mSenderContacts == null || mSenderContacts.size() == 0) {
                return null;
            }
            array = new JSONArray();
            for (Contact attach : mSenderContacts) {
                JSONObject map = new JSONObject();
                map.put("org_id", attach.getId());
                map.put("org_code", attach.getCode());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Collects the lookup-specific fields as audit_view_files. Any exception, including an empty
     * approver list, makes it return null and the request sends "" instead.
     */
    private JSONObject getViewList() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("purchase_user", chadang_edit_manager.getText().toString().trim());
            obj.put("view_time", txt_cahdangTime.getText().toString().trim());
            obj.put("view_content", chadang_edit_chadang_content.getText().toString().trim());
            obj.put("purpose", chadang_edit_purpose.getText().toString().trim());
            obj.put("remark", chadang_edit_remarks.getText().toString().trim());
            obj.put("department", textApplicationDepartment.getText().toString().trim());
            obj.put("view_methord", text_borrow_mode.getText().toString().trim());
            obj.put("dpt_leader", mExecuterlist1.get(0).getId());
            // view_results is "1" only when the yes button is checked and "0" otherwise, including
            // when neither is checked.
            obj.put("college_leader2", mExecuterlist2.get(0).getId());

            //查档结果
            obj.put("view_results", rb_chadang_yes.isChecked() ? "1" : "0");
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Returns null when nothing is linked; each linked approval contributes its id, content, type
     * name, number and creation time.
     */
    private JSONArray getRelatedList() {
        JSONArray array = null;
        try {
            if (relate_list == null || relate_list.size() == 0) {
                return null;
            }
            array = new JSONArray();
            for (AssociatedApprove attach : relate_list) {
                JSONObject map = new JSONObject();
                map.put("audit_rela_id", attach.getAudit_id());
                map.put("content", attach.getAudit_content());
                map.put("type_name", attach.getAudit_type_name());
                map.put("no", attach.getAudit_no());
                map.put("time", attach.getCreated_time());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Builds the approval request from the signed-in user, the form and the lists collected so
     * far. Each get…List helper is called twice, once for the null test and once for the value, so
     * empty sections are sent as "". audit_type_id "12" is the same value requestFlowImage sends.
     */
    private void requestApprove() {
        ParamUtils params = new ParamUtils();
        AppLoader app = AppLoader.getInstance();
        UserInfo data = app.getmUserInfo();
        params.addBizParam("u_id", data.getUser_id());
        params.addBizParam("u_name", data.getTrue_name());
        params.addBizParam("title", edit_title_cd.getText().toString().trim());
        params.addBizParam("audit_type_id", "12");
        params.addBizParam("content", et_content.getText().toString().trim());
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());

        params.addBizParam("audit_view_files", getViewList() == null ? "" : getViewList());

        String url = UrlUtils.getUrl("requestApprove");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
                params.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        // Dismissed before the outcome is checked, so both branches leave the
                        // dialog closed.
                        loadingDialog.dismiss();
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.showCenter(context, "发送成功");
                            Intent intent = new Intent();
                            // The result is set before the delayed finish so the calling screen
                            // receives RESULT_OK.
                            NewChaDangActivity.this.setResult(RESULT_OK, intent);
                            DelayFinish();
                        } else {
                            ToastUtils.showCenter(context, "发送失败");
                            sure.setEnabled(true);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismiss();
                        sure.setEnabled(true);
                    }
                });

    }

    /**
     * Returns null when no people are chosen as receivers, which requestApprove sends as "".
     */
    private JSONArray getReceiverList() {
        JSONArray array = null;
        try {
            if (allSenderlist == null || allSenderlist.size() == 0) {
                return null;
            }
            array = new JSONArray();
            for (ContactUserInfo receriver : allSenderlist) {
                JSONObject map = new JSONObject();
                map.put("receiver_id", receriver.getId());
                map.put("receiver_name", receriver.getName());
                array.put(map);
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Finishes the activity 500 ms after the call instead of immediately.
     */
    public void DelayFinish() {
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * 判断审批内容与审批人是否都为空
     */
    private boolean check1() {
        // True when the content is empty and slot 1 has no approver; check2 is the same test for
        // slot 2.
        if (TextUtils.isEmpty(et_content.getText())
                && mExecuterlist1.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean check2() {
        if (TextUtils.isEmpty(et_content.getText())
                && mExecuterlist2.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    //确认提交查档申请
    public void showDialog() {
        // Confirmation popup 80% of the screen width, anchored centred on rl_popwindow.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popuwindow_confirm_or_cancel, null);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(contentView, (int) (width * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        // This local shadows the field of the same name, which is why the field is reached through
        // NewChaDangActivity.this below.
        TextView sure = (TextView) contentView.findViewById(R.id.confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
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
                // Dismissing fires the dismiss listener, which re-enables the send button, so it
                // is disabled again right after.
                popupWindow.dismiss();
                NewChaDangActivity.this.sure.setEnabled(false);
                loadingDialog.show();
                // The previous form path is removed before a new one is generated so a retried
                // submission does not upload the old file.
                imgUrls.clear();
                mList.remove(path);
                createBitmap();
                // "add" must not be uploaded; the new form path is appended once. Example: two
                // chosen pictures give [p1, p2, path], uploaded as indices 0, 1, 2, and index 2
                // triggers requestApprove.
                mList.remove("add");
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
        // Dims the background while the popup is shown; the dismiss listener restores it.
        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        PopupWindowUtil.restoreBackground(NewChaDangActivity.this);
                        NewChaDangActivity.this.sure.setEnabled(true);
                    }
                });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(rl_popwindow, Gravity.CENTER, 0, 0);
    }

    /**
     * Copies the current field values into cdb and keeps the path FormUtil returns; it runs on
     * confirmation, so it reflects what was just verified.
     */
    private void createBitmap() {
        cdb.setChadang_edit_manager(chadang_edit_manager.getText().toString());
        cdb.setChadang_edit_chadang_content(chadang_edit_chadang_content.getText().toString());
        cdb.setTxt_cahdangTime(txt_cahdangTime.getText().toString());
        cdb.setChadang_edit_purpose(chadang_edit_purpose.getText().toString());
        cdb.setChadang_edit_remarks(chadang_edit_remarks.getText().toString());
        cdb.setChadang_department(textApplicationDepartment.getText().toString().trim());
        cdb.setChadang_view_methord(text_borrow_mode.getText().toString().trim());
        this.path = FormUtil.getChaDangBitmap(this, cdb);
    }

    /**
     * The only key event handled is the back key on ACTION_DOWN. Returning true keeps the default
     * handler from finishing the screen, and the popup is anchored on activity_newapproval rather
     * than rl_popwindow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same leave-or-confirm rule as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (check1() || check2()) {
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
        // Only RESULT_OK results are applied; cancelled child screens leave every list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    // Same merge as a picked file: drop "add", append the selected pictures,
                    // reorder with Util.rankList, then put "add" back last.
                    mList.remove("add");
                    List<String> slist = (List<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(slist);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    // Missing extras clear the lists; otherwise the returned lists replace the
                    // fields, so later deletions act on the returned objects.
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
                    updateExexuter(allSenderlist, mSenderContacts,
                            EXECUTER_TYPE.SENDER, initSender);
                    break;
                case 21:
                    // The label shows the count, for example 3 links give "已关联3个", and an empty
                    // list gives "未关联".
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else
                        associate_text.setText("未关联");
                    break;
                // 负责部门
                case 100:
                    // The returned list replaces slot 1 before the empty check. Only a non-empty
                    // result shows the avatar and delete icon and loads element 0's avatar.
                    mExecuterlist1 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist1 == null || mExecuterlist1.size() == 0) {
                        break;
                    }
                    charge_image1.setVisibility(View.VISIBLE);
                    delete1.setVisibility(View.VISIBLE);
                    if (mExecuterlist1.size() != 0) {
                        charge_image1.setVisibility(View.VISIBLE);
                        delete1.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image1,
                                mExecuterlist1.get(0).getAvatar());
                    }

                    break;
                // 分管校领导
                case 101:
                    // Same handling as request code 100, for the second approver slot.
                    mExecuterlist2 = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist2 == null || mExecuterlist2.size() == 0) {
                        break;
                    }
                    charge_image2.setVisibility(View.VISIBLE);
                    delete2.setVisibility(View.VISIBLE);
                    if (mExecuterlist2.size() != 0) {
                        charge_image2.setVisibility(View.VISIBLE);
                        delete2.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image2,
                                mExecuterlist2.get(0).getAvatar());
                    }

                    break;

                default:
                    break;
            }

        }

    }


    private void requestFlowImage() {
        ParamUtils params = new ParamUtils();
        // Requests the flow image for the same audit_type_id 12 that requestApprove submits.
        String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=12";
        loadingDialog.show();
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                params.getRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        if (Parser.isSuccess(responseInfo)) {
                            Gson gson = new Gson();
                            FlowImageEntity fInfo = gson.fromJson(responseInfo.result, FlowImageEntity.class);
                            // An empty flow_image hides the tip icon, so no further requests can
                            // be started from it.
                            if (!fInfo.getData().getFlow_image().isEmpty())
                                flowInfo(fInfo.getData().getFlow_image());
                            else
                                imgAppTips.setVisibility(View.GONE);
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
     * Shows the flow image in a popup 80% of the screen width; tapping the image opens a
     * full-screen preview.
     */
    private void flowInfo(final String imgUrl) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_tips_item, null);

        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated only to give showAtLocation an anchor view; it is never attached to the window.
        View layout = factory.inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = (WindowManager) getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        // Reuses the popupWindow field that showDialog also assigns, replacing whatever popup it
        // held.
        popupWindow = new PopupWindow(contentView, (int) (width * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView imgTips = (ImageView) contentView.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewChaDangActivity.this, ImagePreviewActivity.class);
                // The preview receives a one-element URL array and opens at position 0.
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
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        PopupWindowUtil.restoreBackground(NewChaDangActivity.this);
                    }
                });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }


}
