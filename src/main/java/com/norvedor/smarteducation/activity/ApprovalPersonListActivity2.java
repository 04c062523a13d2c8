/*
 * Shows the approvers and the cc recipients of one approval item, loaded by two GET requests, in
 * one XListView that switches between two tabs, and lets the user edit and save the cc recipients.
 * Init is the one place that binds a list to the view. It builds a fresh adapter and rewrites
 * allSenderlist from whatever list it is given. In edit mode the cc list ends with a 4001
 * placeholder row. The adapter's row events reach hondler, which either opens the contact picker
 * (request code 9) or deletes a row, and updateExexuter rebuilds the cc rows from the picked
 * people and organizations. Saving drops the placeholder, diffs the rows against oldList in
 * getResultlist and posts the changes with modifyOperators, which closes the screen on success.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.norvedor.smarteducation.adapter.ApprovalReceiverAdapter;
import com.norvedor.smarteducation.adapter.ApprovalReceiverAdapter2;
import com.norvedor.smarteducation.bean.ApproveSenderPerson;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Person;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批人和抄送人
 */
@ContentView(R.layout.activity_recevierlist)
public class ApprovalPersonListActivity2 extends BaseActivity {

    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;

    @ViewInject(R.id.executerlistview)
    private XListView executer_listview;

    @ViewInject(R.id.save)
    private TextView send;

    @ViewInject(R.id.public_item_1)
    private TextView mItemTitle1;

    @ViewInject(R.id.public_item_2)
    private TextView mItemTitle2;

    /**
     * Replaced by a new adapter instance on every Init call, so this field always points at the
     * adapter currently bound to the list.
     */
    private ApprovalReceiverAdapter mAdapter1;
    private ApprovalReceiverAdapter2 mAdapter2;

    /**
     * Entries are removed by id in deleteExecuter, and updateExexuter turns them into cc rows
     * placed between the organizations and the picked people.
     */
    private List<Person> mList = new ArrayList<>();
    /**
     * Rows shown on the cc tab. The loader sets it to a fresh list, and updateExexuter then clears
     * and refills it in place. In edit mode its last element is a placeholder row with no id.
     */
    private List<PersonSelected> mSenderSelecteds = new ArrayList<>();//抄送人列表
    /**
     * Cc recipients as loaded from the server. getResultlist compares the current rows against it
     * to find additions and removals, so it is the baseline for the saved diff.
     */
    private List<Person> oldList = new ArrayList<>();
    /**
     * Filled only by getSenderAuditList, with type 4002 rows that are never made deletable.
     */
    private List<PersonSelected> temp = new ArrayList<>();//审批列表

    /**
     * Organizations chosen in the contact picker. They are sent as add_receiver_org_list on save
     * and become organization rows at the top of the cc list.
     */
    private List<Contact> mSenderContacts = new ArrayList<>();

    /**
     * Mirror of the last list passed to Init, with one ContactUserInfo per row holding avatar, id
     * and name, so a placeholder row becomes an entry with a null id. The picker result also
     * replaces it wholesale.
     */
    private List<ContactUserInfo> allSenderlist = new ArrayList<>();
    String approval_id;
    UserInfo info;
    Dialog dialog;

    boolean isSender;
    /**
     * Receives the adapter's row events: arg2 4004 opens the contact picker seeded with the
     * current organizations and people, and arg2 4003 deletes the cc row at index arg1.
     */
    private Handler hondler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg2 == 4004) {
                Intent intent = new Intent();
                intent.setClass(ApprovalPersonListActivity2.this, MailListActivity.class);
                intent.putExtra("executer_type", 1);
                intent.putExtra("organize", (Serializable) mSenderContacts);
                // The last element of allSenderlist mirrors the trailing 4001 placeholder row
                // added in edit mode. It is dropped so the picker gets only real people. This
                // assumes Init was last called with the cc list while editing. It is dropped only
                // while the last entry still has no id.
                if (!allSenderlist.isEmpty() && allSenderlist.get(allSenderlist.size() - 1).getId() == null)
                    allSenderlist.remove(allSenderlist.size() - 1);
                intent.putExtra("choose_list", (Serializable) allSenderlist);
                // onActivityResult matches request code 9 to take the picker's selection.
                startActivityForResult(intent, 9);

            } else if (msg.arg2 == 4003)
                deleteExecuter(msg.arg1, 4001);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ViewUtils.inject(this);
        // The approval id read here is sent with every request this screen makes.
        approval_id = getIntent().getStringExtra("approve_item");
        isSender = getIntent().getBooleanExtra("is_speak", false);
        AppLoader.getInstance();
        // Both requests read the user id and true name from info while building their URLs, so it
        // must be set before they start.
        info = AppLoader.getmUserInfo();
        mItemTitle1.setText("审批人");
        mItemTitle2.setText("抄送人");
        // Paging and pull-to-refresh are off because each list is loaded once, in full.
        executer_listview.setPullLoadEnable(false);
        executer_listview.setPullRefreshEnable(false);
        executer_listview.setVisibility(View.VISIBLE);
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // The approver adapter is bound to the still-empty temp list first. temp stays what the
        // list shows until the cc tab is tapped.
        mAdapter1 = new ApprovalReceiverAdapter(temp, this, hondler);
        executer_listview.setAdapter(mAdapter1);
        // Both requests run in parallel and share one progress dialog, which the first response to
        // arrive dismisses. Only the approver response calls Init, so the loaded cc rows appear
        // only once the cc tab is opened.
        getSenderAuditList();
        getSenderList();
    }

    @OnClick(R.id.back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.save)
    private void onEditClick(View view) {
        // The button text doubles as the mode flag: 编辑 means view mode and a tap enters edit mode,
        // while any other text means edit mode and a tap saves.
        if (send.getText().toString().trim().equals("编辑")) {
            send.setText("保存");
            for (int i = 0; i < mSenderSelecteds.size(); i++) {
                mSenderSelecteds.get(i).setShow_delete(true);
                mSenderSelecteds.get(i).setShow_add_image(true);
            }
            // Placeholder row of type 4001 with no id, appended last. Both the save branch and
            // hondler rely on it being the final element.
            PersonSelected ps = new PersonSelected();
            ps.setIntType(4001);
            mSenderSelecteds.add(ps);
            Init(mSenderSelecteds);
        } else {
            send.setText("编辑");
            // The placeholder is removed before diffing so that its null id does not enter
            // getResultlist. This step requires the list to be in edit shape, with the placeholder
            // as its last element.
            mSenderSelecteds.remove(mSenderSelecteds.size() - 1);
            for (int i = 0; i < mSenderSelecteds.size(); i++) {
                mSenderSelecteds.get(i).setShow_delete(false);
                mSenderSelecteds.get(i).setShow_add_image(false);
            }
            Init(mSenderSelecteds);
            // The diff must be computed before modifyOperators, which reads remove_receiver_list
            // and add_receiver_list.
            getResultlist();

            modifyOperators();
        }
    }
    /**
     * 获取抄送人
     */
    private void getSenderList() {
        dialog.show();
        // The user id, name and approval id go into the URL, and the base request params are sent
        // alongside.
        String url = UrlUtils.getUrl("getapproalsenderlist", info.getUser_id(), info.getTrue_name(), approval_id);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        if (Parser.isSuccess(responseInfo)) {
                            List<ApproveSenderPerson> infoList = Parser.toListEntity(responseInfo, ApproveSenderPerson.class);
                            // A fresh list replaces any rows built before this response arrives.
                            // oldList is rebuilt from the same server rows, so the saved diff
                            // starts from the server state.
                            mSenderSelecteds = new ArrayList<>();
                            oldList = new ArrayList<>();
                            for (ApproveSenderPerson son : infoList) {
                                Person per = new Person();
                                PersonSelected selected = new PersonSelected();
                                selected.setAvatar(son.getU_head_img());
                                selected.setId(son.getU_id());
                                selected.setName(son.getU_name());
                                selected.setRead_status(son.getRead_status());
                                // Loaded cc rows are type 4001 and stay non-deletable until edit
                                // mode turns show_delete on.
                                selected.setIntType(4001);
                                selected.setShow_delete(false);
                                selected.setShow_add_image(false);
                                mSenderSelecteds.add(selected);
                                per.setId(son.getU_id());
                                per.setName(son.getU_name());
                                per.setState(son.getRead_status());
                                per.setImage(son.getU_head_img());
                                oldList.add(per);

                            }
                        } else
                            ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(responseInfo.result));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);
                        // Only a network failure shows the empty text here; a server-side error
                        // only shows its message.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("列表为空");
                    }
                });
    }

    /**
     * 获取审批人列表
     */
    private void getSenderAuditList() {
        dialog.show();
        String url = UrlUtils.getUrl("getapprovalauditlist", info.getUser_id(), info.getTrue_name(), approval_id);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        if (Parser.isSuccess(responseInfo)) {
                            List<ApproveSenderPerson> infoList = Parser.toListEntity(responseInfo, ApproveSenderPerson.class);
                            temp = new ArrayList<>();
                            for (ApproveSenderPerson son : infoList) {
                                PersonSelected selected = new PersonSelected();
                                selected.setAvatar(son.getU_head_img());
                                selected.setId(son.getU_id());
                                selected.setName(son.getU_name());
                                selected.setRead_status(son.getRead_status());
                                // Audit status is copied only onto approver rows.
                                selected.setAudit_status(son.getAudit_status());
                                selected.setShow_delete(false);
                                selected.setIntType(4002);
                                selected.setShow_add_image(false);
                                temp.add(selected);
                            }
                            // Binding temp here is what makes the approver list the first content
                            // shown.
                            Init(temp);
                        } else {
                            ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(responseInfo.result));
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setText("列表为空");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);

                    }
                });
    }

    /**
     * Rebinds by creating a new adapter each time instead of updating the old one, and rebuilds
     * allSenderlist to match the rows one for one. Edit-mode lists end with a placeholder, so
     * their size is never zero, and the empty text appears only for a truly empty list.
     */
    private void Init(List<PersonSelected> listPerson) {

        allSenderlist.clear();
        for (int i = 0; i < listPerson.size(); i++) {
            ContactUserInfo userInfo = new ContactUserInfo();
            userInfo.setAvatar(listPerson.get(i).getAvatar());
            userInfo.setId(listPerson.get(i).getId());
            userInfo.setName(listPerson.get(i).getName());
            allSenderlist.add(userInfo);
        }
        mAdapter1.listSel = listPerson;
        mAdapter1 = new ApprovalReceiverAdapter(listPerson, this, hondler);
        executer_listview.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();
        if (listPerson.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText("列表为空");
        } else
            mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 提交抄送人的修改
     */
    private void modifyOperators() {
        dialog.show();
        // The URL carries only the endpoint name; all request data travels as POST parameters.
        String url = UrlUtils.getUrl("changeapprovereceivers");
        AppLoader.getInstance();
        // Reads the current user from AppLoader again instead of using the info field.
        UserInfo info = AppLoader.getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("audit_id", approval_id);
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        paramUtils.addBizParam("remove_receiver_list", getRemoveReceiverList(remove_receiver_list));
        paramUtils.addBizParam("add_receiver_list", getAddReceiverList(add_receiver_list));
        // getOrgList gives null when no organization is chosen, so the parameter is null rather
        // than an empty array.
        paramUtils.addBizParam("add_receiver_org_list", getOrgList(mSenderContacts));
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();

                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(ApprovalPersonListActivity2.this, "成功");
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller the save succeeded. On
                    // failure the screen stays open and shows the server or network message.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(ApprovalPersonListActivity2.this, Parser.getMsg(responseInfo.result));

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(ApprovalPersonListActivity2.this, R.string.request_failed);
            }
        });

    }

    /**
     * Converts cc rows into receiver_id/receiver_name objects. An empty list gives an empty array,
     * and any JSONException gives null instead of a partial array.
     */
    private JSONArray getAddReceiverList(List<PersonSelected> conlist) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (PersonSelected info : conlist) {
                JSONObject object = new JSONObject();
                object.put("receiver_id", info.getId());
                object.put("receiver_name", info.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            array = null;
        }

        return array;
    }

    /**
     * Same shape as getAddReceiverList but reads Person fields, for the recipients being removed.
     */
    private JSONArray getRemoveReceiverList(List<Person> conlist) {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (Person info : conlist) {
                JSONObject object = new JSONObject();
                object.put("receiver_id", info.getId());
                object.put("receiver_name", info.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            array = null;
        }

        return array;
    }

    /**
     * Returns null for a null or empty list. Otherwise it builds one org_id/org_code object per
     * organization, or returns null if any step throws.
     */
    private JSONArray getOrgList(List<Contact> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray();

            for (Contact ment : list) {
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
     * getResultlist fills remove_receiver_list and add_receiver_list, and modifyOperators
     * serializes them.
     */
    List<Person> remove_receiver_list   = new ArrayList<>();
    List<PersonSelected> add_receiver_list = new ArrayList<>();
    List<PersonSelected> add_receiver_org_list = new ArrayList<>();
    /**
     * Diffs by id using HashSet.add, which returns false for an id already present. Additions are
     * PERSON rows whose id is not in oldList; removals are oldList entries whose id no longer
     * appears among the rows. Example: oldList ids A,B and rows B,C (C a person) give
     * add_receiver_list [C] and remove_receiver_list [A].
     */
    private void getResultlist() {
        Set<String> set1 = new HashSet<>();
        int i;
        for (i = 0; i < oldList.size(); i++) {

            set1.add(oldList.get(i).getId());
        }
        for (i = 0; i < mSenderSelecteds.size(); i++) {

            // Organization rows are left out here because they are sent separately through
            // mSenderContacts.
            if (mSenderSelecteds.get(i).getType() == PersonSelected.CHOOSETYPE.PERSON) {
                // Adding into set1 also keeps a second row with the same new id from being added
                // twice.
                if (set1.add(mSenderSelecteds.get(i).getId())) {
                    add_receiver_list.add(mSenderSelecteds.get(i));
                }
            }

        }
        Set<String> set2 = new HashSet<>();
        // set2 holds every current id, organizations included, so an organization sharing an old
        // id would keep that id off the removal list.
        for (i = 0; i < mSenderSelecteds.size(); i++) {

            set2.add(mSenderSelecteds.get(i).getId());
        }
        for (i = 0; i < oldList.size(); i++) {

            if (set2.add(oldList.get(i).getId())) {
                remove_receiver_list.add(oldList.get(i));
            }
        }
    }

    /**
     * Removes the cc row at position from its source list, then rebuilds every row from those
     * sources. An organization row is removed from mSenderContacts by id, any other row from
     * allSenderlist, and the id is also removed from mList. position indexes mSenderSelecteds, so
     * it must refer to the rows last passed to Init.
     */
    public void deleteExecuter(int position, int type) {

        int i;
        if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
            List<Contact> msContact = new ArrayList<Contact>();
            msContact.addAll(mSenderContacts);

            for (int i1 = 0; i1 < msContact.size(); i1++) {

                if (msContact.get(i1).getId().equals(mSenderSelecteds.get(position).getId())) {
                    mSenderContacts.remove(i1);

                }
            }
        } else {

            List<ContactUserInfo> conList = new ArrayList<ContactUserInfo>();
            conList.addAll(allSenderlist);

            for (i = 0; i < conList.size(); i++) {
                // Null ids belong to the mirrored placeholder entry and are skipped.
                if (conList.get(i).getId() != null) {
                    if (conList.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                        allSenderlist.remove(i);
                    }
                }
            }
        }
        List<Person> mPers = new ArrayList<Person>();
        mPers.addAll(mList);
        for (i = 0; i < mPers.size(); i++) {
            if (mPers.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
                mList.remove(i);
            }
        }

        // The rebuild regenerates all rows, so the placeholder is recreated at the end and the
        // list stays in edit shape after a delete.
        updateExexuter(allSenderlist, mSenderContacts, type);

    }

    /**
     * Clears mSenderSelecteds in place and refills it in a fixed order: organizations, then mList
     * people, then picked people with a non-null id. Every row is made deletable and a fresh
     * placeholder with the add image is appended, so the result is always in edit shape. Example:
     * 1 organization, empty mList and 2 people give 4 rows, the last being the placeholder.
     */
    private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, int type) {

        int i;
        mSenderSelecteds.clear();

        for (Contact contact : contacts) {

            PersonSelected selected = new PersonSelected();

            // Organization rows get the literal avatar "##" and the ORGINZATION type that
            // deleteExecuter checks.
            selected.setAvatar("##");
            selected.setId(contact.getId());
            selected.setName(contact.getName());
            selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
            mSenderSelecteds.add(selected);
        }
        for (Person person : mList) {

            PersonSelected selected = new PersonSelected();
            selected.setAvatar(person.getImage());
            selected.setId(person.getId());
            selected.setName(person.getName());
            selected.setShow_delete(false);
            mSenderSelecteds.add(selected);
        }
        for (ContactUserInfo info : mContactUserInfos) {

            PersonSelected selected = new PersonSelected();
            // Null-id entries, such as the mirrored placeholder, are skipped so that a second
            // placeholder is not added.
            if (info.getId() != null) {
                selected.setAvatar(info.getAvatar());
                selected.setId(info.getId());
                selected.setName(info.getName());
                selected.setType(PersonSelected.CHOOSETYPE.PERSON);
                mSenderSelecteds.add(selected);
            }

        }

        for (i = 0; i < mSenderSelecteds.size(); i++) {

            mSenderSelecteds.get(i).setShow_delete(true);
        }

        PersonSelected psd = new PersonSelected();
        psd.setShow_add_image(true);
        psd.setIntType(4001);
        mSenderSelecteds.add(psd);

        Init(mSenderSelecteds);
    }

    /**
     * Approver tab: hides the edit button, since only cc recipients can be changed, and rebinds
     * temp, which also rewrites allSenderlist with the approvers.
     */
    @OnClick(R.id.public_item_1)
    private void onItem1Click(View v) {

        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
        mItemTitle1.setBackgroundResource(R.drawable.textview_white_round_bg_left);
        mItemTitle2.setBackgroundColor(0);
        send.setVisibility(View.GONE);
        Init(temp);
    }

    /**
     * Cc tab: resets the button to 编辑 and rebinds the cc rows, which makes allSenderlist hold the
     * cc people again before any picker launch.
     */
    @OnClick(R.id.public_item_2)
    private void onItem2Click(View v) {
        mItemTitle1.setTextColor(Color.parseColor(getResources().getString(R.color.white)));
        mItemTitle2.setTextColor(Color.parseColor(getResources().getString(R.color.title_bg)));
        mItemTitle1.setBackgroundColor(0);
        mItemTitle2.setBackgroundResource(R.drawable.textview_white_round_bg_right);
        send.setVisibility(View.VISIBLE);
        send.setText("编辑");
        Init(mSenderSelecteds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 9) {

            // A missing extra means nothing was chosen in that group, so the matching list is
            // cleared. Returned lists replace the fields outright.
            if (data.getSerializableExtra("select_contact") != null)
                allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
            else
                allSenderlist.clear();
            if (data.getSerializableExtra("organize") != null) {
                mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
            } else {
                mSenderContacts.clear();
            }

            updateExexuter(allSenderlist, mSenderContacts, 4001);
            // The check uses the source lists because the rebuilt rows always include the
            // placeholder, so Init never shows the empty text after updateExexuter. This branch
            // sets a separate 没有抄送人 message.
            if (allSenderlist.size() == 0 && mSenderContacts.size() == 0) {
                mEmptyView.setText("没有抄送人");
                mEmptyView.setVisibility(View.VISIBLE);
            } else
                mEmptyView.setVisibility(View.GONE);
        }

    }

}
