/*
 * Shows the current user's documents in a paged pull-to-refresh list, filtered by a business type
 * and a document status picked from two pop-up menus. onCreate injects the views, then initData
 * reads the filters passed in the intent and builds the helpers that initListener wires up.
 * onResume then loads page 1. Refresh, load-more, the retry view and each filter change all go
 * through getDocListData, which replaces or appends to the shared lists behind the adapter. Row
 * actions from the adapter open the detail or chat screens, toggle following through concern, or
 * send a reminder through pushDoc, and every request shares one progress dialog.
 */
package com.norvedor.smarteducation.document.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.document.ContactResultReceiver;
import com.norvedor.smarteducation.document.Utils;
import com.norvedor.smarteducation.document.adapter.DocumentAdapter;
import com.norvedor.smarteducation.document.entity.DocListBean;
import com.norvedor.smarteducation.document.fragment.SearchDocFragment;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.activity_document_list)
public class DocumentListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    @ViewInject(R.id.approvelistView)
    private XListView listView;
    @ViewInject(R.id.tv_public_title)
    TextView title;
    @ViewInject(R.id.tv_empty)
    TextView mTvEmptyPic;
    @ViewInject(R.id.layout_load_fail)
    View mLoaderFail;
    @ViewInject(R.id.iv_operate)
    ImageView mOperate;
    @ViewInject(R.id.tv_stutes)
    TextView tvStates;
    @ViewInject(R.id.tv_type)
    TextView tvType;
    @ViewInject(R.id.line_stutes)
    LinearLayout lineStutes;
    @ViewInject(R.id.line_type)
    LinearLayout lineType;
    private DocumentAdapter adapter;
    /**
     * Page number sent to the server; it starts at 0, but onResume sets it to 1 before the first
     * load, and onLoadMore increments it, with getDocListData rolling it back when an appended
     * page is empty.
     */
    private int page = 0;
    private ContactResultReceiver resultReceiver;
    /**
     * Business-type filter sent with every list request; -1 means no type filter, otherwise it is
     * the row index picked in the type menu or the intent extra.
     */
    private int navigation = -1;
    /**
     * Status filter sent with every list request; -1 means no filter, and the menu callback below
     * maps menu rows to other values.
     */
    private  int status = -1;
    /**
     * Progress dialog shared by the list, follow and remind requests; it is shown before each send
     * and dismissed in each callback only if still showing.
     */
    Dialog dialog;
    /**
     * Rows handed to the adapter; getDocListData clears and refills this same list or appends to
     * it and then notifies the adapter, and concern reads a row from it by position.
     */
    private List<DocListBean.DocList> lists = new ArrayList<DocListBean.DocList>();
    UserInfo userInfo;
    private Utils utils;
    /**
     * Preselected type index from the intent extra "poi", default 0; it is only passed to
     * showPopForType and is not updated when a new type is picked.
     */
    private int poi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // initData must run before initListener because it creates utils and resultReceiver, which
        // initListener registers callbacks on; in the other order those fields would still be
        // null.
        initData();
        initListener();
    }

    private void initListener() {
        mOperate.setOnClickListener(this);
        lineStutes.setOnClickListener(this);
        lineType.setOnClickListener(this);
        // Both filter menus report here; flag says which menu was used and poi is the picked row
        // index.
        utils.setOnItemClickTypeListener(new Utils.OnItemClickTypeListener() {
            @Override
            public void onItemClick(int poi, String item, int flag) {
                //flag 　1:业务类型，　非１：文档状态；
                if (flag == 1) {
                    tvType.setText(item);
                    // Type row 0 clears the filter to -1; any other row is sent as its own index,
                    // so row 3 gives navigation 3.
                    if (poi == 0) {
                        navigation = -1;
                    } else {
                        navigation = poi;
                    }
                } else {
                    tvStates.setText(item);
                    // Status mapping: row 0 gives -1, row 1 gives 0, and any row n above 1 gives n
                    // * 10, so row 2 gives 20 and row 3 gives 30.
                    if (poi == 0) {
                        status = -1;
                    } else if (poi == 1) {
                        status = poi - 1;
                    } else {
                        status = poi * 10;
                    }
                }
                Log.e("tag_status", navigation + ":" + status);
                // A new filter restarts paging at page 1 and replaces the list rather than
                // appending to it.
                page = 1;
                getDocListData(false);
            }

            @Override
            public void onDismiss(int flag) {
                // Closing either menu turns both arrows back down, since changeStates treats any
                // value other than 1 or 2 that way.
                changeStates(3);
            }
        });

        // The receiver handed to the search fragment has an empty callback, so results sent back
        // through it change nothing on this screen.
        resultReceiver.setReceiver(new ContactResultReceiver.Receiver() {
            @Override
            public void onReceiver(int resultCode, Bundle resultData) {
            }
        });
        // The adapter callbacks map each row action to a screen or a request; the adapter has to
        // exist before setAdapter below.
        adapter = new DocumentAdapter(this, lists, new DocumentAdapter.OnAllClickListener() {
            @Override
            public void showPreImageV(String ifficeId, String url, String name, int sourceType) {
                String[] urls = new String[1];
                urls[0] = url;
                Intent intent = new Intent(DocumentListActivity.this, DocumentDetailsActivity.class);
                intent.putExtra("officeId", ifficeId);
                startActivity(intent);
            }

            @Override
            public void details(DocListBean.DocList officeId) {
                // When the row's is_read() is true, DifferentNotifications.hideBubble is called
                // with a freshly built empty notification and 1007 before the detail screen opens.
                if (officeId.is_read()){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                    Notification n = builder.build();
                    DifferentNotifications.hideBubble(getBaseContext(), n,1007);
                }
                Intent intent = new Intent(DocumentListActivity.this, DocumentDetailsActivity.class);
                intent.putExtra("officeId", officeId.getOffice_id());
                startActivity(intent);
            }

            @Override
            public void attention(String officeId, boolean isConcern, int position) {
                concern(officeId, isConcern, position);
            }

            @Override
            public void talk(String officeId) {
                toSpeakActivity(officeId);
            }

            @Override
            public void links(DocListBean.DocList officeId) {
                // Same handling as details: both open DocumentDetailsActivity with the row's
                // office id.
                if (officeId.is_read()){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                    Notification n = builder.build();
                    DifferentNotifications.hideBubble(getBaseContext(), n,1007);
                }
                Intent intent = new Intent(DocumentListActivity.this, DocumentDetailsActivity.class);
                intent.putExtra("officeId", officeId.getOffice_id());
                startActivity(intent);
            }

            @Override
            public void push(String officeId, String curAuditerId, String curAuditerName) {
                pushDoc(officeId, curAuditerId, curAuditerName);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("tag_position", position + "");
            }
        });
    }

    /**
     * Toggles whether the user follows a document. isConcern is the row's current state, so true
     * leads on success to clearing the flag and false to setting it. Both cases call the same
     * addconcern endpoint with source_type 70; only the local flag and the toast differ, and only
     * the row at position is redrawn.
     */
    private void concern(String officeId, boolean isConcern, int position) {
        dialog.show();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("source_id", officeId);
        paramUtils.addBizParam("u_name", userInfo.getTrue_name());
        paramUtils.addBizParam("u_id", userInfo.getUser_id());
        paramUtils.addBizParam("source_type", 70);
        final DocListBean.DocList item = lists.get(position);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("tag_concern", responseInfo.result + "");
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                // Code 0 counts as success; any other code leaves the row unchanged and shows a
                // failure toast.
                if (resp.getCode() == 0) {
                    if (isConcern) {
                        ToastUtils.show(DocumentListActivity.this, "已取消关注");
                        // The item was taken when the request was sent, so a reloaded list does
                        // not change which row is updated.
                        item.setIs_concern(false);
                    } else {
                        ToastUtils.show(DocumentListActivity.this, "关注成功");
                        item.setIs_concern(true);
                    }
                    adapter.notifyItemDataSetChanged(listView, position);
                } else {
                    ToastUtils.show(DocumentListActivity.this, "操作失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only closes the dialog; the row keeps its old state and no
                // message is shown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first one after onCreate and each
        // return from the detail, new-document or chat screens, so changes made there show up.
        page = 1;
        getDocListData(false);
    }

    @OnClick(R.id.img_left)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Sends a reminder for a document to its current auditor, whose id and name auditPerson wraps
     * into the audit_person_list parameter. The result is reported only by toast; the list itself
     * is not changed.
     */
    private void pushDoc(String officeId, String id, String name) {
        dialog.show();
        String url = UrlUtils.getUrl("pushDoc");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("office_id", officeId);
        paramUtils.addBizParam("u_name", userInfo.getTrue_name());
        paramUtils.addBizParam("u_id", userInfo.getUser_id());
        paramUtils.addBizParam("audit_person_list", auditPerson(id, name));
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
                paramUtils.getRequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e("tag_push", responseInfo.result + "");
                        RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                        if (resp.getCode() == 0) {
                            ToastUtils.show(DocumentListActivity.this, "催促成功");
                        } else {
                            ToastUtils.show(DocumentListActivity.this, "催促失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On network failure the dialog is closed without a toast.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds a one-element JSON array holding one object with executer_id and executer_name, e.g.
     * [{"executer_id":id,"executer_name":name}]; if a put throws, the object is still added with
     * the keys it already has.
     */
    private JSONArray auditPerson(String id, String name) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("executer_id", id);
            jsonObject.put("executer_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }

    /**
     * Opens ChatActivity for a document, passing the office id as speak_id and a fixed speak_type
     * of 8.
     */
    private void toSpeakActivity(String officeId) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("speak_id", officeId);
        intent.putExtra("speak_type", 8);
        startActivity(intent);
    }

    /**
     * Runs before initListener and before the first load in onResume: it reads the logged-in user,
     * creates the shared dialog, the menu helper and the result receiver, enables both pull
     * gestures and applies the intent's filter extras.
     */
    private void initData() {
        utils = new Utils();
        userInfo = AppLoader.getInstance().getmUserInfo();
        dialog = DialogUtil.getprocessDialog(this, "数据请求中...");
        mOperate.setVisibility(View.VISIBLE);
        mOperate.setImageResource(R.drawable.task_add);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        title.setText(getResources().getString(R.string.tv_document));
        resultReceiver = new ContactResultReceiver(new Handler());
        Intent intent = getIntent();
        if (null != intent) {
            // Intent extras override the default filters; missing extras leave -1 for both filters
            // and 0 for poi. Only the type label is set from the intent; the status label keeps
            // its layout text.
            navigation = intent.getIntExtra("navigation", -1);
            status = intent.getIntExtra("status",-1);
            String item = intent.getStringExtra("item");
            tvType.setText(item);
            poi = intent.getIntExtra("poi", 0);
        }
    }

    /**
     * Fetches page `page` of 20 documents for the current user with the current filters. isAdd
     * false replaces the list (refresh, resume, filter change, retry) and true appends (load
     * more). An empty page rolls page back and disables load-more when appending, or shows the
     * empty view when replacing. A failed success check or a network error shows the error view.
     */
    private void getDocListData(final boolean isAdd) {
        dialog.show();
        // Switching to the loading state first makes the list visible again after an earlier empty
        // or error result.
        showViewStates(SHOW_LOADING);

        UserInfo info = AppLoader.getInstance().getmUserInfo();
        // 20 is the page size; the other arguments are the page, the user id, an empty string and
        // the two filters, in that order.
        final String url = UrlUtils.getUrl("getDoclistAll", page, 20, info.getUser_id(),
                "", navigation, status);
        Log.e("tag_url", url + "");


        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_result", responseInfo.result + "");
                if (Parser.isSuccess(responseInfo)) {
                    DocListBean docBean = new Gson().fromJson(responseInfo.result, DocListBean.class);
                    List<DocListBean.DocList> temps = docBean.getData().getList();

                    if (temps.size() > 0) {
                        // Load-more is turned back on only by a non-empty replace, which undoes
                        // the disable from an earlier exhausted load-more.
                        if (!isAdd) {
                            listView.setPullLoadEnable(true);
                            lists.clear();
                        }
                        lists.addAll(temps);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (isAdd) {
                            // Undoing the increment made in onLoadMore makes the next load-more
                            // ask for the same page again.
                            page--;
                            ToastUtils.show(DocumentListActivity.this, "没有数据了");
                            listView.setPullLoadEnable(false);
                        } else {
                            // This branch runs only when replacing; the old rows stay in lists,
                            // but the list view is hidden behind the empty view.
                            showViewStates(SHOW_EMPTY);
                        }
                    }
                } else {
                    showViewStates(SHOW_ERROR);
                }
                // The dialog is closed and the pull indicators are stopped on every success path,
                // whatever data came back.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                stopLoad();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("tag_onFailure", msg + "");
                showViewStates(SHOW_ERROR);
                stopLoad();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Opens the search screen as a fragment over layout_content and adds it to the back stack, so
     * Back removes it and returns to this list; the fragment gets resultReceiver in its arguments.
     */
    @OnClick(R.id.layout_right)
    private void onSearchClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("receiver", resultReceiver);
        SearchDocFragment searchDocFragment = new SearchDocFragment();
        searchDocFragment.setArguments(bundle);
        transaction.add(R.id.layout_content, searchDocFragment);
        transaction.addToBackStack(SearchDocFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Ends both the load-more and refresh indicators, since either gesture may have started the
     * request.
     */
    private void stopLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDocListData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before fetching; getDocListData undoes this if the page comes back
        // empty.
        page++;
        getDocListData(true);
    }

    /**
     * Tapping the error view retries from page 1; onClick also has a case for this id.
     */
    @OnClick(R.id.layout_load_fail)
    private void onReloadClick(View v) {
        page = 1;
        getDocListData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the add button and both filter bars. Each filter tap turns its own arrow up through
     * changeStates before showing its menu, and the menu's onDismiss turns the arrows back down.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_load_fail:
                page = 1;
                getDocListData(false);
                break;
            case R.id.iv_operate:
                // Opens the new-document screen; the list reloads when this activity resumes.
                Intent intent = new Intent(this, NewDocumentActivity.class);
                startActivity(intent);
                break;
            case R.id.line_type:

                changeStates(1);
                utils.showPopForType(this, Arrays.asList(getResources().getStringArray(R.array.navigation)), 1, lineType, poi);
                break;
            case R.id.line_stutes:
                changeStates(2);
                utils.showPopForStates(this, Arrays.asList(getResources().getStringArray(R.array.status)), 2, lineType);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the arrow drawable on both filter labels: 1 turns the type arrow up, 2 turns the status
     * arrow up, and any other value turns both down. setBounds is required because
     * setCompoundDrawables draws nothing without bounds.
     */
    private  void changeStates(int clickView){
        Drawable draDown = getResources().getDrawable(R.drawable.select_down);
        Drawable draUp = getResources().getDrawable(R.drawable.select_up);
        draDown.setBounds(0, 0, draDown.getMinimumWidth(), draDown.getMinimumHeight());
        draUp.setBounds(0, 0, draUp.getMinimumWidth(), draUp.getMinimumHeight());
        if (clickView == 1) {
            tvType.setCompoundDrawables(null, null, draUp, null);
            tvStates.setCompoundDrawables(null, null, draDown, null);
        } else if(clickView == 2){
            tvType.setCompoundDrawables(null, null, draDown, null);
            tvStates.setCompoundDrawables(null, null, draUp, null);
        }else{
            tvType.setCompoundDrawables(null, null,draDown, null);
            tvStates.setCompoundDrawables(null, null,draDown, null);
        }
    }

    /**
     * View states for showViewStates; any other value leaves visibility unchanged.
     */
    private static final int SHOW_LOADING = 0;
    private static final int SHOW_EMPTY = 1;
    private static final int SHOW_ERROR = 2;


    /*显示数据状态的布局*/
    private void showViewStates(int state) {
        // After each of the three known states, exactly one of the list, the empty text and the
        // failure layout is visible.
        if (state == SHOW_LOADING) {
            listView.setVisibility(View.VISIBLE);
            mTvEmptyPic.setVisibility(View.GONE);
            mLoaderFail.setVisibility(View.GONE);
        } else if (state == SHOW_EMPTY) {
            listView.setVisibility(View.GONE);
            mTvEmptyPic.setVisibility(View.VISIBLE);
            mLoaderFail.setVisibility(View.GONE);
        } else if (state == SHOW_ERROR) {
            listView.setVisibility(View.GONE);
            mTvEmptyPic.setVisibility(View.GONE);
            mLoaderFail.setVisibility(View.VISIBLE);
        }
    }
}
