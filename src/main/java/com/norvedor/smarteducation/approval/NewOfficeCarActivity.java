/*
 * Collects a vehicle-use approval request and submits it to the server as an approval of audit
 * type "11". The request holds a title, content, department, passenger count, plate number,
 * driver, reason, start and end times, one approver, receivers and organizations, attachments and
 * linked approvals. Picker screens return through onActivityResult under request codes 9, 5, 99
 * and 21, and each result replaces a shared list that the JSON builders later read. Submitting
 * runs confirm, then Verify, then showDialog. When the popup is confirmed, the form is drawn into
 * an image that joins mList; each entry of mList is uploaded in turn through uploadImage's
 * callbacks, and requestApprove posts everything after the last index.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.OfficeCarForm;
import com.norvedor.smarteducation.bean.ApproveBorrow;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.filepicker.FilePicker.OnFilePickListener;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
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
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用车
 */
@ContentView(R.layout.activity_officecar)
public class NewOfficeCarActivity extends BaseActivity {

    /**
     * Shows the picked start time as the picker string plus ":00". showTimeChoose compares this
     * text with the end time, and getOfficeCarObject parses it with "yyyy-MM-dd HH:mm".
     */
    @ViewInject(R.id.tv_starttime)
    private TextView mTvStartTime;

    @ViewInject(R.id.tv_endtime)
    private TextView mTvEndTime;

    /**
     * Verify requires this title after trimming, and requestApprove sends it trimmed as "title".
     */
    @ViewInject(R.id.edit_title)
    private TextView edit_title;

    @ViewInject(R.id.edit_department)
    private EditText department;

    @ViewInject(R.id.passengers)
    private EditText passengers;

    @ViewInject(R.id.carNumber)
    private EditText carNumber;

    @ViewInject(R.id.driverName)
    private EditText driverName;

    @ViewInject(R.id.reason)
    private EditText reason;

    /**
     * Hidden until an approver is returned under request 99; tapping it clears that approver
     * through onDeleteClick.
     */
    @ViewInject(R.id.delete)
    private ImageView delete;

    /**
     * Shows the avatar of the first approver in mExecuterlist; the avatar is loaded by
     * mBitmapUtils in onActivityResult.
     */
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;

    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;

    @ViewInject(R.id.attach_grid)
    private NoScroolGridView attach_grid;

    @ViewInject(R.id.associate_text)
    private TextView associate_text;

    @ViewInject(R.id.listview)
    private NoScroolListView listview;

    @ViewInject(R.id.borrow_btn)
    private TextView tv_btn;

    String str;

    /**
     * Linked approvals returned under request 21. The list is handed to AssociateApproveActivity
     * so it can show the current choice, and getRelatedList serializes it.
     */
    List<AssociatedApprove> relate_list = new ArrayList<>();


    /**
     * Reused on every submission: createBitmap overwrites all of its fields from the current
     * inputs before rendering.
     */
    OfficeCarForm officeCarForm = new OfficeCarForm();
    /**
     * The activity itself. It is used for toasts and inflation, and showDialog casts it back to
     * Activity to reach the window manager.
     */
    Context context = this;

    List<ContactUserInfo> mlist = new ArrayList<>();
    String parten = "#.##";
    DecimalFormat format = new DecimalFormat(parten);

    /**
     * Shown when the user confirms the popup. It is dismissed by either requestApprove callback,
     * or by uploadImage when the transfer of the last entry fails.
     */
    Dialog loadingDialog;

    //**************审批人*************
    @ViewInject(R.id.sender_gridview)
    private NoScroolGridView sender_gridview;

    /**
     * Draws mSenderSelecteds in the receiver grid; its delete action comes back into
     * deleteExecuter.
     */
    private ChooseExecuterAdapter senderAdapter;
    /**
     * True renders the receiver grid collapsed, with nine entries plus a "全部" tile; false renders
     * it expanded, with every entry plus a "收起" tile. updateExexuter and deleteExecuter reuse this
     * mode.
     */
    private boolean initSender;

    /**
     * The approver picked under request 99. Only element 0 is shown and sent, and Verify blocks
     * submission while this list is empty.
     */
    List<ContactUserInfo> mExecuterlist = new ArrayList<>();
    List<ContactUserInfo> mSenderlist = new ArrayList<>();
    //****************发件人**************
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();

    /**
     * Organizations chosen under request 9, sent by getOrgList. The list next to it holds the
     * chosen persons, sent by getReceiverList.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    /**
     * A previous form image is removed from mList by this value before a new one is rendered. An
     * uploaded file whose path equals it gets source_type 0.
     */
    String path;// 生成的点个图片的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initdata();
        init();
    }

    private void initdata() {
        UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
    }


    /**
     * Opens the linked-approval chooser with the current selection; the result comes back as
     * request 21.
     */
    @OnClick(R.id.relate)
    private void onRelateClick(View view) {
        Intent intent = new Intent(this, AssociateApproveActivity.class);
        intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
        startActivityForResult(intent, 21);
    }

    /**
     * Clears the approver and hides its avatar, delete icon and name. Verify then rejects
     * submission until a new approver is picked.
     */
    @OnClick(R.id.delete)
    private void onDeleteClick(View view) {
        mExecuterlist.clear();
        charge_image.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        charge_name.setText("");
    }

    /**
     * Creates the loading dialog and bitmap loader, seeds the attachment grid with its add tile,
     * and wires the attachment and receiver grid clicks.
     */
    private void init() {
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");

        mBitmapUtils = Util.getBitmapUtils(this);

        // "add" marks the trailing plus tile. Click handlers compare items against it, and each
        // list change removes it, reorders the files and appends it again.
        mList.add("add");
        picAdapter = new GridPhotoAdapter(this, mList, true);
        attach_grid.setAdapter(picAdapter);
        attach_grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("add".equals(mList.get(position))) {
                    // The size includes the add tile. For example, nine files plus the tile give
                    // 10, so a tap shows the toast instead of the menu.
                    if (mList.size() >= 10) {
                        ToastUtils.show(context, "最多只能选择10个附件");
                    } else {
                        showPopupwindow();
                    }
                }
            }
        });

        initGridviewData();

        senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
                EXECUTER_TYPE.SENDER);
        sender_gridview.setAdapter(senderAdapter);

        sender_gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Index 0 is the placeholder tile. It opens the contact picker in mode 1 with the
                // current organizations and persons, and the result returns under request 9.
                // Setting initSender makes the returned selection render collapsed.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewOfficeCarActivity.this,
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
     * Rebuilds mSenderSelecteds from scratch: the placeholder first, then each organization, then
     * each person, then the size limit for the chosen mode. For example, 3 organizations and 8
     * persons give 12 entries. Collapsed mode keeps indices 0 to 8 and appends "全部", giving 10
     * entries; expanded mode keeps all 12 and appends "收起".
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
                                List<Contact> contacts, EXECUTER_TYPE type, boolean init) {

        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());

        for (Contact contact : contacts) {
            PersonSelected mSelected = new PersonSelected();
            mSelected.setAvatar("##");
            mSelected.setId(contact.getId());
            mSelected.setName(contact.getName());
            mSelected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(mSelected);
        }
        for (ContactUserInfo contactUserInfo : mContactUserInfos) {
            PersonSelected mSelected = new PersonSelected();
            mSelected.setAvatar(contactUserInfo.getAvatar());
            mSelected.setId(contactUserInfo.getId());
            mSelected.setName(contactUserInfo.getName());
            mSelected.setType(PersonSelected.CHOOSETYPE.PERSON);
            mSenderSelecteds.add(mSelected);
        }

        if (init) {
            // The count includes the placeholder, so the limit applies once more than nine real
            // entries exist.
            if (mSenderSelecteds.size() > 10) {
                int len = mSenderSelecteds.size();
                // Deletes from the end down to index 9 so that earlier indices do not shift while
                // removing; indices 0 to 8 survive.
                for (int i = len - 1; i > 8; i--) {
                    mSenderSelecteds.remove(i);

                }
                PersonSelected mSelected = new PersonSelected();
                mSelected.setName("全部");
                mSelected.setShowall(true);
                mSenderSelecteds.add(mSelected);

            }
        } else {
            if (mSenderSelecteds.size() > 10) {
                PersonSelected mSelected = new PersonSelected();
                mSelected.setName("收起");
                mSelected.setShowall(true);
                mSenderSelecteds.add(mSelected);
            }

        }
        // The adapter reads mSenderSelecteds directly, so it is told to redraw after the list is
        // changed in place.
        senderAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the receiver adapter for a tile. The tile's type picks the backing list,
     * organizations or persons, and entries whose id equals the tile's id are removed there. The
     * grid is then rebuilt in the current collapse mode.
     */
    @Override
    public void deleteExecuter(int position, EXECUTER_TYPE type) {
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
     * Leaves only the placeholder at index 0, which the receiver grid's click listener treats as
     * the add button.
     */
    private void initGridviewData() {
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }

    /**
     * Both approver buttons open the same contact picker in mode 2, and its result returns under
     * request 99.
     */
    @OnClick(R.id.add_chargeuser1)
    private void onChargeuserClick1(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 99);
    }

    @OnClick(R.id.add_chargeuser2)
    private void onChargeuserClick2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 99);
    }

    private GridPhotoAdapter picAdapter;

    @ViewInject(R.id.et_newapprove_content)
    private TextView mEditText;//审批内容

    private List<String> mList = new ArrayList<>();
    private List<String> rankList = new ArrayList<>();

    /**
     * Offers gallery, file browser, or file browser rooted at Const.FILE_DOWN. The picture screen
     * receives how many files may still be added.
     */
    private void showPopupwindow() {
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
        dialog.show();
        dialog.setOnItemClikListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts the add tile to count the files already chosen. For example, 3 files
                // plus the tile give a size of 4, so 3 are counted and 10 - 3 = 7 are offered to
                // the gallery. The too-many branch returns before dismiss, so the menu stays open.
                int maxNum = mList.size() - 1;// 减去"＋"图片
                if (maxNum < 10) {
                    maxNum = 10 - maxNum;
                } else {
                    ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
                    return;
                }
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(NewOfficeCarActivity.this, SelectPictureActivity.class);
                        intent.putExtra("intent_max_num", maxNum);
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
            }
        });
    }

    /**
     * An empty path keeps the picker's default root. A picked file is rejected when already listed
     * or when Util.isCanUploadFile refuses it; otherwise it joins mList, the list is reordered,
     * and the add tile is put back at the end.
     */
    private void showFilePicker(String path) {
        FilePicker picker = new FilePicker(this, 1);
        if (!TextUtils.isEmpty(path)) {
            picker.setRootPath(path);
        }
        picker.setShowHideDir(false);
        picker.setOnFilePickListener(new OnFilePickListener() {

            @Override
            public void onFilePicked(String currentPath) {
                if (mList.contains(currentPath)) {
                    ToastUtils.show(NewOfficeCarActivity.this, "已选择该文件");
                    return;
                } else if (!Util.isCanUploadFile(currentPath)) {
                    ToastUtils.show(NewOfficeCarActivity.this, "请选择正确的文件格式上传");
                    return;
                }
                mList.remove("add");
                mList.add(currentPath);
                // Util.rankList returns the new order as a separate list. mList is refilled in
                // place, so the same list object given to picAdapter sees the new order.
                rankList.clear();
                rankList = Util.rankList(mList);
                mList.clear();
                mList.addAll(rankList);
                mList.add("add");
                picAdapter.notifyDataSetChanged();
            }
        });
        picker.show();
    }

    /**
     * Uploads the entry at index and, from its callback, starts the next one. Entries therefore go
     * up one at a time in mList order. Images are converted through PictureUtil.bitmapToFile and
     * sent to the picture upload URL; other files are sent unchanged to the file upload URL.
     */
    private void uploadImage(final String imageFile, final int index) {
        String upLoadURL;
        String filter = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";// 签名格式
        File file;
        final long time = System.currentTimeMillis();
        // Both branches overwrite the default template. Only the trailing ID differs, oa_file for
        // files and oa_pic for images.
        if (!Util.isImage(imageFile)) {
            upLoadURL = UrlUtils.getUploadFileUrl();
            filter = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";// 签名格式

            file = new File(imageFile);
        } else {
            filter = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic"; // 签名格式
            upLoadURL = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFile);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // "s" is the MD5 of the template filled with the upload user id, the upload secret and the
        // timestamp. "t" carries that same timestamp, so both must come from the one value in
        // time.
        params.addBodyParameter("s", MD5.encrypt(String.format(filter,
                UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
                String.valueOf(time))));
        params.addBodyParameter("t", String.valueOf(time));
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, upLoadURL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        UploadInfo upload = gson.fromJson(responseInfo.result,
                                UploadInfo.class);
                        // A state of 1 turns the server's name, extension and URL into an
                        // Attachment in imgUrls. Entries rejected by the server add nothing.
                        if (upload.getState() == 1) {
                            Attachment attach = new Attachment();
                            attach.setAttach_name(upload.getName());
                            attach.setAttach_suffix(upload.getExt());
                            attach.setAttach_url(upload.getUrl());
                            if (imageFile.equals(path)) {
                                attach.setSource_type(0);
                            } else {
                                attach.setSource_type(1);
                            }
                            imgUrls.add(attach);
                            // showDialog appends the form image last, so reaching the final index
                            // means every entry has had a response. For example, with [a.jpg,
                            // b.pdf, form image], index 2 triggers requestApprove. Both the
                            // accepted and the rejected branch submit here.
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        } else {
                            ToastUtils.show(NewOfficeCarActivity.this, "上传失败,"
                                    + "index=" + index + Parser.getMsg(responseInfo.result));
                            if (index == mList.size() - 1) {
                                requestApprove();
                            }
                        }
                        // Chaining from inside the callback keeps one request in flight at a time.
                        // On the last index no further call is made.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed transfer skips to the next entry. If it was the last entry, the
                        // loading dialog closes and confirm is re-enabled, and requestApprove is
                        // not called.
                        if (index < mList.size() - 1) {
                            uploadImage(mList.get(index + 1), index + 1);
                        } else {
                            loadingDialog.dismiss();
                            confirm.setClickable(true);
                        }
                    }
                });
    }

    private BitmapUtils mBitmapUtils;

    private List<Attachment> imgUrls = new ArrayList<>();

    /**
     * Posts the approval with user identity, title, content, approver and vehicle details. The
     * receiver, organization and linked lists are added only when their builders return non-null,
     * and the attachment list only when an upload succeeded.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", mUserInfo.getUser_id());
        params.addBizParam("u_name", mUserInfo.getTrue_name());
        params.addBizParam("title", edit_title.getText().toString().trim());
        params.addBizParam("audit_type_id", "11");
        params.addBizParam("content", mEditText.getText().toString().trim());
        // getPersonObject reads element 0 of mExecuterlist; Verify required that list to be
        // non-empty before the popup could start submission.
        params.addBizParam("audit_person", getPersonObject());

        if (getReceiverList() != null) {
            params.addBizParam("audit_receiver_list", getReceiverList());
        }
        if (getOrgList() != null) {
            params.addBizParam("audit_receiver_org_list", getOrgList());
        }
        if (imgUrls.size() > 0) {
            params.addBizParam("attachment_list", getAttachment(imgUrls));
        }
        if (getRelatedList() != null) {
            params.addBizParam("audit_related_list", getRelatedList());
        }
        params.addBizParam("audit_official_vehicle", getOfficeCarObject());
        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpMethod.POST, url, params.getRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismiss();
                        confirm.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.dismiss();
                        confirm.setClickable(true);
                        // Parser.isSuccess decides the outcome. On success the activity returns
                        // RESULT_OK and closes after a short delay; otherwise the server message
                        // is shown and the form stays open.
                        if (Parser.isSuccess(responseInfo)) {
                            ToastUtils.showCenter(context, "发送成功");
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            DelayFinish();
                        } else {
                            ToastUtils.show(context,
                                    Parser.getMsg(responseInfo.result));
                        }

                    }
                });
    }

    /**
     * Builds the approver object from the first picked contact; a JSONException is only logged,
     * leaving a partly filled object.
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
     * Text fields are sent as typed, without trimming. Both times pass through
     * DateUtil.getWantDate with pattern "yyyy-MM-dd HH:mm", while the labels themselves end in
     * ":00".
     */
    private JSONObject getOfficeCarObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("department", department.getText().toString());
            object.put("begin_time", DateUtil.getWantDate(
                    mTvStartTime.getText().toString().trim(),
                    "yyyy-MM-dd HH:mm"));
            object.put("end_time", DateUtil.getWantDate(mTvEndTime.getText().toString()
                    .trim(), "yyyy-MM-dd HH:mm"));
            object.put("passenger_num", passengers.getText().toString());
            object.put("lic_no", carNumber.getText().toString());
            object.put("driver_name", driverName.getText().toString());
            object.put("reason", reason.getText().toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null when no person was picked or when building fails, and requestApprove then
     * leaves out "audit_receiver_list".
     */
    private JSONArray getReceiverList() {
        JSONArray array = null;
        try {
            if (allSenderlist != null && allSenderlist.size() != 0) {
                array = new JSONArray();
                for (ContactUserInfo ment : allSenderlist) {
                    JSONObject map = new JSONObject();
                    map.put("receiver_id", ment.getId());
                    map.put("receiver_name", ment.getName());
                    array.put(map);
                }
            }
        } catch (Exception e) {
            array = null;
        }
        return array;
    }

    /**
     * Sends each chosen organization as id and code. Null means none were chosen or building
     * failed, and the key is then omitted.
     */
    private JSONArray getOrgList() {
        JSONArray array = null;
        try {
            if (mSenderContacts != null && mSenderContacts.size() != 0) {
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
     * An empty list yields an empty array; null comes back only on a JSONException.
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

    private JSONObject getFormObject(ApproveBorrow obj) {
        JSONObject object = new JSONObject();
        try {
            object.put("reason", obj.getReason());
            object.put("amount", obj.getAmount());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return object;
    }

    /**
     * Maps each linked approval to its id, content, type name, number and creation time. Null
     * means none were linked or building failed.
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
     * Posts finish() 500 ms later on a Handler bound to the calling thread's Looper.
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
     * Copies the current inputs, including the raw time labels, into officeCarForm. FormUtil draws
     * them, and the returned file path is stored in path for upload.
     */
    private void createBitmap() {
        officeCarForm.setDepartment(department.getText().toString());
        officeCarForm.setPassenger(passengers.getText().toString());
        officeCarForm.setCar_no(carNumber.getText().toString());
        officeCarForm.setDriver(driverName.getText().toString());
        officeCarForm.setStart_time(mTvStartTime.getText().toString());
        officeCarForm.setEnd_time(mTvEndTime.getText().toString());
        officeCarForm.setReason(reason.getText().toString());
        path = FormUtil.getOfficeCarBitmap(context, officeCarForm);
    }

    /**
     * check() is true only when nothing it inspects was filled in, so the screen closes at once;
     * otherwise the rl_popwindow prompt is shown instead.
     */
    @OnClick(R.id.back)
    private void onBackClick(View v) {
        if (check()) {
            finish();
        } else {
            PopupWindowUtil.show(context, R.id.rl_popwindow);
        }
    }

    @OnClick(R.id.confirm)
    private void onConfirmClick(View v) {
        // Verify re-enables confirm on each failing branch, and the success path re-enables it
        // before the popup, so the button is never left disabled here.
        confirm.setEnabled(false);
        if (Verify()) {
            confirm.setEnabled(true);
            showDialog();
        }
    }

    /**
     * Tests fields in a fixed order and toasts only the first that is missing. For example, with a
     * title but no department, only "请填写使用部门" appears, even if later fields are empty too.
     */
    private boolean Verify() {
        boolean result = false;
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写审批标题");

        } else if (TextUtils.isEmpty(department.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写使用部门");

        } else if (TextUtils.isEmpty(passengers.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写乘车人数");

        } else if (TextUtils.isEmpty(carNumber.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写车牌号");

        } else if (TextUtils.isEmpty(driverName.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写司机姓名");

        } else if (TextUtils.isEmpty(reason.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请填写理由及去向");

        } else if (TextUtils.isEmpty(mTvStartTime.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择开始时间");

        } else if (TextUtils.isEmpty(mTvEndTime.getText().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择结束时间");

        } else if (TextUtils.isEmpty(this.mEditText.getText().toString().toString().trim())) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请输入审批内容");

        } else if (mExecuterlist.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.showCenter(context, "请选择审批人");

        } else {
            result = true;
        }

        return result;
    }

    /**
     * Title, times, attachments, receivers and linked approvals are not considered, so filling
     * only those still counts as empty.
     */
    private boolean check() {
        // 如果用户没有过一次输入，当让退出了活动
        return TextUtils.isEmpty(department.getText())
                && TextUtils.isEmpty(passengers.getText())
                && TextUtils.isEmpty(carNumber.getText())
                && TextUtils.isEmpty(driverName.getText())
                && TextUtils.isEmpty(reason.getText())
                && TextUtils.isEmpty(mEditText.getText().toString())
                && mExecuterlist.size() == 0;
    }

    /**
     * Kept as a field so that the cancel and confirm listeners created in showDialog can dismiss
     * it.
     */
    PopupWindow popupWindow;

    /**
     * Shows a confirmation popup at 80% of the screen width, centered over the form's root view.
     * Dismissing it restores the dimmed background and re-enables confirm.
     */
    public void showDialog() {
        View mPopView = LayoutInflater.from(context).inflate(
                R.layout.popuwindow_confirm_or_cancel, null);
        View parent = (View) findViewById(R.id.activity_office_car);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();// 宽度
        popupWindow = new PopupWindow(mPopView, (int) (width * 0.8),
                LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) mPopView.findViewById(R.id.title);
        TextView sure = (TextView) mPopView.findViewById(R.id.confirm);
        TextView cancel = (TextView) mPopView.findViewById(R.id.cancel);
        title.setText("确定提交审批？");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                confirm.setClickable(true);
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                loadingDialog.show();
                // Comes after popupWindow.dismiss(), whose dismiss listener re-enables confirm; in
                // the reverse order the button would end up clickable during upload.
                confirm.setClickable(false);
                // Clears results from any earlier attempt and drops the previous form image. On
                // the first run path is null and nothing is removed. The image is then rendered
                // again, the add tile is stripped, and the new path is appended once.
                imgUrls.clear();
                mList.remove(path);
                createBitmap();
                mList.remove("add");
                if (!mList.contains(path)) {
                    mList.add(path);
                }

                // With no entries the approval is posted directly; otherwise the upload chain
                // starts at index 0.
                if (mList.size() == 0) {
                    requestApprove();
                } else {
                    uploadImage(mList.get(0), 0);
                }
            }
        });

        PopupWindowUtil.setBackground(this);
        // PopupWindow is given a background drawable so that the outside-touch and focus settings
        // below can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground((Activity) context);
                confirm.setClickable(true);
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * 单击系统返回键时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the prompt is shown the event is consumed; otherwise it is passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When nothing checked was entered, the activity finishes and the key event still
            // falls through to super.onKeyDown.
            if (check()) {
                finish();
            } else {// 此处需要根据返回键操作时popwindow展示没展示调整返回的结果
                PopupWindowUtil.show(context, R.id.activity_approval_borrow);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Closes the keyboard, opens a minute-precision picker seeded with the current time, and dims
     * the window to 0.7 alpha until the picker is dismissed. The chosen value is accepted only if
     * it keeps start before end. An invalid choice shows a toast and returns early, so the picker
     * stays open.
     */
    @SuppressLint({"NewApi", "SimpleDateFormat", "InflateParams"})
    private void showTimeChoose(final boolean isStart) {
        KeyBoardUtils.closeKeybord(department, this);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(NewOfficeCarActivity.this, df.format(date), DatePickerPopWindow.TimeType.MIN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // This freshly inflated layout serves only as the anchor view passed to showAtLocation.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask,
                null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new OnDismissListener() {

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
                    if (!TextUtils.isEmpty(mTvEndTime.getText().toString())) {
                        // The times are compared as strings, not parsed dates, against the label
                        // text that carries the ":00" suffix.
                        if (birth.compareToIgnoreCase(mTvEndTime.getText().toString()) >= 0) {

                            ToastUtils.show(getApplicationContext(), "开始时间必须小于结束时间");
                            return;
                        } else {
                            mTvStartTime.setText(birth + ":00");

                        }
                    } else {
                        mTvStartTime.setText(birth + ":00");
                    }
                } else {
                    if (birth.compareToIgnoreCase(mTvStartTime.getText()
                            .toString()) <= 0) {
                        ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
                        return;
                    } else {
                        mTvEndTime.setText(birth + ":00");

                    }
                }
                popWindow.dismiss();
            }
        });
    }

    @OnClick(R.id.start_time)
    private void setStartTimeClick(View v) {
        showTimeChoose(true);
    }

    /**
     * The end time requires a start time first, because the end check in showTimeChoose compares
     * against the start label.
     */
    @OnClick(R.id.end_time)
    private void setEndTimeClick(View v) {
        if (TextUtils.isEmpty(mTvStartTime.getText().toString())) {
            ToastUtils.show(this, "请先选择开始时间");
        } else {
            showTimeChoose(false);
        }
    }

    /**
     * Acts only on RESULT_OK, and the request code picks which shared list is replaced. Code 9
     * sets receivers and organizations, 5 adds gallery pictures, 99 sets the approver, and 21 sets
     * linked approvals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:

                    // A missing extra clears the list in place; a present one replaces the
                    // reference with the returned list. The grid is then rebuilt in the current
                    // collapse mode.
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

                // Follows the same steps as the file picker: remove the add tile, append the
                // selection, reorder with Util.rankList, refill mList in place, and re-append the
                // tile.
                case 5:
                    mList.remove("add");
                    @SuppressWarnings("unchecked")
                    List<String> selectPicture = (List<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    mList.addAll(selectPicture);
                    rankList.clear();
                    rankList = Util.rankList(mList);
                    mList.clear();
                    mList.addAll(rankList);
                    mList.add("add");
                    picAdapter.notifyDataSetChanged();

                    break;
                case 99:
                    // Replaces the approver list with the returned one. The avatar and name are
                    // shown only when it is non-null and non-empty.
                    mExecuterlist = (List<ContactUserInfo>) data
                            .getSerializableExtra("select_contact");
                    if (mExecuterlist != null && mExecuterlist.size() != 0) {
                        delete.setVisibility(View.VISIBLE);
                        charge_image.setVisibility(View.VISIBLE);
                        if (mExecuterlist.size() != 0) {
                            delete.setVisibility(View.VISIBLE);
                            charge_image.setVisibility(View.VISIBLE);
                            mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
                            charge_name.setText(mExecuterlist.get(0).getName());
                        }
                    }
                    break;
                case 21:
                    // Clears the old list, then points relate_list at the returned one. The label
                    // shows "已关联" with the count, or "未关联" when the list is empty.
                    relate_list.clear();
                    relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
                    if (relate_list.size() > 0) {
                        associate_text.setText("已关联" + relate_list.size() + "个");
                    } else {
                        associate_text.setText("未关联");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
