/*
 * Shows the signed-in user's custom contact groups in a pull-to-refresh list and, when opened for
 * forwarding, builds a selection of contacts from ticked groups in a strip of avatars.
 * getCustomList loads the list on resume and on pull-down. Messages sent to handler from the list
 * rows lead to getPersonInfo, which fetches one group's members, merges them into delConBean and
 * caches the response in listInfoEntity under that row's index. delConBean is the shared
 * selection: initViewItem redraws the avatar strip from it, and the back button, the confirm
 * button and results from CustomDetailsActivity turn it into a "select_contact" list for the
 * caller.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.CostomListAdapter;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.CustomGroupEntity;
import com.norvedor.smarteducation.bean.CustomPersonInfoEntity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

/**
 * 联系人分组
 */
public class CustomGroupActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgBack;
    /**
     * Pull-to-refresh wrapper; rows and clicks go through mMessageListView, the inner ListView it
     * returns.
     */
    private YWPullToRefreshListView listGroup;
    private ListView mMessageListView;
    private BitmapUtils mBitmapUtils;
    private List<ContactsSqlBean.ContactsSqlEntity> mChoose = new ArrayList<>();//从通讯录选择进来时传递过来的数据
    private List<ContactUserInfo> delConBean;//从自定义群组跳转至通讯录，需要设置已经选择过的联系人
    /**
     * Sent as the page parameter with page_size=20; set to 1 in initData and not changed anywhere
     * in this class.
     */
    private int page;
    private ImageView ivOperate;
    private TextView txtCommit;
    private TextView mTitle;
    /**
     * Rows shown by the adapter, refilled in place on each fetch; its indices match listInfoEntity
     * and the row positions carried in handler messages.
     */
    private List<CustomGroupEntity.CustomSonBean> cusList = new ArrayList<>();
    private CostomListAdapter adapter;
    /**
     * Last successful group-list response; the item click reads the tapped group from its list.
     */
    private CustomGroupEntity entity;
    /**
     * Read from the "conIntentInteger" extra, -1 when absent: 1 shows a selection strip seeded
     * from "choose_list", 2 copies that list without showing the strip, and any other value shows
     * the add-group button.
     */
    private int mailType;//从哪一个界面跳转而来
    private LinearLayout ll_maillistSelect;
    private LinearLayout llIndexWonderful;
    private PopupWindowUtil winPopup;
    /**
     * Built from delConBean when the screen returns its "select_contact" result.
     */
    private List<ContactsSqlBean.ContactsSqlEntity> getChild = new ArrayList<>();
    /**
     * Member responses indexed by row, null until that row's members are loaded; recreated empty
     * at the new list size after each successful fetch, so earlier cached members are dropped.
     */
    private CustomPersonInfoEntity[] listInfoEntity;
    private CustomPersonInfoEntity infoEntity;
    /**
     * Checked in onResume; it starts as "add" and the add button sets it to "add" again.
     */
    private String flag = "add";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.custom_group_main, null));
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.iv_public_back);
        listGroup = (YWPullToRefreshListView) findViewById(R.id.list_custom_group_main);
        mTitle = (TextView) findViewById(R.id.tv_public_title);
        ivOperate = (ImageView) findViewById(R.id.iv_operate);
        ll_maillistSelect = (LinearLayout) findViewById(R.id.ll_maillistSelect);
        llIndexWonderful = (LinearLayout) findViewById(R.id.ll_indexWonderful);
        mImgBack.setOnClickListener(this);
        txtCommit = (TextView) findViewById(R.id.txt_group_commit);
        txtCommit.setOnClickListener(this);
    }

    /**
     * Sets delConBean to an empty list first, so the buttons and handler can iterate it even when
     * no contacts were passed in.
     */
    private void initData() {
        mTitle.setText("自定义群组");
        delConBean = new ArrayList<>();

        // getSerializableExtra returns null when the extra is missing, so mChoose may be null
        // after this line.
        mChoose = (List<ContactsSqlBean.ContactsSqlEntity>) getIntent().getSerializableExtra("choose_list");
        page = 1;
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        mailType = getIntent().getIntExtra("conIntentInteger", -1);

        mMessageListView = listGroup.getRefreshableView();
        // The handler is passed in so that list rows can send messages that handleMessage
        // processes.
        adapter = new CostomListAdapter(this, cusList, mailType, handler);
        mMessageListView.setAdapter(adapter);

        // Forwarding modes copy the passed contacts into delConBean; only mode 1 with a non-empty
        // list shows the strip. The normal mode instead shows the plus button that opens group
        // creation.
        if (mailType == 1 || mailType == 2) {//转发群组
            if (mailType == 1) { //选择转发至群组的跳转
                if (mChoose != null && mChoose.size() > 0) {
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    delConBean = new ArrayList<>();
                    // Only avatar, id and name carry over from each ContactsSqlEntity to the
                    // ContactUserInfo.
                    for (int o = 0; o < mChoose.size(); o++) {
                        ContactUserInfo initInfo = new ContactUserInfo();
                        initInfo.setAvatar(mChoose.get(o).getAvatar());
                        initInfo.setId(mChoose.get(o).getId());
                        initInfo.setName(mChoose.get(o).getName());
                        delConBean.add(initInfo);
                    }
                    initViewItem();
                } else {
                    ll_maillistSelect.setVisibility(View.GONE);
                }
            } else if (mailType == 2) { //转发至个人的跳转
                delConBean = new ArrayList<>();
                for (int i = 0; i < mChoose.size(); i++) {
                    ContactUserInfo initInfo = new ContactUserInfo();
                    initInfo.setAvatar(mChoose.get(i).getAvatar());
                    initInfo.setId(mChoose.get(i).getId());
                    initInfo.setName(mChoose.get(i).getName());
                    delConBean.add(initInfo);
                }
                ll_maillistSelect.setVisibility(View.GONE);
            }
        } else { //正常进去
            ivOperate.setImageResource(R.drawable.plus_icon_white);
            ivOperate.setVisibility(View.VISIBLE);
            ivOperate.setOnClickListener(this);
        }

        // Only pull-down is enabled, and each pull runs getCustomList again.
        listGroup.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listGroup.setShowIndicator(false);
        listGroup.setDisableScrollingWhileRefreshing(false);
        listGroup.setRefreshingLabel("同步群组");
        listGroup.setReleaseLabel("松开同步群组");
        listGroup.setDisableRefresh(false);
        listGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomList();
            }
        });
        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CustomGroupActivity.this, CustomDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The row id becomes an int through its string form and is used as an index into
                // the last fetched list, so it must match the row position.
                bundle.putSerializable("conIntentString", (Serializable) entity.getData().getList().get(Integer.parseInt(id + "")));
                bundle.putInt("conIntentInteger", mailType);
                // In mode 1 the current selection is converted back to ContactsSqlEntity so the
                // details screen starts from it; request code 9 is the one onActivityResult
                // handles.
                if (mailType == 1) {
                    List<ContactsSqlBean.ContactsSqlEntity> lists = new ArrayList<>();
                    for (ContactUserInfo userInfo : delConBean) {
                        ContactsSqlBean.ContactsSqlEntity entity = new ContactsSqlBean.ContactsSqlEntity();
                        entity.setId(userInfo.getId());
                        entity.setAvatar(userInfo.getAvatar());
                        entity.setName(userInfo.getName());
                        lists.add(entity);
                    }
                    bundle.putSerializable("choose_list", (Serializable) lists);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
            }
        });

    }

    /**
     * GETs the user's groups. On code 0 with data it replaces cusList, resets listInfoEntity to
     * the new length and sets a fresh adapter. On any other code it shows the server's msg. Both
     * callbacks end the refresh animation, so the spinner never stays open.
     */
    private void getCustomList() {
        UserInfo info = AppLoader.getInstance().getmUserInfo();
        String url = UrlUtils.getUrl("getcustomgrouplist") + "?u_id=" + info.getUser_id() + "&page=" + page + "&page_size=20";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CustomGroupEntity result = new Gson().fromJson(responseInfo.result, CustomGroupEntity.class);
                if (result.getCode() == 0) {
                    if (result.getData() != null) {
                        entity = result;
                        cusList.clear();
                        // Clearing before addAll makes each fetch replace the rows rather than
                        // append to them.
                        cusList.addAll(entity.getData().getList());
                        listInfoEntity = new CustomPersonInfoEntity[cusList.size()];
                        // A new adapter is set rather than notifying the old one; the handler
                        // reference passes to it unchanged.
                        adapter = new CostomListAdapter(CustomGroupActivity.this, cusList, mailType, handler);
                        mMessageListView.setAdapter(adapter);
                    }
                } else {
                    ToastUtils.show(CustomGroupActivity.this, result.getMsg());
                }
                listGroup.onRefreshComplete(false, true, R.string
                        .aliwx_sync_success);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listGroup.onRefreshComplete(false, true, R.string
                        .aliwx_sync_failed);
            }
        });
    }

    /**
     * Appends one avatar view per delConBean entry to llIndexWonderful, so callers clear that
     * layout first to avoid duplicates. Each view's tag holds its index in delConBean. The confirm
     * label shows the count, e.g. three contacts give "确定(3)".
     */
    private void initViewItem() {

        for (int i = 0; i < delConBean.size(); i++) {
            View view = View.inflate(this, R.layout.mail_list_image_item, null);
            ImageView imgView = ((ImageView) view.findViewById(R.id.img_maillist_avatar));
            ImageView deleLay = (ImageView) view.findViewById(R.id.img_maillist_del);
            imgView.setTag(i);
            String us = delConBean.get(i).getAvatar();
            mBitmapUtils.display(imgView, us.toString());

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                }
            });

            deleLay.setTag(i);
            deleLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag index is read back at click time and given to the popup together
                    // with the handler, so the confirmation can refer to that entry.
                    int pos = Integer.parseInt(v.getTag().toString());

                    winPopup = new PopupWindowUtil(CustomGroupActivity.this);
                    winPopup.show(CustomGroupActivity.this, R.id.rl_group_list_popup, handler, "是否确定删除?", pos);
                }
            });
            llIndexWonderful.addView(view);
        }
        txtCommit.setText("确定(" + delConBean.size() + ")");
    }

    /**
     * Loads one group's members and adds to the front of delConBean each member whose id is not
     * already there. Example: selection [A,B] and members [B,C,D] give [C,A,B], then [D,C,A,B]. It
     * then redraws the strip, refreshes the rows and caches the response at position, so a later
     * untick knows which ids to remove.
     */
    private void getPersonInfo(String groupid, final int position) {
        String url = UrlUtils.getUrl("getcustomgroupperson") + "?groupid=" + groupid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                infoEntity = new Gson().fromJson(responseInfo.result, CustomPersonInfoEntity.class);
                if (infoEntity.getCode() == 0) {
                    for (int i = 0; i < infoEntity.getData().size(); i++) {
                        ContactUserInfo cSEntity = new ContactUserInfo();
                        cSEntity.setId(infoEntity.getData().get(i).getU_id());
                        cSEntity.setAvatar(infoEntity.getData().get(i).getU_img());
                        cSEntity.setName(infoEntity.getData().get(i).getU_name());
                        boolean bo = true;
                        for (int j = 0; j < delConBean.size(); j++) {
                            // Ids are compared with equals, so a member already in the selection
                            // is skipped rather than listed twice.
                            if (delConBean.get(j).getId().equals(cSEntity.getId())) {
                                bo = false;
                            }
                        }
                        if (bo) {
                            delConBean.add(0, cSEntity);
                        }
                    }
                    // Clearing before initViewItem is required because that method only appends
                    // views.
                    llIndexWonderful.removeAllViews();
                    ll_maillistSelect.setVisibility(View.VISIBLE);
                    initViewItem();
                    adapter.notifyDataSetChanged();
                    // Cached only when the code is 0, so rows whose member load failed keep a null
                    // slot and are ignored on untick.
                    listInfoEntity[position] = infoEntity;
                } else {
                    ToastUtils.show(CustomGroupActivity.this, infoEntity.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show(CustomGroupActivity.this, s);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well, so the first group load happens here; returning from
        // AddGroupActivity also triggers a reload, which shows newly created groups.
        super.onResume();
        if (flag.equals("add")) {
            getCustomList();
        }
    }

    /**
     * Created during field initialisation on the activity's thread, so messages are handled on the
     * UI thread where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6005: // 群组勾选状态变化
                    Log.e("tag_delete", "DEL_CON");
                    // msg.obj carries the row index as text and arg1 carries the tick state, where
                    // any non-zero value means ticked.
                    final int poss = Integer.parseInt(msg.obj.toString());
                    CustomPersonInfoEntity pInfoEntitys = null;
                    // Nothing happens for a row whose members were never cached; ticking only adds
                    // members through message 2003.
                    if (listInfoEntity != null && listInfoEntity[poss] != null)
                        pInfoEntitys = listInfoEntity[poss];
                    if (pInfoEntitys != null) {
                        for (int i = 0; i < listInfoEntity[poss].getData().size(); i++) {
                            cusList.get(poss).setSelecter(msg.arg1 != 0 ? true : false);
                            // For an untick, each cached member is matched by id against the
                            // selection and removed. Example: members [C,D] and selection
                            // [D,C,A,B] leave [A,B]. If several entries match, cpo keeps the last
                            // one and one entry is removed per member.
                            if (!cusList.get(poss).isSelecter()) { // 取消
                                int cpo = -1;
                                for (int j = 0; j < delConBean.size(); j++) {
                                    if (listInfoEntity[poss] != null && listInfoEntity[poss].getData().get(i).getU_id().equals(delConBean.get(j).getId())) {
                                        cpo = j;
                                    }
                                }
                                if (cpo != -1) {
                                    delConBean.remove(cpo);
                                }
                            }

                        }
                        // The strip is hidden once the selection becomes empty, while the confirm
                        // label still shows 0.
                        if (delConBean.size() == 0) {
                            ll_maillistSelect.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        llIndexWonderful.removeAllViews();
                        initViewItem();
                    }
                    break;
                case 6002:
                    // Removes the selected contact whose index in delConBean arrives in msg.obj as
                    // text, then rebuilds the strip, which renumbers the tags of the remaining
                    // views.
                    int ipos = Integer.parseInt(msg.obj.toString());
                    if (delConBean.get(ipos) != null)
                        delConBean.remove(ipos);
                    if (delConBean.size() == 0)
                        ll_maillistSelect.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    llIndexWonderful.removeAllViews();
                    initViewItem();
                    break;
                case 2003: // 加载群组成员
                    // msg.obj holds the group row and arg2 its position, which getPersonInfo uses
                    // as the cache slot.
                    CustomGroupEntity.CustomSonBean cSqlEntity = (CustomGroupEntity.CustomSonBean) msg.obj;
                    getPersonInfo(cSqlEntity.getGroup_id(), msg.arg2);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Back and confirm both return delConBean as "select_contact" with RESULT_OK. Only confirm
        // also sets "conIntentInteger" to 1, the value that onActivityResult treats as a group
        // return to pass on.
        switch (v.getId()) {
            case R.id.iv_public_back:
                Intent intent = new Intent();
                for (int i = 0; i < delConBean.size(); i++) {
                    ContactsSqlBean.ContactsSqlEntity sqlEntity = new ContactsSqlBean.ContactsSqlEntity();
                    sqlEntity.setAvatar(delConBean.get(i).getAvatar());
                    sqlEntity.setId(delConBean.get(i).getId());
                    sqlEntity.setName(delConBean.get(i).getName());
                    getChild.add(sqlEntity);
                }
                intent.putExtra("select_contact", (Serializable) getChild);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_operate://添加群组
                flag = "add";
                // Adding a custom group is AddGroupActivity creating an ordinary IM group.
                Intent intent2 = new Intent(this, AddGroupActivity.class);
                intent2.putExtra("tribe_op", "tribe_create");
                intent2.putExtra("tribe_type", "CHATTING_GROUP");
                startActivity(intent2);
                break;
            case R.id.txt_group_commit:
                Intent intent1 = new Intent();
                for (int i = 0; i < delConBean.size(); i++) {
                    ContactsSqlBean.ContactsSqlEntity sqlEntity = new ContactsSqlBean.ContactsSqlEntity();
                    sqlEntity.setAvatar(delConBean.get(i).getAvatar());
                    sqlEntity.setId(delConBean.get(i).getId());
                    sqlEntity.setName(delConBean.get(i).getName());
                    getChild.add(sqlEntity);
                }
                intent1.putExtra("select_contact", (Serializable) getChild);
                intent1.putExtra("conIntentInteger", 1);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from CustomDetailsActivity (request 9). A missing "select_contact" gives
        // an empty list. When "conIntentInteger" is 1, the list is passed straight up and this
        // screen finishes, so a chain of screens closes together. Otherwise a non-empty list
        // replaces delConBean and redraws the strip, and an empty list leaves the selection as it
        // was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 9) { //群组选择其他群、个人时的跳转返回数据
            mChoose = new ArrayList<>();
            if (data.getSerializableExtra("select_contact") != null) {
                mChoose = (List<ContactsSqlBean.ContactsSqlEntity>) data.getSerializableExtra("select_contact");
            } else {
                mChoose.clear();
            }
            int fini = data.getIntExtra("conIntentInteger", 0);
            if (fini == 1) {  //群组的返回
                Intent intent1 = new Intent();
                intent1.putExtra("select_contact", (Serializable) mChoose);
                intent1.putExtra("conIntentInteger", 1);
                setResult(RESULT_OK, intent1);
                finish();
            } else { //个人的返回
                Log.e("tag_____", "asdfasdfasd");
                // Only a non-empty return replaces the selection, so coming back with nothing
                // chosen keeps the current strip.
                if (mChoose.size() > 0) {
                    List<ContactUserInfo> cons = new ArrayList<ContactUserInfo>();
                    for (int i = 0; i < mChoose.size(); i++) {
                        ContactUserInfo contactUserInfo = new ContactUserInfo();
                        contactUserInfo.setAvatar(mChoose.get(i).getAvatar());
                        contactUserInfo.setId(mChoose.get(i).getId());
                        contactUserInfo.setName(mChoose.get(i).getName());
                        cons.add(contactUserInfo);
                    }
                    delConBean.clear();
                    delConBean.addAll(cons);
                    Log.e("tag", "chose.size = 0" + delConBean.toString());
                    llIndexWonderful.removeAllViews();
                    initViewItem();
                } else {
                    Log.e("tag", "chose.size = 0");
                }
            }
        }
    }
}
