/*
 * Shows the signed-in user's notices in an XListView, loading them 20 at a time with GET requests
 * to the "getnoticelist" endpoint. One page counter and one backing list, mList, drive every load.
 * onResume, pull refresh, the reload button, onNoticeRefresh, a confirmed delete and a RESULT_OK
 * return from the create screen all reset the counter to 1 and call getNotice, while onLoadMore
 * steps it forward. getNotice replaces mList for page 1 and appends to it for later pages, then
 * turns load-more on or off. initData, run from onCreate, must finish before onResume's first
 * getNotice because it creates the adapter and the progress dialog.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.adapter.NoticeAdapter;
import com.norvedor.smarteducation.bean.Notice;
import com.norvedor.smarteducation.bean.NoticeList;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Read once in initData; its permission bits decide whether the create button shows, and its
     * user id decides which rows offer delete on long press.
     */
    private UserInfo info;
    /**
     * Shared with NoticeAdapter, so every change here is followed by notifyDataSetChanged.
     */
    private List<Notice> mList = new ArrayList<Notice>();
    /**
     * One-based page sent to the server; onLoadMore increments it, and getNotice's failure path
     * may roll it back.
     */
    private int page;

    @ViewInject(R.id.iv_operate)
    private ImageView mOperate;
    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.lv_notice_listview)
    private XListView mLvNotice;
    @ViewInject(R.id.layout_load_fail)
    private ViewGroup mLoadFailLayout; // 网络加载失败
    @ViewInject(R.id.tv_empty)
    private TextView mEmptyView; // 没有数据显示view
    @ViewInject(R.id.search_layout)
    private RelativeLayout mSearchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick handlers, so it must run before
        // mTitle or initData touch any view.
        ViewUtils.inject(this);

        mTitle.setText("公告");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getNotice(page);
    }

    @OnClick(R.id.iv_back)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Created in initData over mList.
     */
    private NoticeAdapter mAdapter;
    /**
     * Index into mList picked by the last long press; deleteDetailNotice reads it once the user
     * confirms.
     */
    private int longPosition;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the one passed in onOperateClick, so only a result from
        // NewNoticeActivity reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            page = 1;
            getNotice(page);
        }
    }
    /**
     * One progress dialog used by the first getNotice and by every delete request.
     */
    private Dialog dialog;

    private void initData() {
        AppLoader.getInstance();
        info = AppLoader.getmUserInfo();
        int permisson = info.getPermissions();
        // Math.pow(2, 1) is 2, so this tests bit 1 of the permissions: 6 (binary 110) gives 2 and
        // shows the create button, while 5 (binary 101) gives 0 and hides it.
        if (((int) Math.pow(2, 1) & permisson) == 2) {
            mOperate.setVisibility(View.VISIBLE);
        } else {
            mOperate.setVisibility(View.GONE);
        }
        mAdapter = new NoticeAdapter(this, mList);
        mLvNotice.setAdapter(mAdapter);
        mLvNotice.setPullRefreshEnable(true);
        // Load-more starts off; getNotice turns it on only when the server reports another page.
        mLvNotice.setPullLoadEnable(false);
        mLvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one above mList indexes, so position 3 opens mList.get(2), and
                // position 0 is ignored.
                if (position - 1 >= 0) {
                    // For an unread notice, hideBubble is called with id 1007 and a freshly built,
                    // empty notification before the detail screen opens.
                    if(mList.get(position-1).getIs_read() == 0) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                        Notification n = builder.build();
                        DifferentNotifications.hideBubble(getBaseContext(), n, 1007);
                    }
                    Intent intent = new Intent();
                    intent.setClass(NoticeActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("notice_id", mList.get(position - 1).getNotice_id());
                    intent.putExtra("notice_time", mList.get(position - 1).getCreated_time());
                    startActivity(intent);
                }
            }
        });

        mLvNotice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the row id, cast to int, is used directly as the mList index, with no
                // offset.
                int index = (int) id;
                // Only notices whose u_id equals the current user's id get the delete prompt;
                // returning true consumes the long press either way.
                if (mList.get(index).getU_id().equals(info.getUser_id())) {
                    longPosition = index;
                    showClearDialog("是否确定删除此公告?");
                }
                return true;
            }
        });
        mLvNotice.setXListViewListener(this);
        page = 1;
        dialog = DialogUtil.getprocessDialog(this, "数据获取中...");
    }

    /**
     * A new KXDialog is built on each call; confirming runs deleteDetailNotice and then dismisses
     * it, while cancelling only dismisses.
     */
    private void showClearDialog(String message) {
        final KXDialog dialog = new KXDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDetailNotice();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteDetailNotice() {
        dialog.show();
        ParamUtils paramUtils = new ParamUtils();
        // Deletes the row chosen by the last long press, sending the user id and a fixed app_id
        // along with it.
        paramUtils.addBizParam("notice_id",mList.get(longPosition).getNotice_id());
        paramUtils.addBizParam("u_id", AppLoader.getmUserInfo().getUser_id());
        paramUtils.addBizParam("app_id", "lntd");

        String url = UrlUtils.getUrl("deletenotice");

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // When Parser.isSuccess fails, the server message is shown instead; a success with
                // a non-zero code shows nothing and leaves the list as it is.
                if (Parser.isSuccess(responseInfo)) {
                    RespEntity entity = Parser.toRespEntity(responseInfo, String.class);
                    // On code 0 a toast is shown and the list is reloaded from page 1.
                    if (entity.getCode() == 0)  {
                        ToastUtils.show(NoticeActivity.this,"删除成功");
                        page = 1;
                        getNotice(page);
                    }
                } else {
                    ToastUtils.show(NoticeActivity.this, Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(NoticeActivity.this, msg);
            }
        });
    }

    @OnClick(R.id.search_layout)
    private void onSearchClick(View v) {
        startActivity(new Intent(this, SearchActivityMsg.class));
    }

    @OnClick(R.id.iv_operate)
    private void onOperateClick(View view) {
        Intent intent = new Intent(NoticeActivity.this, NewNoticeActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * True until the first notice request finishes or fails, so only the first load shows the
     * blocking dialog, and later loads rely on the list's own refresh indicators.
     */
    private boolean firsttime = true;

    /**
     * 获取公告列表
     *
     * @param index
     */
    private void getNotice(final int index) {
        // onResume calls getNotice, so page 1 loads again every time the screen returns to the
        // foreground.
        if (firsttime) {
            dialog.show();
        }
        // Resets the failure and empty states so that the list is visible again while the request
        // runs.
        mLvNotice.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        AppLoader.getInstance();
        UserInfo info = AppLoader.getmUserInfo();
        // Arguments are the page, a page size of 20, the user id and an empty final value.
        String url = UrlUtils.getUrl("getnoticelist", index, 20, info.getUser_id(), "");
        HttpUtils httpUtils = RequestManager.getHttpUtils();
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        httpUtils.send(method, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops both the pull-down and the pull-up indicators, whichever one started this
                // request.
                stopLoad();
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                NoticeList mNoticeList = Parser.toDataEntity(responseInfo, NoticeList.class);
                if (mNoticeList != null) {
                    // Page 1 clears the list, so that a refresh replaces the rows rather than
                    // adding duplicates.
                    if (index == 1) {
                        mList.clear();
                    }
                    // A page with no items shows the "没有公告" text, but the rows already in mList
                    // stay in place.
                    if (mNoticeList.getList().size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText("没有公告");
                    }
                    mList.addAll(mNoticeList.getList());
                    mAdapter.notifyDataSetChanged();
                    // has_next_page equal to 1 turns pull-up loading on; any other value turns it
                    // off, so the last page stops further requests.
                    if (mNoticeList.getHas_next_page() == 1) {
                        mLvNotice.setPullLoadEnable(true);
                    } else {
                        mLvNotice.setPullLoadEnable(false);
                    }
                } else {
                    // A response that parses to null shows the empty text and leaves mList
                    // untouched.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText("没有公告");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                stopLoad();
                if (firsttime) {
                    dialog.dismiss();
                    firsttime = false;
                }
                // The failure layout replaces the list only when the first page fails and nothing
                // is cached; a failed later page keeps the loaded rows and rolls the page back.
                if (index == 1 && mList.size() == 0) {
                    showLoadFailLayout();
                }
                // The rollback applies only while page still equals the failed index: if page 3
                // fails, page returns to 2 and the next load-more asks for 3 again, but a refresh
                // that already reset page to 1 is not undone.
                if (index > 1 && page == index) {
                    page--;
                }
            }
        });
    }

    @OnClick(R.id.btn_reload)
    private void onReloadClick(View v) {
        // The button sits in the failure layout and retries from page 1, which clears the list
        // when it succeeds.
        page = 1;
        getNotice(page);
    }

    private void stopLoad() {
        mLvNotice.stopLoadMore();
        mLvNotice.stopRefresh();
    }

    private void showLoadFailLayout() {
        // Shows the failure layout in place of both the list and the empty text.
        mLoadFailLayout.setVisibility(View.VISIBLE);
        mLvNotice.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh always starts again from page 1.
        page = 1;
        getNotice(page);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request and is rolled back if the request fails.
        page++;
        getNotice(page);
    }

    @Override
    public void onNoticeRefresh() {
        // Resets to page 1 in the same way as onRefresh.
        page = 1;
        getNotice(page);
    }
}
