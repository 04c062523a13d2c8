/*
 * Shows one level of an organisation tree and the people in it, and lets the user mark
 * organisations and people as chosen. onResume sends two GET requests at once: one fills list with
 * the child organisations of orgCode for organizationAdapter, and the other fills
 * mContactUserInfos with a page of people, sorted by pinyin, for contactThirdLevelAdapter. Both
 * lists are first marked from the host ContactsActivity's contacts and mChoose lists. The public
 * choose methods write toggles back into those same activity lists, so every screen the activity
 * reaches sees one selection. The shared loading dialog closes once both flags f1 and f2 are set.
 */
package com.norvedor.smarteducation.frament;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactBaseActivity;
import com.norvedor.smarteducation.activity.ContactDetailActivity;
import com.norvedor.smarteducation.activity.ContactFirstLevelActivity;
import com.norvedor.smarteducation.activity.ContactThirdLevelActivity;
import com.norvedor.smarteducation.activity.ContactsActivity;
import com.norvedor.smarteducation.adapter.ContactFirstLevelAdapter;
import com.norvedor.smarteducation.adapter.ContactThirdLevelAdapter;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserData;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.PinyinUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentContacts extends BaseFragment implements AdapterView.OnItemClickListener {


    @ViewInject(R.id.listview)
    private NoScroolListView listview;
    @ViewInject(R.id.listview_contacts)
    private NoScroolListView listview_contacts;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout;
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView;
    /**
     * Host activity that owns the shared selection lists; set in onActivityCreated, and the cast
     * fails unless the fragment is attached to a ContactsActivity.
     */
    private ContactsActivity activity;

    /**
     * Page number for the people request; nothing here changes it from 1, so each load clears and
     * refills mContactUserInfos.
     */
    private int page = 1;
    /**
     * Value of the "contacts_from" extra; 1 makes a tap on a person open their detail page, and it
     * is passed on to both adapters and to launched screens.
     */
    private int mfrom;
    /**
     * Sent as the "Strlist" extra to the next level; nothing in this class adds to it.
     */
    private List<String> Strlist = new ArrayList<String>();
    ContactFirstLevelAdapter organizationAdapter;
    /**
     * Last parsed organisation list; it holds the same Contact objects as list, so toggling
     * mSelect here in chooseOrganzation shows in organizationAdapter.
     */
    private List<Contact> mContacts = new ArrayList<>();
    private Dialog dialog;
    /**
     * Completion flags of the organisation request (f1) and the people request (f2); the dialog is
     * dismissed only when both are true.
     */
    private boolean f1 = false, f2 = false;
    private Dialog netDialog;
    private Contact contact = new Contact();
    private String orgCode = "001";//机构编号
    private String depth = "1";//深度，部门
    private int type;
    /**
     * Backing list of organizationAdapter, cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    List<Contact> list = new ArrayList<Contact>();
    ContactUserData userData;
    /**
     * Backing list of contactThirdLevelAdapter; like list, it is changed in place and never
     * replaced.
     */
    List<ContactUserInfo> mContactUserInfos = new ArrayList<>();
    List<ContactUserInfo> mChoose = new ArrayList<ContactUserInfo>();
    ContactThirdLevelAdapter contactThirdLevelAdapter;
    UserInfo info;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=(ContactsActivity) getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the layout root's layout parameters.
        View  view=inflater.inflate(R.layout. fragment_department_contacts,null);
        // Fills the @ViewInject fields from this view; they stay null until this runs, and
        // initData in onViewCreated depends on them.
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from a launched level reloads both lists and
        // reapplies the activity's current selection marks.
        getContactsFirstLevel();
        getContactList(1);
    }

    private void initData() {
        // mfrom and type come from the host activity's intent and default to 0 when the extras are
        // absent.
        mfrom = getActivity().getIntent().getIntExtra("contacts_from", 0);
        type = getActivity().getIntent().getIntExtra("executer_type", 0);
        dialog = DialogUtil.getprocessDialog(getActivity(), "正在加载...");
        info = AppLoader.getInstance().getmUserInfo();

        //////////////////组织/////////////////////////
        organizationAdapter = new ContactFirstLevelAdapter(list, getActivity(), mfrom, contact.mSelect, type);
        listview.setAdapter(organizationAdapter);
        listview.setOnItemClickListener(this);

        //////////////////联系人/////////////////////////
        contactThirdLevelAdapter=new ContactThirdLevelAdapter(mContactUserInfos,(ContactBaseActivity)getActivity(),mfrom,contact.mSelect);
        listview_contacts.setAdapter(contactThirdLevelAdapter);

    }

    /**
     * 获取联系人机构信息
     */
    private void getContactsFirstLevel() {
        // The flag is reset only when this call opens the dialog; if the dialog is already
        // showing, f1 keeps its old value.
        if (!dialog.isShowing()) {
            dialog.show();
            f1 = false;
        }
        // orgCode stays "001" in this class, so this asks for the children of that code on every
        // load.
        String url = UrlUtils.getUrl("getcontacts") + "?code=" + orgCode;
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url
                , ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Set before the success check, so a response that reports a server error
                        // still counts as finished when deciding to close the dialog.
                        f1 = true;
                        if (f1 && f2) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        if (Parser.isSuccess(responseInfo)) {
                            list.clear();
                            mContacts = Parser.toListEntity(responseInfo, Contact.class);
                            // Marks entries already in activity.contacts before they reach the
                            // adapter, so earlier picks stay highlighted after a reload.
                            selectmChoosedOgniztion(mContacts);
                            list.addAll(mContacts);
                            organizationAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        f1 = true;
                        if (f1 && f2) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        ToastUtils.show(getActivity(), msg);
                    }
                });
    }

    /**
     * 获取联系人信息
     */
    private void getContactList(int depth) {
        // Same dialog check as the organisation request; when that request has just opened the
        // dialog, this branch is skipped and f2 is not reset.
        if (!dialog.isShowing()) {
            dialog.show();
            f2 = false;
        }
        // The depth parameter hides the depth field, and onResume passes 1; the page size is 30.
        String url = UrlUtils.getUrl("getcontactlist",
                page,
                30,
                orgCode,
                depth,
                info.getUser_id()
        ) + "&only=true";
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                url, ParamUtils.getBaseRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        f2 = true;
                        if (f1 && f2) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        if (Parser.isSuccess(responseInfo)) {
                            userData = Parser.toDataEntity(responseInfo, ContactUserData.class);
                            if (userData != null) {
                                // On page 1 the old entries are dropped, and any later page would
                                // be appended instead.
                                if (page == 1)
                                    mContactUserInfos.clear();
                                mContactUserInfos.addAll(userData.getList());
                                String pinyin;
                                // Pinyin is recomputed for every entry before sorting, because
                                // Collections.sort uses ContactUserInfo's own ordering.
                                for (int i = 0; i < mContactUserInfos.size(); i++) {
                                    pinyin = mContactUserInfos.get(i).getName();
                                    mContactUserInfos.get(i).setPingyin(PinyinUtil.getPinyin(pinyin));
                                }
                                Collections.sort(mContactUserInfos);
                                // Re-marks people whose id appears in activity.mChoose, since
                                // newly parsed objects arrive unselected.
                                selectmChoosedPerson();
                                contactThirdLevelAdapter.notifyDataSetChanged();
                            }
                            // Set again on each successful response, replacing the earlier
                            // listener; position indexes the sorted mContactUserInfos.
                            listview_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                   if(mfrom==1) {
                                       Intent intent=new Intent();
                                       intent.setClass(getActivity(), ContactDetailActivity.class);
                                       intent.putExtra("account", mContactUserInfos.get(position));
                                       getActivity().startActivity(intent);
                                   }
                                }
                            });
                        } else {
                            ToastUtils.show(getActivity(), Parser.getMsg(responseInfo.result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        f2 = true;
                        if (f1 && f2) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        ToastUtils.show(getActivity(), msg);
                    }
                });
    }

    /**
     * 根据传过来的选中列表选择与选中的Person
     */
    private void selectmChoosedPerson() {
        // Matches by id rather than by object, because the chosen objects can come from another
        // screen; it only sets marks and never clears one.
        for (int i = 0; i < activity.mChoose.size(); i++) {
            for (int j = 0; j < mContactUserInfos.size(); j++) {
                if (activity.mChoose.get(i).getId().equals(mContactUserInfos.get(j).getId())) {
                    mContactUserInfos.get(j).mSelect = true;

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Routing example: allow_next false goes to the third level; allow_next true with is_last
        // true and count 5 also goes there; allow_next true with is_last false, or with is_last
        // true and count 0, goes to the first-level screen.
        if (!list.get(position).getAllow_next()) {
            intent.setClass(getActivity(), ContactThirdLevelActivity.class);
        } else if (list.get(position).getIs_last() && list.get(position).getCount() != 0) {
            intent.setClass(getActivity(), ContactThirdLevelActivity.class);
        } else {
            intent.setClass(getActivity(), ContactFirstLevelActivity.class);
        }
        intent.putExtra("organiztion", list.get(position));
        // The shared selection lists are cast to Serializable to travel as extras; because the
        // activity starts the screen with request code 32, the result goes back to the activity.
        intent.putExtra("choose_list", (Serializable) activity.mChoose);
        intent.putExtra("executer_type", type);
        intent.putExtra("organize", (Serializable) activity.contacts);
        intent.putExtra("Strlist", (Serializable) Strlist);
        intent.putExtra("contacts_from", mfrom);
        getActivity().startActivityForResult(intent, 32);
    }

    /**
     * 根据已选机构列表标记选中的机构
     */
    private List<Contact> selectmChoosedOgniztion(List<Contact> temp) {
        // Sets mSelect on each entry whose id matches a selected organisation, changing the passed
        // list itself, and returns it unchanged when nothing is selected.
        if (activity.contacts.size() != 0) {
            for (int i = 0; i < activity.contacts.size(); i++) {
                for (int j = 0; j < temp.size(); j++) {
                    if (activity.contacts.get(i).getId().equals(temp.get(j).getId())) {
                        temp.get(j).mSelect = true;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 联系人通过机构进入时机构选择与取消
     */
    public void chooseOrganzation(int position) {
        // Toggle: an unselected entry is marked and appended to activity.contacts; a selected one
        // is removed from that list by List.remove and then unmarked.
        if (!(mContacts.get(position).mSelect)) {
            mContacts.get(position).mSelect = true;
            activity.contacts.add(mContacts.get(position));
        } else {
            activity.contacts.remove(mContacts.get(position));
            mContacts.get(position).mSelect = false;
        }
        organizationAdapter.notifyDataSetChanged();
    }

    /**
     * 选择联系人
     *
     * @param position
     */
    public void choosePerson(int position) {
        // In type 2 a tap on yourself only shows a toast and leaves all selection state unchanged.
        if (!showChooseToast(type, mContactUserInfos.get(position))) {
            // Deselect path: removes the object itself from activity.mChoose, then removes the
            // first remaining entry that has the same id.
            if (mContactUserInfos.get(position).mSelect) {
                activity.mChoose.remove(mContactUserInfos.get(position));
                mContactUserInfos.get(position).mSelect = false;
                contactThirdLevelAdapter.notifyDataSetChanged();
                for (int i = 0; i < activity.mChoose.size(); i++) {
                    if (mContactUserInfos.get(position).getId().equals(activity.mChoose.get(i).getId())) {
                        activity.mChoose.remove(i);
                        break;
                    }
                }
            } else {
                mContactUserInfos.get(position).mSelect = true;
                contactThirdLevelAdapter.notifyDataSetChanged();
                // Additions go to the activity's mChoose, as do the removals above.
                activity.mChoose.add((mContactUserInfos.get(position)));
            }
            // For type 2 the activity is asked to show its confirm dialog with the updated list
            // after every toggle.
            if (type == 2)
                activity.showSuredialog(activity.mChoose);
        }
    }

    /**
     * 显示ToastUtils
     *
     * @return true 已提示不能选择自己 false 可以选择
     */
    public boolean showChooseToast(int type, ContactUserInfo userInfo) {
        // Reads the current user again from AppLoader instead of using the info field; only type 2
        // forbids choosing yourself.
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        if (type == 2 && info.getUser_id().equals(userInfo.getId())) {
            ToastUtils.show(getActivity(), "不能选择自己");
            return true;
        }
        return false;
    }
    /**
     * 恢复未选择状态
     * @param uid
     */
    public void restoreData(String uid) {
        // Clears the mark on the first person with the given id and refreshes the adapter; an
        // empty list skips the refresh, and uid must be non-null because equals is called on it.
        if (mContactUserInfos.size() != 0) {
            for (ContactUserInfo info:mContactUserInfos) {
                if (uid.equals(info.getId())) {
                    info.mSelect = false;
                    break;
                }
            }
            contactThirdLevelAdapter.notifyDataSetChanged();
        }

    }



}
