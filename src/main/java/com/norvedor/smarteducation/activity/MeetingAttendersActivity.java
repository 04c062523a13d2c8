/*
 * Shows the attendees of one meeting, given by an AttendeeDetail extra, in a grid and lets them be
 * edited. Two lists are kept: datalist holds the attendees from the server, and list is what the
 * adapter shows. In edit mode list is a blank placeholder Attendee at index 0 followed by
 * datalist. The edit/save button toggles the static MeetingAttendersAdapter.editMode and rebuilds
 * list. In edit mode, tapping the placeholder opens contact selection; the picked contacts are
 * posted as new attendees and the list is then reloaded. deleteUser posts a removal and, on
 * success, drops the entry from both lists.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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
import com.norvedor.smarteducation.adapter.MeetingAttendersAdapter;
import com.norvedor.smarteducation.bean.Attendee;
import com.norvedor.smarteducation.bean.AttendeeDetail;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_meeting_attenders)
public class MeetingAttendersActivity extends BaseActivity {
    @ViewInject(R.id.sender_gridview)
    private GridView sender_gridview;
    @ViewInject(R.id.tv_public_title)
    private TextView title;
    @ViewInject(R.id.tv_public_send)
    private TextView send;

    MeetingAttendersAdapter adapter;
    /**
     * The adapter's backing list; it is rebuilt in place with clear and addAll rather than
     * reassigned, since this object is the one given to the adapter.
     */
    List<Attendee> list = new ArrayList<Attendee>();
    /**
     * Server attendees only, never the placeholder; replaced by a new list on each successful
     * load.
     */
    List<Attendee> datalist = new ArrayList<Attendee>();

    AttendeeDetail detail;
    Dialog dialog;
    List<ContactUserInfo> contacts = new ArrayList<ContactUserInfo>();

    String app_id = "12345";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        title.setText("参会人员");
        send.setVisibility(View.VISIBLE);
        send.setText("编辑");
        dialog = DialogUtil.getprocessDialog(this, "请稍后...");
        // getAttenders runs at the end of init and reads detail's id, so this extra has to be
        // present.
        detail = (AttendeeDetail) getIntent().getSerializableExtra(Const.MEETING_DATA);
        adapter = new MeetingAttendersAdapter(list, MeetingAttendersActivity.this);
        sender_gridview.setAdapter(adapter);
        sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 编辑模式下第一项为添加按钮
                if (MeetingAttendersAdapter.editMode) {
                    // Only position 0, the placeholder, reacts, and only in edit mode; other cells
                    // do nothing on tap here.
                    if (arg2 == 0) {
                        Intent intent = new Intent();
                        intent.setClass(MeetingAttendersActivity.this, MailListActivity.class);
                        intent.putExtra("executer_type", 1);
                        // Request code 10 is the one onActivityResult handles.
                        startActivityForResult(intent, 10);
                    }
                }
            }
        });
        getAttenders();
    }

    @OnClick(R.id.bt_back)
    private void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_send)
    private void onEditClick(View view) {
        // The button's current text holds the mode: "编辑" means view mode, so a tap switches to
        // edit mode and shows "保存".
        if (send.getText().toString().equals("编辑")) {
            send.setText("保存");
            MeetingAttendersAdapter.editMode = true;
            list.clear();
            // Blank placeholder that takes position 0 as the add cell, shifting every attendee one
            // position up.
            list.add(new Attendee());
            list.addAll(datalist);
        } else {
            send.setText("编辑");
            MeetingAttendersAdapter.editMode = false;
            list.clear();
            list.addAll(datalist);
        }
        adapter.notifyDataSetChanged();
    }

    private void getAttenders() {
        dialog.show();
        String url = UrlUtils.getUrl("getmeetingattenders", detail.getId());
        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    datalist.clear();
                    list.clear();
                    // datalist is pointed at the newly parsed list, so the earlier clear only
                    // empties the old list object.
                    datalist = Parser.toListEntity(responseInfo, Attendee.class);
                    if (MeetingAttendersAdapter.editMode) {
                        // The placeholder is added again if a load finishes in edit mode, for
                        // example the reload after adding, so positions keep the one-cell offset.
                        list.add(new Attendee());
                    }
                    list.addAll(datalist);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(MeetingAttendersActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(MeetingAttendersActivity.this, msg);
            }
        });
    }

    public void deleteUser(int position) {
        deleteAttenders(position);
    }

    private void deleteAttenders(final int position) {
        dialog.show();
        String url = UrlUtils.getUrl("removemeetingattenders");
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("meet_id", detail.getId());
        // position indexes list, the displayed list, so the user id comes from the tapped cell.
        paramUtils.addBizParam("user_id", list.get(position).getUser_id());
        paramUtils.addBizParam("u_id", info.getUser_id());
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    // Because list has the placeholder at 0, the same attendee sits one index
                    // lower in datalist; for example, grid position 3 is datalist index 2.
                    datalist.remove(position - 1);
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(MeetingAttendersActivity.this, "移除成功");
                } else {
                    ToastUtils.show(MeetingAttendersActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(MeetingAttendersActivity.this, msg);
            }
        });
    }

    /**
     * The meeting's id, subject and creator come from detail; the new attendees come from the
     * contacts field filled by onActivityResult.
     */
    private void addAttenders() {
        dialog.show();
        String url = UrlUtils.getUrl("addmeetingattenders");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("id", detail.getId());
        paramUtils.addBizParam("meet_subject", detail.getName());
        paramUtils.addBizParam("created_id", detail.getCreated_id());
        paramUtils.addBizParam("created_name", detail.getCreated_name());
        paramUtils.addBizParam("meet_user_list", getMeetingUserList());
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                if (Parser.isSuccess(responseInfo)) {
                    // After adding, the attendees are fetched again from the server rather than
                    // merged locally, which rebuilds both datalist and list.
                    getAttenders();
                    ToastUtils.show(MeetingAttendersActivity.this, "添加成功");
                } else {
                    ToastUtils.show(MeetingAttendersActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(MeetingAttendersActivity.this, msg);
            }
        });
    }

    /**
     * Builds one object with user_id and user_name per selected contact. An empty contacts list
     * gives an empty array, and a JSONException gives null.
     */
    private JSONArray getMeetingUserList() {
        try {
            JSONArray array = new JSONArray();
            for (ContactUserInfo info : contacts) {
                JSONObject object = new JSONObject();
                object.put("user_id", info.getId());
                object.put("user_name", info.getName());
                array.put(object);
            }
            return array;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other result codes are ignored, so the current attendees stay as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    contacts.clear();
                    // Replaced by the contacts picked on the selection screen; addAttenders reads
                    // this field through getMeetingUserList.
                    contacts = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
                    // Nothing is posted when the result carries no contacts.
                    if (contacts != null && contacts.size() != 0) {
                        addAttenders();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
