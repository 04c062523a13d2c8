/*
 * Collects a leave-office request and submits it as an approval request. The applicant name and
 * department are prefilled from the server, the user adds a reason, a yes/no choice and a contact
 * field, and fills six approver slots through MailListActivity. Slot n pairs request code 99+n
 * with list mExecuterlistn; onActivityResult fills the slot and its delete icon clears it.
 * Pressing sure runs isV and then a confirm popup. Confirming renders the form to an image file,
 * uploads each queued path one at a time through uploadImage, and only after the last upload
 * answers calls requestApprove, which closes the screen shortly after a successful reply.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.LeaveReportForm;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.TreeListNewEntity;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离职申请
 */
@ContentView(R.layout.activity_leave_office_report)
public class NewLeaveOfficeReportActivity extends BaseActivity {
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    List<AssociatedApprove> relate_list = new ArrayList<>();
    @ViewInject(R.id.charge_user_image)
    private CircleImage charge_image;
    @ViewInject(R.id.charge_user_name)
    private TextView charge_name;

    @ViewInject(R.id.charge_user_image1)
    private CircleImage charge_image1;
    @ViewInject(R.id.delete1)
    private ImageView delete1;
    @ViewInject(R.id.charge_user_name1)
    private TextView charge_name1;

    @ViewInject(R.id.charge_user_image2)
    private CircleImage charge_image2;
    @ViewInject(R.id.delete2)
    private ImageView delete2;
    @ViewInject(R.id.charge_user_name2)
    private TextView charge_name2;

    @ViewInject(R.id.charge_user_image3)
    private CircleImage charge_image3;
    @ViewInject(R.id.delete3)
    private ImageView delete3;
    @ViewInject(R.id.charge_user_name3)
    private TextView charge_name3;

    @ViewInject(R.id.charge_user_image4)
    private CircleImage charge_image4;
    @ViewInject(R.id.delete4)
    private ImageView delete4;
    @ViewInject(R.id.charge_user_name4)
    private TextView charge_name4;

    @ViewInject(R.id.charge_user_image5)
    private CircleImage charge_image5;
    @ViewInject(R.id.delete5)
    private ImageView delete5;
    @ViewInject(R.id.charge_user_name5)
    private TextView charge_name5;

    @ViewInject(R.id.charge_user_image6)
    private CircleImage charge_image6;
    @ViewInject(R.id.delete6)
    private ImageView delete6;
    @ViewInject(R.id.charge_user_name6)
    private TextView charge_name6;
    /**
     * Replaced by the org tree parsed in getOrgName's success callback.
     */
    List<TreeListNewEntity> treeEny = new ArrayList<>();


    private BitmapUtils mBitmapUtils;

    /**
     * Approver chosen for each of the six slots, with slot n filled by request code 99+n. Only
     * element 0 is ever read. onActivityResult swaps in the whole list from the result intent
     * instead of adding to it. An empty list means the slot is unset, which isV rejects (slot 3
     * only when rbMan is checked).
     */
    List<ContactUserInfo> mExecuterlist1 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist2 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist3 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist4 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist5 = new ArrayList<>();
    List<ContactUserInfo> mExecuterlist6 = new ArrayList<>();

    /**
     * Used by the callbacks and the popup wherever a Context is needed outside an Activity method.
     */
    Context context = this;
    /**
     * Holds the applicant's name, written by getDetailInfo from the server's true_name rather than
     * typed in; it is sent as user_name.
     */
    @ViewInject(R.id.et_pos_name)
    private EditText et_pos_name;
    /**
     * Despite its name, this field carries the leave reason: isV demands it, and getFormData and
     * createBitmap send it as gone_reason.
     */
    @ViewInject(R.id.et_transferred_post)
    private EditText et_transferred_post;
    @ViewInject(R.id.et_department)
    private TextView et_department;
    @ViewInject(R.id.sure)
    private TextView confirm;
    /**
     * rbMan (rb_yes) and rbWoman (rb_no) work as a yes/no pair. rbMan checked sends "是" as is_reg
     * and makes slot 3 mandatory; otherwise "否" is sent.
     */
    @ViewInject(R.id.rb_yes)
    private RadioButton rbMan;
    @ViewInject(R.id.rb_no)
    private RadioButton rbWoman;
    /**
     * Free text sent as ser_tel in both the JSON form and the rendered form image.
     */
    @ViewInject(R.id.et_memo)
    private EditText et_memo;
    @ViewInject(R.id.ll_leave_office_3)
    private LinearLayout ll_leave_office_3;


    private GridPhotoAdapter picAdapter;

    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
    private List<Contact> mSenderContacts = new ArrayList<>();
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();
    /**
     * Attachments built from successful uploads. The confirm handler clears it before each
     * submission, so a retry never resends earlier attachments; requestApprove turns it into
     * attachment_list.
     */
    private List<Attachment> imgUrls = new ArrayList<>();
    Dialog loadingDialog;

    PopupWindow popupWindow;

    /**
     * File path of the form image rendered by createBitmap. uploadImage compares against it to tag
     * that upload with source_type 0, and the confirm handler removes the previous value from
     * mList before rendering a new one.
     */
    private String path;
    /**
     * Queue of file paths that uploadImage sends in index order. Before uploading, the confirm
     * handler strips the old form image and any "add" entry, then appends the freshly rendered
     * form path.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> rankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and binds the @OnClick methods. It must run before init,
        // which calls methods on the injected radio buttons.
        ViewUtils.inject(this);
        init();
        mTitle.setText(getResources().getString(R.string.leave_office_report));

        // Created before getOrgName starts, because that request's callbacks call dismiss on it.
        loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");

        getOrgName();
    }

    /**
     * Emptying the list in place marks slot 1 unset, so isV blocks submission until a new approver
     * is picked. The avatar, delete icon and name are reset to match.
     */
    @OnClick({R.id.delete1})
    private void onDeleteClick1(View v) {

        mExecuterlist1.clear();
        charge_image1.setVisibility(View.GONE);
        delete1.setVisibility(View.GONE);

        charge_name1.setText("");


    }

    /**
     * Same reset for slot 2; the pattern repeats for slots 3 to 6 below.
     */
    @OnClick({R.id.delete2})
    private void onDeleteClick2(View v) {

        mExecuterlist2.clear();
        charge_image2.setVisibility(View.GONE);
        delete2.setVisibility(View.GONE);

        charge_name2.setText("");
    }

    @OnClick({R.id.delete3})
    private void onDeleteClick3(View v) {

        mExecuterlist3.clear();
        charge_image3.setVisibility(View.GONE);
        delete3.setVisibility(View.GONE);

        charge_name3.setText("");
    }

    @OnClick({R.id.delete4})
    private void onDeleteClick4(View v) {

        mExecuterlist4.clear();
        charge_image4.setVisibility(View.GONE);
        delete4.setVisibility(View.GONE);

        charge_name4.setText("");


    }


    @OnClick({R.id.delete5})
    private void onDeleteClick5(View v) {

        mExecuterlist5.clear();
        charge_image5.setVisibility(View.GONE);
        delete5.setVisibility(View.GONE);

        charge_name5.setText("");
    }

    @OnClick({R.id.delete6})
    private void onDeleteClick6(View v) {

        mExecuterlist6.clear();
        charge_image6.setVisibility(View.GONE);
        delete6.setVisibility(View.GONE);

        charge_name6.setText("");
    }


    /**
     * Prepares the image loader used for approver avatars, seeds the placeholder list, wires the
     * yes/no buttons and starts the profile fetch.
     */
    private void init() {

        mBitmapUtils = Util.getBitmapUtils(this);

        initGridviewData();
        // Each button unchecks the other on click, and shows or hides ll_leave_office_3. This
        // matches isV, which requires slot 3 only while rbMan is checked.
        rbMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbWoman.setChecked(false);
                ll_leave_office_3.setVisibility(View.VISIBLE);
            }
        });
        rbWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbMan.setChecked(false);
                ll_leave_office_3.setVisibility(View.GONE);
            }
        });

        getDetailInfo();
    }

    /**
     * 初始化GridView数据
     */
    private void initGridviewData() {
        // Leaves exactly one empty PersonSelected entry, whatever the list held before.
        mSenderSelecteds.clear();
        mSenderSelecteds.add(new PersonSelected());
    }


    /**
     * Tapping the unsuffixed name view opens the contact picker with executer_type 2 under request
     * code 100. The result lands in mExecuterlist1 and shows in charge_image1 and charge_name1.
     * Each following handler shifts both by one: view k uses code 100+k and fills slot k+1.
     */
    @OnClick({R.id.charge_user_name})
    private void onChargeClick1(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick({R.id.charge_user_name1})
    private void onChargeClick2(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);

    }

    @OnClick({R.id.charge_user_name2})
    private void onChargeClick3(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);

    }

    @OnClick({R.id.charge_user_name3})
    private void onChargeClick4(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }

    @OnClick({R.id.charge_user_name4})
    private void onChargeClick5(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }

    @OnClick({R.id.charge_user_name5})
    private void onChargeClick6(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 105);
    }

    /**
     * The avatar views open the same picker with the same request codes as the name views in the
     * same position, so tapping either one refills the same slot.
     */
    @OnClick({R.id.charge_user_image})
    private void onChargeuserClick1(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 100);
    }

    @OnClick({R.id.charge_user_image1})
    private void onChargeuserClick2(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 101);

    }

    @OnClick({R.id.charge_user_image2})
    private void onChargeuserClick3(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 102);

    }

    @OnClick({R.id.charge_user_image3})
    private void onChargeuserClick4(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 103);
    }

    @OnClick({R.id.charge_user_image4})
    private void onChargeuserClick5(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 104);
    }

    @OnClick({R.id.charge_user_image5})
    private void onChargeuserClick6(View v) {
        Intent intent = new Intent();
        intent.setClass(this, MailListActivity.class);
        intent.putExtra("executer_type", 2);
        startActivityForResult(intent, 105);
    }


    @OnClick({R.id.ll_back})
    private void setBackClick(View v) {
        finish();
    }

    /**
     * The button is disabled while validation and the confirm popup run. Each isV failure branch,
     * the popup's cancel button and its dismiss listener turn it back on.
     */
    @OnClick({R.id.sure})
    private void setSendClick(View v) {
        confirm.setEnabled(false);
        if (isV()) {
            showDialog();
        }
    }


    /**
     * Checks the inputs in a fixed order. The first missing item gets a toast, re-enables the
     * button and returns false. Example: slots 1 and 2 are set and rbMan is unchecked, so an empty
     * slot 3 is skipped and slot 4 is checked next. An empty et_pos_name means the profile fetch
     * never filled it, which is why its message is about failing to get the applicant.
     */
    private boolean isV() {
        if (mExecuterlist1.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择部门负责人");
        } else if (mExecuterlist2.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择财务处");
        } else if (mExecuterlist3.size() == 0 && rbMan.isChecked()) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择教务处");
        } else if (mExecuterlist4.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择国资处");
        } else if (mExecuterlist5.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择图书馆(数信中心)");
        } else if (mExecuterlist6.size() == 0) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请选择人事处");
        } else if (et_pos_name.getText().toString().isEmpty()) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "申请人获取失败");
        } else if (et_transferred_post.getText().toString().isEmpty()) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请输入离职原因");
        } else if (et_department.getText().toString().isEmpty()) {
            confirm.setEnabled(true);
            ToastUtils.show(this, "请输入所属部门");
        } else {

            return true;
        }
        return false;
    }

    /**
     * Fetches the current user's profile and prefills the applicant name and the first
     * organisation's name as the department. Both are written only when userOrgList is non-empty.
     * A missing or empty list leaves both fields blank, and isV then refuses to submit.
     */
    private void getDetailInfo() {
        String url = UrlUtils.getUrl("getuserinformation", AppLoader.getmUserInfo().getUser_id());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    UserInfoData indata = new Gson().fromJson(responseInfo.result, UserInfoData.class);
                    // The name is set inside the same check as the department, so a user with no
                    // organisation gets neither.
                    if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
                        et_department.setText(((UserOrgInfo) indata.getData().getUserOrgList().get(0)).getOrg_name());
                        et_pos_name.setText(indata.getData().getTrue_name());

                    }
                } else {
                    // Server-side failures show the parsed message; transport failures below show
                    // the library's message.
                    ToastUtils.show(NewLeaveOfficeReportActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(NewLeaveOfficeReportActivity.this, msg);

            }
        });
    }

    /**
     * Builds audit_person from slot 1 (department head) only. It reads element 0 without a size
     * check, so it relies on isV having confirmed that mExecuterlist1 is non-empty.
     */
    private JSONObject getPersonObject() {
        JSONObject map = new JSONObject();
        try {
            map.put("executer_id", mExecuterlist1.get(0).getId());
            map.put("executer_name", mExecuterlist1.get(0).getName());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Maps each Attachment to a JSON object with five keys, in list order. Any JSONException makes
     * the whole result null rather than a partly filled array.
     */
    private JSONArray getAttachment(List<Attachment> lists) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            for (Attachment itemList : lists) {
                JSONObject map = new JSONObject();
                map.put("attach_name", itemList.getAttach_name());
                map.put("attach_suffix", itemList.getAttach_suffix());
                map.put("attach_url", itemList.getAttach_url());
                map.put("source_type", itemList.getSource_type());
                map.put("created_time", itemList.getCreated_time());
                jsonArray.put(map);
            }
        } catch (JSONException e) {
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Uploads one queued file, then chains to the next index from its own callback, so uploads run
     * strictly one after another. Non-image files go to the file endpoint with ID=oa_file. Images
     * are first passed through PictureUtil.bitmapToFile and go to the picture endpoint with
     * ID=oa_pic.
     */
    private void uploadImage(final String imageFilePath, final int index) {
        File file;
        long current = System.currentTimeMillis();
        String format;
        String url;
        if (!Util.isImage(imageFilePath)) {
            format = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
            url = UrlUtils.getUploadFileUrl();
            file = new File(imageFilePath);
        } else {
            format = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
            url = UrlUtils.getUploadUrl();
            file = PictureUtil.bitmapToFile(imageFilePath);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // The signature is the MD5 of the user id, secret and timestamp formatted into the
        // query-style string. The same `current` value is sent as t, so the signed timestamp and
        // the sent one always match.
        params.addBodyParameter("s", MD5.encrypt(String.format(format, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(current))));
        params.addBodyParameter("t", String.valueOf(current));
        params.addBodyParameter("file", file);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Gson gson = new Gson();
                // State 1 means success; only then is an Attachment recorded for this file.
                UploadInfo uploadInfo = gson.fromJson(responseInfo.result, UploadInfo.class);
                if (uploadInfo.getState() == 1) {
                    Attachment attachment = new Attachment();
                    attachment.setAttach_name(uploadInfo.getName());
                    attachment.setAttach_suffix(uploadInfo.getExt());
                    attachment.setAttach_url(uploadInfo.getUrl());
                    // The rendered form image is tagged source_type 0 and every other file 1.
                    if (imageFilePath.equals(path)) {
                        attachment.setSource_type(0);
                    } else {
                        attachment.setSource_type(1);
                    }

                    imgUrls.add(attachment);
                    // The last index triggers submission whether its upload succeeded or not.
                    // Example: mList has 2 paths; index 0 succeeds and chains to index 1; index 1
                    // fails with state 0, shows a toast, and then calls requestApprove carrying
                    // the one attachment collected.
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                } else {
                    ToastUtils.show(NewLeaveOfficeReportActivity.this, "上传失败,index=" + index + Parser.getMsg(responseInfo.result));
                    if (index == mList.size() - 1) {
                        requestApprove();
                    }
                }
                // This branch and the last-index check above never both fire, so each upload chain
                // ends in exactly one requestApprove.
                if (index < mList.size() - 1) {
                    uploadImage(mList.get(index + 1), index + 1);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A transport failure skips to the next file. If it was the last file, nothing is
                // submitted: the loading dialog closes and the button is re-enabled so the user
                // can retry.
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
     * Sends the approval request. It carries the current user, the fixed audit type "24", slot 1
     * as audit_person, the JSON form from getFormData as audit_resignation_sign, and the uploaded
     * attachments. Every other list parameter is sent as an empty string.
     */
    private void requestApprove() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
        params.addBizParam("u_id", userInfo.getUser_id());
        params.addBizParam("u_name", userInfo.getTrue_name());
        params.addBizParam("title", "");
        params.addBizParam("content", "");
        params.addBizParam("audit_type_id", "24");
        params.addBizParam("audit_person", getPersonObject());
        params.addBizParam("audit_receiver_list", "");
        params.addBizParam("attachment_list", "");
        params.addBizParam("audit_receiver_org_list", "");
        params.addBizParam("audit_resignation_sign", getFormData() == null ? "" : getFormData());
        params.addBizParam("audit_related_list", "");
        // Added after the earlier empty attachment_list entry; with no uploads it stays an empty
        // string instead of an empty array.
        params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");

        String url = UrlUtils.getUrl("requestApprove");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both outcomes close the loading dialog and re-enable the button. Only a reply
                // that Parser accepts shows the toast, sets RESULT_OK and closes the screen; any
                // other reply just leaves the form open.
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
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
            }
        });
    }

    /**
     * Loads the user's organisation tree, with u_id put in the query string, and keeps the parsed
     * list in treeEny. Its callbacks also close the loading dialog and re-enable the button.
     */
    private void getOrgName() {
        HttpUtils httpUtils = new HttpUtils();
        ParamUtils params = new ParamUtils();
        UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
        String url = UrlUtils.getUrl("getOrgTreeListNew") + "?u_id=" + userInfo.getUser_id();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                confirm.setEnabled(true);
                if (Parser.isSuccess(responseInfo)) {
                    treeEny = Parser.toListEntity(responseInfo, TreeListNewEntity.class);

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
     * Builds the resignation JSON from the form fields plus each slot's approver id, using "" for
     * any empty slot. A JSONException is swallowed, and whatever keys were already added are
     * returned.
     */
    private JSONObject getFormData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", et_pos_name.getText().toString());
            jsonObject.put("is_reg", rbMan.isChecked() ? "是" : "否");
            jsonObject.put("department", et_department.getText().toString());
            jsonObject.put("gone_reason", et_transferred_post.getText().toString());
            jsonObject.put("ser_tel", et_memo.getText().toString());
            jsonObject.put("dpt_leader", mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId() : "");
            jsonObject.put("finance_leader", mExecuterlist2.size() > 0 ? mExecuterlist2.get(0).getId() : "");
            jsonObject.put("edu_leader", mExecuterlist3.size() > 0 ? mExecuterlist3.get(0).getId() : "");
            jsonObject.put("so_leader", mExecuterlist4.size() > 0 ? mExecuterlist4.get(0).getId() : "");
            jsonObject.put("dc_leader", mExecuterlist5.size() > 0 ? mExecuterlist5.get(0).getId() : "");
            jsonObject.put("personnel_leader", mExecuterlist6.size() > 0 ? mExecuterlist6.get(0).getId() : "");
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * Calls finish 500 ms later through a Handler bound to the calling thread's Looper, so the
     * success toast appears before the screen closes.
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
     * Shows a centred confirm popup 80% of the screen wide. On a 1080-pixel-wide display that is
     * (int)(1080 * 0.8) = 864 pixels; the height wraps its content.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(R.id.activity_newapproval);
        WindowManager wManager = ((Activity) context).getWindowManager();
        int screenWdith = wManager.getDefaultDisplay().getWidth();

        popupWindow = new PopupWindow(view, (int) (screenWdith * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_sure = (TextView) view.findViewById(R.id.confirm);
        TextView tv_Cancel = (TextView) view.findViewById(R.id.cancel);
        tv_title.setText("确定提交审批？");

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                confirm.setEnabled(true);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The old form path is removed before createBitmap overwrites
                // `path`, so a retry does not upload a stale form image. The new path is added
                // afterwards, and only if it is not already queued.
                confirm.setEnabled(false);
                popupWindow.dismiss();
                loadingDialog.show();
                imgUrls.clear();
                mList.remove(path);
                createBitmap();
                mList.remove("add");
                if (!mList.contains(path)) {
                    mList.add(path);
                }

                // With nothing queued, the request is sent with no attachments. Otherwise the
                // upload chain starts at index 0 and calls requestApprove itself.
                if (mList.size() == 0) {
                    requestApprove();
                } else {
                    uploadImage(mList.get(0), 0);
                }
            }
        });
        // Paired with restoreBackground in the dismiss listener, which runs however the popup
        // closes.
        PopupWindowUtil.setBackground(this);
        // A background drawable is set so that touches outside the popup, together with
        // setOutsideTouchable and setFocusable below, can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.restoreBackground(NewLeaveOfficeReportActivity.this);
                confirm.setEnabled(true);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @OnClick({R.id.graduation})
    private void OnClickGraduation(View v) {
        KeyBoardUtils.closeAllKeybord(this);
        pvTime1.setTitleText("选择到校工作时间");
        pvTime1.show(v);
    }

    @OnClick({R.id.start_date})
    private void OnClickStartDate(View v) {
        KeyBoardUtils.closeAllKeybord(this);
        pvTime2.setTitleText("选择出生日期");
        pvTime2.show(v);
    }

    private TimePickerView pvTime1;
    private TimePickerView pvTime2;

    /**
     * Copies the same form fields as getFormData, leaving out the approvers, into a
     * LeaveReportForm. FormUtil renders it to an image file, and its path becomes the form upload.
     */
    private void createBitmap() {
        LeaveReportForm leaveOfficeReportForm = new LeaveReportForm();
        leaveOfficeReportForm.setUser_name(et_pos_name.getText().toString());
        leaveOfficeReportForm.setDepartment(et_department.getText().toString());
        leaveOfficeReportForm.setIs_reg(rbMan.isChecked() ? "是" : "否");
        leaveOfficeReportForm.setGone_reason(et_transferred_post.getText().toString());
        leaveOfficeReportForm.setSer_tel(et_memo.getText().toString());
        path = FormUtil.getLeaveOfficeReportBitmap(this, leaveOfficeReportForm);
    }

    /**
     * Logs the date's epoch milliseconds, then formats it as four-digit year, month and day joined
     * by hyphens.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A back key-down finishes the activity directly; the event is still passed on to the
     * superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 人员选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request codes 100 to 105 map to slots 1 to 6, and each reads
        // a serialized contact list from the "select_contact" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    mExecuterlist1 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");

                    // The field has already been replaced by the extra at this point. A null or
                    // empty result returns before any of the slot's views change.
                    if (mExecuterlist1 == null || mExecuterlist1.size() == 0)
                        return;
                    charge_image1.setVisibility(View.VISIBLE);
                    delete1.setVisibility(View.VISIBLE);

                    if (mExecuterlist1.size() != 0) {
                        charge_image1.setVisibility(View.VISIBLE);
                        delete1.setVisibility(View.VISIBLE);

                        // Only the first contact is shown: its avatar is loaded into the circle
                        // image and its name into the label.
                        mBitmapUtils.display(charge_image1, mExecuterlist1.get(0).getAvatar());
                        charge_name1.setText(mExecuterlist1.get(0).getName());
                    }
                    break;
                case 101:
                    mExecuterlist2 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist2 == null || mExecuterlist2.size() == 0)
                        return;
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
                    if (mExecuterlist3 == null || mExecuterlist3.size() == 0)
                        return;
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
                    if (mExecuterlist4 == null || mExecuterlist4.size() == 0)
                        return;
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
                    if (mExecuterlist5 == null || mExecuterlist5.size() == 0)
                        return;
                    charge_image5.setVisibility(View.VISIBLE);
                    delete5.setVisibility(View.VISIBLE);
                    if (mExecuterlist5.size() != 0) {
                        charge_image5.setVisibility(View.VISIBLE);
                        delete5.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image5, mExecuterlist5.get(0).getAvatar());
                        charge_name5.setText(mExecuterlist5.get(0).getName());
                    }
                    break;
                case 105:
                    // Slot 6 follows the same pattern as the cases above, using request code 105.
                    mExecuterlist6 = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    if (mExecuterlist6 == null || mExecuterlist6.size() == 0)
                        return;
                    charge_image6.setVisibility(View.VISIBLE);
                    delete6.setVisibility(View.VISIBLE);
                    if (mExecuterlist6.size() != 0) {
                        charge_image6.setVisibility(View.VISIBLE);
                        delete6.setVisibility(View.VISIBLE);
                        mBitmapUtils.display(charge_image6, mExecuterlist6.get(0).getAvatar());
                        charge_name6.setText(mExecuterlist6.get(0).getName());
                    }
                    break;


            }

        }

    }

}
