/*
 * Collects a trip and vehicle request for approval (reason, departure and arrival times,
 * destination, transport mode, car number, car location, passenger count, applicant and
 * department), along with four approver slots, receivers (people and organizations), linked
 * approvals and file or picture attachments, and then submits it. Pickers run as separate
 * activities, and their results come back through onActivityResult, keyed by request code, into
 * the lists this class keeps. On confirm, Verify requires slot 1, createBitmap renders the form as
 * an image that joins the attachments, and uploadImage sends the entries one by one while
 * gathering Attachment records. The last upload triggers requestApprove, which posts everything as
 * audit type 18. mList is shared by the grid, the pickers and the upload chain, and it keeps an
 * "add" sentinel as its last entry while the form is edited.
 */
package com.norvedor.smarteducation.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.util.ShowTimeChooseUtil;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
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
import org.wlf.filedownloader.base.Log;

/**
 * Form activity; the annotated view fields below are bound by ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.activity_business_from_dispatch)
public class NewBusinessFormActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;
    @ViewInject(R.id.edit_end)
    private EditText editEnd;
    @ViewInject(R.id.associate_text)
    private TextView associate_text;
    @ViewInject(R.id.delete1)
    private ImageView delete1;
    @ViewInject(R.id.delete2)
    private ImageView delete2;
    @ViewInject(R.id.delete3)
    private ImageView delete3;
    @ViewInject(R.id.delete4)
    private ImageView delete4;
    @ViewInject(R.id.img_approval_tips)
    private ImageView imgTips;
    @ViewInject(R.id.txt_business_disp_departure_start_time)
    private TextView tvBusinessStartTime;
    @ViewInject(R.id.txt_departure_disp_end_time)
    private TextView tvBusinessEndTime;
    @ViewInject(R.id.txt_businesstrip_departure_way_mode)
    private TextView tvWayMode;
    @ViewInject(R.id.tv_car_address)
    private TextView tv_car_address;
    /**
     * Numeric id of the chosen transport mode, stored with its label by setBusinessTransports;
     * getContent sends it as trip_type, and it stays 0 until a mode is set.
     */
    private int wayModeId = 0;
    /**
     * Collapsed state of the receiver grid. When true, updateExexuter cuts a long list to nine
     * rows plus a 全部 toggle; when false, it shows every row plus a 收起 toggle. It is set true
     * whenever the contact picker opens.
     */
    private boolean initSender;
    /**
     * Progress dialog shown while the submission and the flow-image request run; the callbacks
     * that end those requests dismiss it.
     */
    private Dialog loadingDialog;
    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;
    private BitmapUtils mBitmapUtils;
    /**
     * File path of the form image last produced by createBitmap. It is used to drop the old image
     * from mList before a new one is rendered, and to mark the uploaded copy with source_type 0.
     */
    private String path;
    /**
     * Shared by the submit confirmation popup and the flow-image popup; it holds whichever of the
     * two was shown last.
     */
    PopupWindow popupWindow;
    /**
     * Approvals linked through AssociateApproveActivity; replaced by the list returned under
     * request code 21 and sent as audit_related_list.
     */
    private List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
    private List<String> Strlist = new ArrayList<String>();
    private AlertDialog dlg;
    private RadioButton rbSeal1;
    private RadioButton rbSeal2;
    private RadioButton rbSeal3;
    /**
     * Rows shown in sender_gridview: index 0 is an empty PersonSelected that opens the contact
     * picker, followed by organizations, then people, then at most one show-all or collapse
     * toggle.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
    /**
     * Organizations chosen as receivers; handed to the picker each time it opens and sent as
     * audit_receiver_org_list.
     */
    private List<Contact> mSenderContacts = new ArrayList<Contact>();
    /**
     * People chosen as receivers; handed to the picker each time it opens and sent as
     * audit_receiver_list.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
    private ApproveExpenseImageAdapter adapter;
    /**
     * Scratch list that holds Util.rankList's ordering of mList before the result is copied back
     * into mList.
     */
    private List<String> rankList = new ArrayList<String>();
    /**
     * Attachment records for the uploads that succeeded in the current submission run; cleared
     * before each run starts.
     */
    private List<Attachment> imgUrls = new ArrayList<Attachment>();
    /**
     * Approver slots 1 to 4, filled from the contact picker under request codes 100 to 103. Only
     * the first contact of each list is displayed, and only slot 1 is sent, as the approver and as
     * the department leader.
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<ContactUserInfo>();
    @ViewInject(R.id.edit_title)
    private EditText edit_title;
    private Context context = this;
    @ViewInject(R.id.txt_reason)
    private EditText reason;
    @ViewInject(R.id.ed_passenger_num)
    private EditText ed_passenger_num;
    @ViewInject(R.id.ed_applicant)
    private TextView ed_applicant;
    @ViewInject(R.id.ed_apply_dept)
    private TextView ed_apply_dept;
    @ViewInject(R.id.ed_car_number)
    private EditText ed_car_number;
    @ViewInject(R.id.sure)
    private TextView confirm;
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;
    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    /**
     * Attachment paths in display order, with the literal "add" as the last entry, which the grid
     * shows as the add button. Every edit removes "add", changes and reorders the list, then
     * appends "add" again.
     */
    private List<String> mList = new ArrayList<String>();
    private GridPhotoAdapter picAdapter;
    /**
     * Handed to ShowTimeChooseUtil together with the code 66666 when the transport menu opens.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Injection must run before initData and init, because both use the annotated view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initData();
        init();
    }

    /**
     * Binds Strlist to the attachment grid. init later sets picAdapter on the same grid, so the
     * grid ends up showing mList.
     */
    private void initData() {
        edit_title = (EditText) findViewById(R.id.edit_title);
        adapter = new ApproveExpenseImageAdapter(Strlist, context);
        attach_grid.setAdapter(adapter);
    }

    /**
     * Sets up the attachment grid and the receiver grid, fills the applicant name, then starts the
     * department lookup.
     */
    private void init() {
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
        mBitmapUtils = Util.getBitmapUtils(this);
        // Seeds the sentinel so that an empty form still shows the add button.
        mList.add("add");
        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel reacts to taps. With nine files plus "add" the size is 10, so
                // the limit toast appears instead of the source menu.
                if ("add".equals(mList.get(position))) {
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });

        // Resets the receiver rows to just the picker placeholder before the adapter is bound to
        // them.
        initGridviewData();
        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position 0 is the placeholder row. A tap opens the contact picker with the
                // current choices, expects the result under request code 9, and marks the grid
                // collapsed for the rebuild that follows.
                if (arg2 == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewBusinessFormActivity.this, MailListActivity.class);
                    intent.putExtra("executer_type", 1);
                    intent.putExtra("organize", (Serializable) mSenderContacts);
                    intent.putExtra("choose_list", (Serializable) allSenderlist);
                    startActivityForResult(intent, 9);
                    initSender = true;
                } else {

                    // Only the final row switches the view, and only when it is a toggle. A
                    // collapsed list always has its 全部 toggle at index 9, so a tap there expands
                    // the list. Any other toggle index is the 收起 item at the end of a full list of
                    // more than ten rows, so a tap there collapses it.
                    if (arg2 == (mSenderSelecteds.size() - 1) && mSenderSelecteds.get(arg2).isShowall()) {
                        if (arg2 == 9) {
                            initSender = false;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                        } else {
                            initSender = true;
                            updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
                        }
                    }
                }

            }
        });
        imgTips.setVisibility(View.VISIBLE);
        // The applicant name comes from the logged-in user held by AppLoader.
        ed_applicant.setText(AppLoader.getmUserInfo().getTrue_name());

        getDetailInfo();
    }

    /**
     * Intercepts the back key. When all four check methods are false, meaning the content text is
     * filled in or every approver slot holds a contact, a popup appears instead of leaving.
     * Otherwise the activity finishes. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!check1() && !check2() && !check3() && !check4()) {
                PopupWindowUtil.show(context, R.id.approval_absent);
            } else {
                finish();
            }
            return true;
        }
        // Other keys are passed to super for the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the current user's profile and fills the department field with the first
     * organization in its org list. An empty or null list leaves the field blank, and a failure
     * shows the server message or the error text as a toast.
     */
    private void getDetailInfo() {
        String url = UrlUtils.getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
        RequestParams params = ParamUtils.getBaseRequestParams();
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    UserInfoData indata = gson.fromJson(responseInfo.result, UserInfoData.class);
                    if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
                        ed_apply_dept.setText(indata.getData().getUserOrgList().get(0).getOrg_name());
                    }
                } else {
                    ToastUtils.show(NewBusinessFormActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(NewBusinessFormActivity.this, s);
            }
        });
    }

    private ChooseExecuterAdapter senderAdapter;

    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;

    /**
     * Rebuilds mSenderSelecteds from the chosen organizations and people, then refreshes the grid.
     * Organization rows get the avatar marker "##"; person rows keep their own avatars. With init
     * true and more than ten rows, rows above index 8 are dropped and a 全部 toggle is appended. For
     * example, the placeholder plus 12 people makes 13 rows, which are cut to 9 and become 10 with
     * the toggle. With init false, a 收起 toggle is appended once there are more than ten rows.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
        mSenderSelecteds.clear();
        // Index 0 is always the placeholder that opens the picker.
        mSenderSelecteds.add(new PersonSelected());

        for (Contact contactUserInfo : contacts) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar("##");
            selected.setId(contactUserInfo.getId());
            selected.setName(contactUserInfo.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(selected);
        }

        for (ContactUserInfo contactUserInfo : mContactUserInfos) {
            PersonSelected selected = new PersonSelected();
            selected.setAvatar(contactUserInfo.getAvatar());
            selected.setId(contactUserInfo.getId());
            selected.setName(contactUserInfo.getName());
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

    /**
     * Called with the position of a row to delete. Removes the matching organization or person
     * from its backing list by id, then rebuilds the rows with the current collapsed state.
     */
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
        updateExexuter(allSenderlist, mSenderContacts, type, initSender);
    }

    /**
     * Leaves only the placeholder row.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    /**
     * Each approver slot opens the picker in mode 2; the request codes 100 to 103 tell
     * onActivityResult which slot to fill.
     */
    @OnClick(R.id.person_grid1)
    private void onChargeuserClick1(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.person_grid2)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.person_grid3)
    private void onChargeuserClick3(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.person_grid4)
    private void onChargeuserClick4(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }

    /**
     * Passes the current links to the picker; the result comes back under request code 21.
     */
    @OnClick(R.id.relate_layout)
    private void onRelateClick(View view) {
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    /**
     * Opens the three-option location dialog that fills tv_car_address.
     */
    @OnClick(R.id.sealname_layout)
    private void onCarAddressClick(View view) {
        showSelecterSealName();
    }

    /**
     * 1 while the start time is being picked, 2 for the end time; read by the time picker's
     * callback.
     */
    private int timeType;

    @OnClick(R.id.layout_business_start)
    private void onBusinessStartClick(View view) {
        timeType = 1;
        showTimeChoose(DatePickerPopWindow.TimeType.MIN);
    }

    @OnClick(R.id.layout_business_end)
    private void onBusinessEndClick(View view) {
        timeType = 2;
        showTimeChoose(DatePickerPopWindow.TimeType.MIN);
    }

    @OnClick(R.id.txt_business_disp_dep_way_mode1)
    private void onWayModeClick(View view) {
        new ShowTimeChooseUtil(this, timeHandler, 66666).showBusinessTimeMenu();
    }

    /**
     * Stores the transport label and numeric id that getContent sends as trip_name and trip_type.
     */
    public void setBusinessTransports(String transports, int i) {
        tvWayMode.setText(transports);
        wayModeId = i;
    }

    /**
     * Shows a dialog with three radio options; picking one copies its label into tv_car_address
     * and closes the dialog. dlg is assigned before show, so the click listeners can dismiss it.
     */
    private void showSelecterSealName() {
        View view = View.inflate(this, R.layout.business_menu, null);
        rbSeal1 = (RadioButton) view.findViewById(R.id.rb_seal_1);
        rbSeal2 = (RadioButton) view.findViewById(R.id.rb_seal_2);
        rbSeal3 = (RadioButton) view.findViewById(R.id.rb_seal_3);
        rbSeal1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_car_address.setText(rbSeal1.getText().toString());
                dlg.dismiss();
            }
        });
        rbSeal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_car_address.setText(rbSeal2.getText().toString());
                dlg.dismiss();
            }
        });
        rbSeal3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_car_address.setText(rbSeal3.getText().toString());
                dlg.dismiss();
            }
        });
        dlg = new AlertDialog.Builder(this)
                .setTitle("用车地点")
                .setView(view)
                .create();
        dlg.show();
    }

    /**
     * Closes the keyboard, dims the window to 70% opacity and shows a minute-precision date picker
     * at the bottom, seeded with the current time formatted as yyyyMMddHHmmss. Dismissing the
     * picker restores full opacity.
     */
    private void showTimeChoose(DatePickerPopWindow.TimeType timeMin) {
        KeyBoardUtils.closeAllKeybord(this);
        // popwindow 盖住 activty 并置黑
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
                df.format(date), timeMin);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        View v = LayoutInflater.from(this).inflate(
                R.layout.activity_business_from_dispatch, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popwindow 不盖住 activty
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {

            @Override
            public void OnTimeChange(String birth) {

                // The timeType set by the last layout tapped decides which field receives the
                // time.
                if (timeType == 1) {
                    tvBusinessStartTime.setText(birth);
                } else if (timeType == 2) {

                    // A plain string comparison, so it orders times correctly only when both
                    // strings share one fixed-width format. An empty start time compares lower
                    // than any non-empty end time, so any end time is accepted then. On rejection
                    // the picker stays open for another choice.
                    if (birth.compareToIgnoreCase(tvBusinessStartTime.getText()
                            .toString()) < 0) {
                        ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
                        return;
                    } else {

                        tvBusinessEndTime.setText(birth);
                    }
                }
                // Reached after the start time is set or an end time is accepted.
                popWindow.dismiss();

            }
        });
    }

    /**
     * Routes picker results by request code; nothing is processed unless the result is RESULT_OK.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                // A RESULT_OK under request code 10 is passed up as this activity's result and
                // closes the form.
                case 10:
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 21:
                    relate_list.clear();
                    // The returned list replaces relate_list, and its size drives the label; for
                    // example, 3 items gives 已关联3个.
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    break;
            }
        }
        // A second pass over the same RESULT_OK check handles attachments, receivers and approver
        // slots.
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                // Picture picker result: drop the sentinel, append the chosen paths, reorder them
                // with Util.rankList, then put "add" back at the end so it stays last.
                case 5:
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
                // Contact picker result: a missing extra clears the matching list, otherwise the
                // extra replaces it. The rows are then rebuilt with the current collapsed state.
                case 9:
                    if (data.getSerializableExtra("select_contact") == null) {
                        allSenderlist.clear();

                    } else {
                        allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    }
                    if (data.getSerializableExtra("organize") == null) {
                        mSenderContacts.clear();
                    } else {
                        mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
                    }
                    updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);

                    break;
                // Fills slot 1 from the picker. An empty result empties the list but leaves the
                // slot's name and avatar as they were.
                case 100:
                    mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist1.size() != 0) {
                        delete1.setVisibility(View.VISIBLE);
                        charge_image1.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                        charge_name1.setText(mExecuterlist1.get(0).getName());
                    }
                    break;
                // Same handling as slot 1, for slot 2.
                case 101:
                    mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist2.size() != 0) {
                        delete2.setVisibility(View.VISIBLE);
                        charge_image2.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image2, mExecuterlist2.get(0).getAvatar());
                        charge_name2.setText(mExecuterlist2.get(0).getName());
                    }
                    break;
                // Same handling as slot 1, for slot 3.
                case 102:
                    mExecuterlist3 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist3.size() != 0) {
                        delete3.setVisibility(View.VISIBLE);
                        charge_image3.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image3, mExecuterlist3.get(0).getAvatar());
                        charge_name3.setText(mExecuterlist3.get(0).getName());
                    }
                    break;
                // Same handling as slot 1, for slot 4.
                case 103:
                    mExecuterlist4 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist4.size() != 0) {
                        delete4.setVisibility(View.VISIBLE);
                        charge_image4.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image4, mExecuterlist4.get(0).getAvatar());
                        charge_name4.setText(mExecuterlist4.get(0).getName());
                    }
                    break;
            }
        }
    }

    /**
     * Empties slot 1 and hides its avatar and delete icon, so Verify rejects submission until the
     * slot is filled again.
     */
    @OnClick(R.id.delete_layout1)
    private void onDeleteClick1(View view) {
        mExecuterlist1.clear();
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);
        charge_name1.setText("");
    }

    /**
     * Same as the slot 1 delete, for slot 2.
     */
    @OnClick(R.id.delete_layout2)
    private void onDeleteClick2(View view) {
        mExecuterlist2.clear();
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);
        charge_name2.setText("");
    }

    /**
     * Same as the slot 1 delete, for slot 3.
     */
    @OnClick(R.id.delete_layout3)
    private void onDeleteClick3(View view) {
        mExecuterlist3.clear();
        charge_image3.setVisibility(View.GONE);
        delete3.setVisibility(View.GONE);
        charge_name3.setText("");
    }

    /**
     * Same as the slot 1 delete, for slot 4.
     */
    @OnClick(R.id.delete_layout4)
    private void onDeleteClick4(View view) {
        mExecuterlist4.clear();
        charge_image4.setVisibility(View.GONE);
        delete4.setVisibility(View.GONE);
        charge_name4.setText("");
    }

    /**
     * Offers three sources: pictures (request code 5), a file from the picker's default root, or a
     * file under Const.FILE_DOWN. The picture picker's limit is 10 minus the files already listed;
     * for example, an mList of 4 entries holds 3 files, so at most 7 more can be picked.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(NewBusinessFormActivity.this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList includes the "add" sentinel, so subtracting one gives the number of files.
                int size = mList.size() - 1;
                if (size < 10) {
                    size = 10 - size;
                    switch (position) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setClass(NewBusinessFormActivity.this, SelectPictureActivity.class);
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
                    // The menu stays open when the limit is reached; the toast below is shown
                    // instead.
                    dialog.dismiss();
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                }

            }
        });

    }

    /**
     * Opens a single-file picker, rooted at rootPath when one is given, with hidden folders not
     * shown. A picked path already in mList, or of a type Util.isCanUploadFile rejects, is refused
     * with a toast. Otherwise it is added and the list is reordered as picture results are, with
     * "add" restored at the end.
     */
    private void showFilePicker(String rootPath) {
        FilePicker filePicker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(rootPath)) {
            filePicker.setRootPath(rootPath);
        }
        filePicker.setShowHideDir(false);
        filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewBusinessFormActivity.this, "已选择该文件");
                } else {
                    if (!Util.isCanUploadFile(currentPath)) {
                        ToastUtils.show(NewBusinessFormActivity.this, "请选择正确的文件格式上传");
                    } else {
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
     * Uploads mList entries one at a time. Each callback starts the upload at index + 1, and the
     * callback for the last index decides whether requestApprove runs. Images go to the picture
     * endpoint after PictureUtil.bitmapToFile; other files go to the file endpoint as they are.
     * The form fields are u (upload user id), t (timestamp in ms) and s, the MD5 of the template
     * filled with that id, the upload secret and the same timestamp, so t and s must come from one
     * timestamp value.
     */
    private void uploadImage(final String imageFile, final int index) {
        long timetamp = System.currentTimeMillis();
        String uploadUrl;
        File file;
        String signSrc;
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
        params.addBodyParameter("s", MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timetamp))));
        params.addBodyParameter("t", String.valueOf(timetamp));
        params.addBodyParameter("file", file);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_upbitmap", "" + responseInfo.result);
                Gson gson = new Gson();
                UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
                if (upload.getState() == 1) {
                    Attachment attachment = new Attachment();
                    attachment.setAttach_name(upload.getName());
                    attachment.setAttach_suffix(upload.getExt());
                    attachment.setAttach_url(upload.getUrl());
                    attachment.setCreated_time(Util.getCurrenttime());
                    // The form image made by createBitmap gets source_type 0; files the user
                    // picked get 1.
                    if (imageFile.equals(path)) {
                        attachment.setSource_type(0);
                    } else {
                        attachment.setSource_type(1);
                    }
                    imgUrls.add(attachment);
                    // The last entry has been uploaded, so submit with everything collected. With
                    // three entries, for example, indexes 0 and 1 each start the next upload and
                    // index 2 calls requestApprove.
                    if (index == mList.size() - 1) {
                        requestApprove();
                        return;
                    }
                } else {
                    // A rejected upload (state other than 1) adds no attachment but does not stop
                    // the chain; at the last index the form is still submitted.
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                }
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure moves on to the next entry. If the failed entry was the last
                // one, the form is not submitted, and confirm is enabled for another try.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                } else {
                    loadingDialog.dismiss();
                    confirm.setEnabled(true);
                }
            }
        });
    }

    /**
     * Posts the approval with audit type 18. Builder results that are null are sent as empty
     * strings. On server success it shows a toast, sets RESULT_OK and closes after a delay. When
     * the request ends either way, the loading dialog closes and confirm is enabled again.
     */
    private void requestApprove() {
        ParamUtils params = new ParamUtils();
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", info.getUser_id());
        params.addBizParam("u_name", info.getTrue_name());
        // The title is taken from the reason text, the same value getContent sends as reason.
        params.addBizParam("title", reason.getText().toString());
        params.addBizParam("audit_type_id", "18");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // getPersonObject reads slot 1's first contact, which Verify required before the
        // confirmation popup opened.
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
        // The uploaded attachments collected in imgUrls are sent with this request.
        JSONArray attachments = getAttachment(imgUrls);
        params.addBizParam("attachment_list", attachments == null ? "" : attachments);
        params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
        params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
        params.addBizParam("audit_trip_apply", getContent() == null ? "" : getContent());
        String url = UrlUtils.getUrl("requestApprove");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_destroy", "" + responseInfo.result);
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.showCenter(context, "发送成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    DelayFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
            }
        });
    }

    /**
     * Approver payload from slot 1. get(0) throws on an empty list, so this relies on Verify
     * having passed.
     */
    private JSONObject getPersonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("executer_id", mExecuterlist1.get(0).getId());
            object.put("executer_name", mExecuterlist1.get(0).getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null rather than an empty array when no people are chosen or building fails, so
     * requestApprove sends an empty string.
     */
    private JSONArray getReceiverList() {
        JSONArray array = null;
        try {
            if (allSenderlist != null && allSenderlist.size() != 0) {
                array = new JSONArray();
                for (ContactUserInfo info : allSenderlist) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("receiver_id", info.getId());
                    jsonObject.put("receiver_name", info.getName());
                    array.put(jsonObject);
                }
            }
        } catch (Exception e) {
            array = null;

        }
        return array;
    }

    /**
     * Same contract as getReceiverList, but for organizations; each entry carries org_id and
     * org_code.
     */
    private JSONArray getOrgList() {
        JSONArray array = null;
        try {
            if (mSenderContacts != null && mSenderContacts.size() != 0) {
                array = new JSONArray();
                for (Contact ment : mSenderContacts) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("org_id", ment.getId());
                    jsonObject.put("org_code", ment.getCode());
                    array.put(jsonObject);
                }
            }
        } catch (Exception e) {
            array = null;

        }
        return array;
    }

    /**
     * Collects the trip fields into the one object sent as audit_trip_apply. Times are sent as the
     * picker's strings, trip_type as the transport id in string form, and dpt_leader as slot 1's
     * id, or an empty string when that slot is empty. Any exception yields null.
     */
    private JSONObject getContent() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("reason", reason.getText().toString());
            object.put("departure_time", tvBusinessStartTime.getText().toString());
            object.put("arrival_time", tvBusinessEndTime.getText().toString());
            object.put("arrival_place", editEnd.getText().toString());
            object.put("trip_type", "" + wayModeId);
            object.put("trip_name", tvWayMode.getText().toString());
            object.put("car_num", ed_car_number.getText().toString());
            object.put("apply_user", ed_applicant.getText().toString());
            object.put("apply_dpt", ed_apply_dept.getText().toString());
            object.put("passenger_num", ed_passenger_num.getText().toString());
            object.put("dpt_leader", mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId() : "");
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Unlike the other builders, returns an empty array for an empty list; only a JSONException
     * yields null.
     */
    private JSONArray getAttachment(List<Attachment> list) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (Attachment ment : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("attach_name", ment.getAttach_name());
                jsonObject.put("attach_suffix", ment.getAttach_suffix());
                jsonObject.put("attach_url", ment.getAttach_url());
                jsonObject.put("source_type", ment.getSource_type());
                jsonObject.put("created_time", ment.getCreated_time());
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            array = null;

        }
        return array;
    }

    /**
     * Maps each linked approval to its id, content, type name, number and creation time; returns
     * null when nothing is linked.
     */
    private JSONArray getRelatedList() {
        JSONArray array = null;
        try {
            if (relate_list != null && relate_list.size() != 0) {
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
     * Finishes the activity 500 ms later through a Handler on the calling thread's looper.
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
     * The layout's back button follows the same rule as the back key, but its popup uses
     * approval_destroy.
     */
    @OnClick(R.id.back)
    private void onBackClick(View v) {
        if (!check1() && !check2() && !check3() && !check4()) {
            PopupWindowUtil.show(context, R.id.approval_destroy);
        } else {
            finish();
        }
    }

    /**
     * confirm is disabled first so that repeat taps do nothing. Verify, or the popup's cancel and
     * dismiss paths, enable it again.
     */
    @OnClick(R.id.sure)
    private void onConfirmClick(View v) {
        confirm.setEnabled(false);
        if (Verify()) {
            showDialog();
        }
    }

    /**
     * Only slot 1 is mandatory. On failure, confirm is enabled again and a toast asks for an
     * approver.
     */
    private boolean Verify() {
        boolean bl = true;
        if (mExecuterlist1.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择审批人");
            bl = false;
        }

        return bl;
    }

    /**
     * True when the content text is empty and slot 1 has no contact; check2 to check4 test the
     * other slots the same way.
     */
    private boolean check1() {
        return (TextUtils.isEmpty(mEditText.getText())) && (mExecuterlist1.size() == 0);
    }

    private boolean check2() {
        return (TextUtils.isEmpty(mEditText.getText())) && (mExecuterlist2.size() == 0);
    }

    private boolean check3() {
        return (TextUtils.isEmpty(mEditText.getText())) && (mExecuterlist3.size() == 0);
    }

    private boolean check4() {
        return (TextUtils.isEmpty(mEditText.getText())) && (mExecuterlist4.size() == 0);
    }

    /**
     * Confirmation popup at 80% of the display width, for example 864 px on a 1080 px screen.
     * Cancel and any dismiss enable confirm again. Confirm renders the form image and puts it into
     * mList in place of the previous one, removes the sentinel, and starts the upload chain at
     * index 0, or posts directly if the list is empty.
     */
    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_approval_travel_reimbursement);
        WindowManager wManager = getWindowManager();
        @SuppressWarnings("deprecation")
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
                confirm.setEnabled(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                loadingDialog.show();
                // Each run starts with no collected attachments, so a retry does not send records
                // from an earlier run.
                imgUrls.clear();
                // The previous form image is removed before createBitmap overwrites path;
                // otherwise the old copy would stay in the list and be uploaded too.
                mList.remove(path);
                createBitmap();
                // The sentinel must go before uploading, because every entry left in mList is
                // uploaded.
                mList.remove("add");
                if (!mList.contains(path)) {
                    mList.add(path);
                }

                // Nothing to upload, so post the form at once.
                if (mList.size() == 0) {
                    requestApprove();
                } else if (mList.size() > 0 && mList.get(0) != null) {
                    uploadImage(mList.get(0), 0);
                }

            }
        });
        // Dims the activity behind the popup; onDismiss restores it.
        PopupWindowUtil.setBackground(this);
        // With a background drawable set and outside touches enabled, a tap outside closes the
        // popup and runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewBusinessFormActivity.this);
                confirm.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Static, so it is shared by all instances of this activity; it is set only through
     * setPosition.
     */
    private static int position = 0;

    public static void setPosition(int pos) {
        position = pos;
    }

    /**
     * Reads the applicant, department, passenger count and reason, has FormUtil render them into
     * an image, and stores the image's file path in path.
     */
    private void createBitmap() {

        String edApplicant = ed_applicant.getText().toString();
        String edApplyDept = ed_apply_dept.getText().toString();
        String edPassengerNum = ed_passenger_num.getText().toString();
        String strReason = reason.getText().toString();

        path = FormUtil.getBusinessFormBitmap(context, edApplicant, edApplyDept, edPassengerNum, strReason);
    }

    @OnClick(R.id.img_approval_tips)
    private void onImgTipsClick(View view) {
        requestFlowImage();
    }

    /**
     * Fetches the approval flow image for audit type 18. A non-empty URL is shown in a popup; an
     * empty one hides the tips icon so it cannot be tapped again. The loading dialog closes on
     * every outcome of the request.
     */
    private void requestFlowImage() {
        ParamUtils params = new ParamUtils();
        String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=18";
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
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Shows the flow image in a popup at 80% of the screen width over a dimmed background. Tapping
     * the image opens ImagePreviewActivity with that single URL at position 0. The popup replaces
     * whatever popupWindow held before.
     */
    private void flowInfo(final String imgUrl) {
        final View viewTips = LayoutInflater.from(this).inflate(R.layout.popup_tips_item, null);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_approval_business_trip, null);
        WindowManager wManager = getWindowManager();
        @SuppressWarnings("deprecation")
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(viewTips, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // This local imgTips shadows the field of the same name; here it is the image inside the
        // popup.
        ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
        ImageLoader.getInstance().displayImage(imgUrl, imgTips);
        imgTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imgIntent = new Intent();
                imgIntent.setClass(NewBusinessFormActivity.this, ImagePreviewActivity.class);
                String[] url = {imgUrl};
                imgIntent.putExtra("extra_urls", url);
                imgIntent.putExtra("EXTRA_POS", 0);
                imgIntent.putExtra("extra_nickname", "图片");
                imgIntent.putExtra("extra_uid", "jpg");
                startActivity(imgIntent);
            }
        });
        // Dims the activity while the popup is open; the dismiss listener restores it.
        PopupWindowUtil.setBackground(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewBusinessFormActivity.this);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
