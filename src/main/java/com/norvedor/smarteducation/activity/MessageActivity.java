/*
 * Shows one category of the user's messages, chosen by the "type" intent extra, as a paged list
 * split into unread and read tabs, plus a separate keyword search list. Every list load, search,
 * mark-all-read and delete is a GET built by UrlUtils and sent through RequestManager. Success
 * callbacks update the shared list and page fields, and reload page 1 where state has changed.
 * Tapping a message marks its local ChatProvider rows read; for most kinds it then asks the server
 * whether the user may open it before starting the matching detail screen. Whether the search
 * layout is visible decides if clicks, load-more and back act on the search list or the main one.
 */
package com.norvedor.smarteducation.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.adapter.MsgAdapter;
import com.norvedor.smarteducation.appointment.activity.AppointmentDetailsActivity;
import com.norvedor.smarteducation.bean.CanPermit;
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.bean.NotificationList;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.document.activity.DocumentDetailsActivity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.log.Logger;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.ScrollButton;
import com.norvedor.smarteducation.widget.XListView;
import com.norvedor.smarteducation.widget.dialog.KXDialog;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlView;
import com.norvedor.smarteducation.widget.segmentControl.onSegmentControlViewClickListener;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.base.Log;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    @ViewInject(R.id.my_msg)
    private XListView mMymsg;

    @ViewInject(R.id.tv_empty)
    private TextView mEmptyText;

    @ViewInject(R.id.searchlist)
    private XListView mSearchlist;

    /**
     * Two segments: index 0 is labelled unread and index 1 read, and the click index is stored
     * directly as isRead.
     */
    @ViewInject(R.id.bbs_control)
    private UnderlineSegmentControlView mControlView;

    @ViewInject(R.id.msg_clear)
    private ScrollButton mClearMsg;

    /**
     * Whether this layout is shown acts as the search-mode flag for onBackClick, onItemClick and
     * onLoadMore.
     */
    @ViewInject(R.id.layout_search)
    private RelativeLayout mSearchLayout;

    @ViewInject(R.id.tv_contacts_sure)
    private TextView mSureTextView;

    @ViewInject(R.id.tv_search_cancel)
    private TextView mSearchCancel;

    @ViewInject(R.id.ev_search)
    private EditText mevSearch;


    /**
     * Message category from the intent, default 1. It picks the title and goes into every list,
     * mark-read and delete request. Inside showClearDialog a parameter of the same name hides this
     * field.
     */
    private int type = 1;
    private MsgAdapter adapter;
    private MsgAdapter msearchAdapter;

    /**
     * X offset in pixels where the tab cursor currently rests. Each tab click animates from here
     * to the new tab and then stores the new offset.
     */
    private int beforePosition = 0;
    /**
     * Selected tab: 0 for unread, 1 for read. It is sent with every list request, and it decides
     * how the mark-read, delete and permission callbacks react.
     */
    private int isRead = 0;
    /**
     * Next main-list page to request. It is reset to 1 before a reload and advanced by one after
     * each successful load, so once page 1 arrives, onLoadMore asks for page 2.
     */
    private int page = 1;
    /**
     * Both lists are mutated in place (clear and addAll) because the adapters hold these same
     * objects and only see changes after notifyDataSetChanged.
     */
    private List<Notification> list = new ArrayList<Notification>();
    private List<Notification> searchList = new ArrayList<Notification>();


    /**
     * Next search page to request. It follows the same reset-and-advance rule as page, but it is
     * driven by getSearchmsg.
     */
    private int search_page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Without the extra, type stays 1, the first category.
        type = this.getIntent().getIntExtra("type", 1);
        mControlView.setSegmentText(0, "未读");
        mControlView.setSegmentText(1, "已读");

        adapter = new MsgAdapter(this, list);
        mMymsg.setOnItemClickListener(this);
        mMymsg.setXListViewListener(this);
        mMymsg.setAdapter(adapter);
        // Load-more starts off and is switched on only when a response reports a non-zero
        // has_next_page. Pull-to-refresh stays off, which is why onRefresh can be empty.
        mMymsg.setPullLoadEnable(false);
        mMymsg.setPullRefreshEnable(false);


        msearchAdapter = new MsgAdapter(this, searchList);
        mSearchlist.setAdapter(msearchAdapter);
        mSearchlist.setPullLoadEnable(false);
        mSearchlist.setPullRefreshEnable(false);
        mSearchlist.setOnItemClickListener(this);

        // Categories 3, 7 and any value not listed fall through to the generic title.
        if (type == 1) {
            mTitle.setText("协同消息");
        } else if (type == 2) {
            mTitle.setText("审批消息");
        } else if (type == 4) {
            mTitle.setText("公告消息");
        } else if (type == 5) {
            mTitle.setText("汇报消息");
        } else if (type == 6) {
            mTitle.setText("预约消息");
        } else if (type == 8) {
            mTitle.setText("公文消息");
        } else {
            mTitle.setText("其它消息");
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // With two tabs, each takes half the screen. For example, on a 1080-pixel-wide screen bmpW
        // is 540, and tab 1's cursor sits at x = 540.
        bmpW = screenWidth / 2;
        mControlView.setOnSegmentControlViewClickListener(new onSegmentControlViewClickListener() {
            @Override
            public void onSegmentControlViewClick(View v, int clickIndex) {
                // Switching tabs reloads page 1 for the chosen tab. The request is sent before the
                // cursor animation starts, but its result arrives later on the callback.
                isRead = clickIndex;
                page = 1;
                anima = null;
                // A fresh animation runs from the old offset to the new one. Going from tab 0 to
                // tab 1 on a 1080-pixel screen moves it from 0 to 540.
                anima = new TranslateAnimation(beforePosition, bmpW * clickIndex, 0, 0);
                anima.setFillAfter(true);
                // A 10 ms duration makes the move nearly instant, and fillAfter keeps the cursor
                // at the end position instead of snapping back.
                anima.setDuration(10);
                getmsglist(page, isRead, "");

                cursor_layout.startAnimation(anima);
                // The offset is saved so the next click starts from where the cursor now rests.
                beforePosition = bmpW * clickIndex;

            }
        });

        mContentResolver = getContentResolver();
        mMymsg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                // The code treats row 0 as not being a message and shifts the index by one, so row
                // 1 maps to list index 0.
                int position = itemPosition - 1;
                if (position >= 0) {
                    // Only the main list offers delete on long press; the search list has no
                    // long-click listener.
                    deleteMsgdialog(position);
                }
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same touch.
                return true;
            }
        });

    }



    private TranslateAnimation anima;


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ContentResolver mContentResolver;


    /**
     * The list index is captured when the dialog opens and looked up in list only when the user
     * confirms. The message's target id is then passed to deletemsg.
     */
    private void deleteMsgdialog(final int position) {
        final KXDialog dialog = new KXDialog(this);
        dialog.setMessage("确定删除该条消息吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resetting the page makes the reload that follows a successful delete start from
                // the first page.
                page = 1;
                deletemsg(list.get(position).getTarget_id());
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

    @Override
    protected void onResume() {
        super.onResume();
        // The first page reloads on every resume, including the first start after onCreate and
        // returns from detail screens. Read state changed elsewhere therefore shows when the user
        // comes back.
        page = 1;
        getmsglist(page, isRead, "");
    }


    @OnClick(R.id.public_back)
    private void onBackClick(View view) {
        // In search mode, back restores the normal view: it clears the query and results, hides
        // the keyboard and stays on the screen. Only outside search mode does it close the
        // activity.
        if (mSearchLayout.isShown()) {
            search_layout.setVisibility(View.VISIBLE);
            mevSearch.setText("");
            mSureTextView.setVisibility(View.INVISIBLE);
            mSearchLayout.setVisibility(View.GONE);
            mControlView.setVisibility(View.VISIBLE);
            cursor_layout.setVisibility(View.VISIBLE);
            mSearchlist.setVisibility(View.GONE);
            mMsglayout.setVisibility(View.VISIBLE);
            searchList.clear();
            msearchAdapter.notifyDataSetChanged();
            KeyBoardUtils.closeKeybord(mevSearch, this);
        } else {
            finish();
        }

    }

    @OnClick(R.id.msg_clear)
    private void onClearClick(View view) {
        // The menu index chosen here becomes showClearDialog's type argument: 0 marks all read, 1
        // clears read messages.
        String[] strs = {"全部标为已读", "清空已读消息"};
        final ButtomMenuDialog dialog = new ButtomMenuDialog(this, strs, false);
        dialog.show();
        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        showClearDialog(0, "是否将消息全部设为已读");
                        break;
                    case 1:
                        showClearDialog(1, "是否清空已读消息");
                        break;
                }
            }
        });

    }

    /**
     * Here type is the action, 0 or 1, not the message category. The methods called from the
     * dialog read the category field themselves.
     */
    private void showClearDialog(final int type, String message) {

        final KXDialog dialog = new KXDialog(this);
        dialog.setMessage(message);

        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    setmsgread();
                } else {
                    // Clearing read messages goes through deletemsg with an empty target id rather
                    // than a single message's id.
                    deletemsg("");
                }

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

    @OnClick(R.id.search_layout)
    private void onSearchClick(View view) {
        // Search mode hides the tab bar, cursor and main list and shows the search list. From then
        // on mSearchLayout.isShown() is true for the other handlers.
        search_layout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeybord(mevSearch, this);
        mevSearch.setFocusable(true);
        mevSearch.setFocusableInTouchMode(true);
        mevSearch.requestFocus();
        mSureTextView.setVisibility(View.VISIBLE);
        cursor_layout.setVisibility(View.GONE);
        mControlView.setVisibility(View.GONE);
        mMsglayout.setVisibility(View.GONE);
        mSearchlist.setVisibility(View.VISIBLE);
        // The listener is set again on every opening, replacing the earlier one.
        mevSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the keyboard's search action and a hardware search key start a search.
                // Other editor actions return false so their default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchAction();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void searchAction() {
        // Old results are cleared before the query is checked, so an empty query also leaves a
        // blank result list.
        searchList.clear();
        msearchAdapter.notifyDataSetChanged();
        String newSearchText = mevSearch.getText().toString().trim();
        if (TextUtils.isEmpty(newSearchText)) {
            ToastUtils.show(this, "搜索内容不能为空");
        } else {
            KeyBoardUtils.closeKeybord(mevSearch, this);
            // A new search always starts at page 1 with the trimmed text.
            search_page = 1;
            getSearchmsg(search_page, isRead, newSearchText);

        }
    }

    @OnClick(R.id.tv_contacts_sure)
    private void onSureClick(View view) {
        searchAction();
    }

    private void setmsgread() {

        // Marks every message of the current category read for the logged-in user.
        String url = UrlUtils.getUrl("setmsgread", AppLoader.getInstance().getmUserInfo().getUser_id(), type);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    RespEntity info = Parser.toRespEntity(responseInfo, String.class);
                    if (info.getCode() == 0) {
                        // Only on the unread tab does success hide the bubble and reload. The
                        // bubble with id 1007 is hidden once per unread item in searchList, then
                        // page 1 is fetched. On the read tab, success only shows the server's
                        // message.
                        if (isRead == 0) {
                            page = 1;
                            if (searchList != null && searchList.size() > 0) {
                                for (int i = 0; i < searchList.size(); i++) {
                                    if (searchList.get(i).getIs_read() == 0) {
                                        // An empty system notification is built only as an
                                        // argument for hideBubble.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                                        android.app.Notification systemNotification = builder.build();
                                        DifferentNotifications.hideBubble(getBaseContext(), systemNotification, 1007);
                                    }
                                }
                            }
                            getmsglist(page, isRead, "");

                        } else {
                            ToastUtils.show(getApplicationContext(), info.getMsg());
                        }

                    } else {
                        ToastUtils.show(getApplicationContext(), info.getMsg());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "操作失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.getLogger().d(msg);
                ToastUtils.show(getApplicationContext(), "操作失败");
            }
        });
    }


    private void deletemsg(String targtid) {
        // The target id is either one message's id from the long-press dialog or empty from the
        // clear-read action.
        String url = UrlUtils.getUrl("deletemsg", AppLoader.getInstance().getmUserInfo().getUser_id(), targtid, type);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    RespEntity info = Parser.toRespEntity(responseInfo, String.class);
                    // A successful delete reloads page 1 only on the read tab. On the unread tab
                    // the server's message is shown instead of a reload.
                    if (isRead == 1) {
                        if (info.getCode() == 0) {
                            page = 1;
                            getmsglist(page, isRead, "");

                        } else {
                            ToastUtils.show(getApplicationContext(), info.getMsg());
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), info.getMsg());
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "操作失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.getLogger().d(msg);
                ToastUtils.show(getApplicationContext(), "操作失败");
            }
        });
    }

    @ViewInject(R.id.cursor)
    private ImageView mCursor;

    @ViewInject(R.id.search_layout)
    private RelativeLayout search_layout;

    @ViewInject(R.id.cursor_layout)
    private LinearLayout cursor_layout;

    @ViewInject(R.id.msg_layout)
    private FrameLayout mMsglayout;


    private int bmpW;

    //获取搜索结果
    private void getSearchmsg(final int mypage, int isread, String keywords) {

        // The request carries the field isRead, not the isread parameter, and asks for 20 items
        // per page filtered by the keyword.
        String url = UrlUtils.getUrl("getusernewmsg", AppLoader.getInstance().getmUserInfo().getUser_id(), type, mypage, 20, keywords, isRead);

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    NotificationList notificationList = Parser.toDataEntity(responseInfo, NotificationList.class);
                    // Page 1 replaces the results while later pages append. search_page is
                    // advanced only on a parsed success, so a failed load-more retries the same
                    // page.
                    if (mypage == 1) {
                        searchList.clear();
                    }
                    search_page++;
                    // Load-more stays enabled only while the server reports more pages.
                    mSearchlist.setPullLoadEnable(notificationList.getHas_next_page() == 0 ? false : true);
                    searchList.addAll(notificationList.getList());
                    // When a first search finds nothing, only the toast is shown; searchList was
                    // already cleared and the adapter told in searchAction before the request went
                    // out.
                    if (searchList.size() == 0 && mypage == 1) {
                        ToastUtils.show(getApplicationContext(), "没有搜索到相关的数据");
                    } else {
                        msearchAdapter.notifyDataSetChanged();
                    }

                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getApplicationContext(), msg);
                Logger.getLogger().d(msg);
            }
        });
    }

    private void getmsglist(final int mypage, int isread, String keywords) {

        // Callers always pass an empty keyword here. As in the search request, the field isRead is
        // sent and the parameter is ignored.
        String url = UrlUtils.getUrl("getusernewmsg", AppLoader.getInstance().getmUserInfo().getUser_id(), type, mypage, 20, keywords, isRead);

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (Parser.isSuccess(responseInfo)) {
                    Log.e("tag_notifyInfo", responseInfo.result + "");
                    NotificationList notificationList = Parser.toDataEntity(responseInfo, NotificationList.class);
                    if (mypage == 1) {
                        list.clear();
                    }
                    // For example, after page 1 loads, page becomes 2, and the next onLoadMore
                    // asks for page 2 and appends its items.
                    page++;
                    mMymsg.setPullLoadEnable(notificationList.getHas_next_page() == 0 ? false : true);
                    list.addAll(notificationList.getList());
                    // An empty first page swaps the list for the empty-state text. Any non-empty
                    // result shows the list again and refreshes the adapter.
                    if (mypage == 1 && list.size() == 0) {
                        mEmptyText.setVisibility(View.VISIBLE);
                        mMymsg.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        mMymsg.setVisibility(View.VISIBLE);
                        mEmptyText.setVisibility(View.GONE);
                    }

                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the error is only logged and the current list stays as it was.
                Logger.getLogger().d(msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        // The same offset as the long press is used, and the item is taken from whichever list is
        // on screen.
        int position = itemPosition - 1;
        if (position >= 0) {
            Notification notification = null;
            if (mSearchLayout.isShown()) {

                notification = searchList.get(position);
            } else {
                notification = list.get(position);
            }

            // The local rows of this message (MessageListener keys them by the target id) are
            // marked read at once, before the permission check on the server returns.
            if (notification.getIs_read() == 0) {
                updateChatHistory(notification.getTarget_id());
            }

            // Comment types 51, 52, 53 and 56 map to the source types of their base kinds: 51 to
            // 1, 52 to 2, 53 to 5 and 56 to 6. Types 1, 2, 5, 6 and 8 pass through unchanged.
            if (notification.getMsg_type() == 1) {
                getPermission(notification, 1);
            } else if (notification.getMsg_type() == 2) {
                getPermission(notification, 2);
            } else if (notification.getMsg_type() == 5) {
                getPermission(notification, 5);
            } else if (notification.getMsg_type() == 51) {
                getPermission(notification, 1);
            } else if (notification.getMsg_type() == 52) {
                getPermission(notification, 2);
            } else if (notification.getMsg_type() == 53) {
                getPermission(notification, 5);
            } else if (notification.getMsg_type() == 56) {
                getPermission(notification, 6);
            } else if (notification.getMsg_type() == 4) {
                // Notices (type 4) open directly, without a permission request.
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, NoticeDetailActivity.class);
                intent.putExtra("notice_id", notification.getTarget_id());
                intent.putExtra("notice_time", notification.getCreated_time());
                startActivity(intent);
            } else if (notification.getMsg_type() == 6) {
                getPermission(notification, 6);
            } else if (notification.getMsg_type() == 8) {
                getPermission(notification, 8);
            } else if (notification.getMsg_type() == 58) {
                // Type 58 opens a chat on the target id with speak_type 8, also without a
                // permission check. Any other type does nothing beyond the local read update
                // above.
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, ChatActivity.class);
                intent.putExtra("speak_id", notification.getTarget_id());
                intent.putExtra("speak_type", 8);
                startActivity(intent);
            }
        }
    }

    /**
     * Sets read to 1 on every ChatProvider row whose jid equals the given id. No rows change if
     * none match.
     */
    void updateChatHistory(String jid) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContentResolver.update(ChatProvider.CONTENT_URI, values, "jid = ?", new String[]{jid});
    }

    /**
     * Never triggered, because pull-to-refresh is disabled on both lists in onCreate.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        if (mSearchLayout.isShown()) {
            // In search mode the next search page is fetched with the raw text, which is not
            // trimmed as it is in searchAction.
            getSearchmsg(search_page, isRead, mevSearch.getText().toString());
        } else {
            getmsglist(page, isRead, "");
        }
    }

    /**
     * Sends a POST with the user's id and name, the source type and the message's target id. It
     * opens the detail screen only if the server's CanPermit answer allows it.
     */
    private void getPermission(final Notification notification, final int source_type) {
        String url = UrlUtils.getUrl("cangetdetail");
        ParamUtils params = new ParamUtils();
        params.addBizParam("user_id", AppLoader.getInstance().getmUserInfo().getUser_id());
        params.addBizParam("user_name", AppLoader.getInstance().getmUserInfo().getTrue_name());
        params.addBizParam("source_type", source_type);
        params.addBizParam("source_id", notification.getTarget_id());
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_result", responseInfo.result + "");
                if (Parser.isSuccess(responseInfo)) {
                    CanPermit canPermit = Parser.toDataEntity(responseInfo, CanPermit.class);
                    Log.e("tag_type", notification.getMsg_type() + "--" + canPermit.isCan());
                    // For an unread message the bubble is hidden whatever the permission answer
                    // turns out to be.
                    if (notification.getIs_read() == 0) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
                        android.app.Notification systemNotification = builder.build();
                        DifferentNotifications.hideBubble(MessageActivity.this.getBaseContext(), systemNotification, 1007);
                    }
                    if (canPermit.isCan()) {
                        // The switch uses the original msg_type, so types 1 and 51 both open the
                        // task screen. Base types pass is_speak false and the 5x types pass true.
                        switch (notification.getMsg_type()) {
                            case 1:
                                Intent taskIntent = new Intent();
                                taskIntent.setClass(MessageActivity.this, TaskDetailAcitivity.class);
                                taskIntent.putExtra("task_id", notification.getTarget_id());
                                taskIntent.putExtra("task_title", notification.getMsg_title());
                                taskIntent.putExtra("is_speak", false);
                                startActivity(taskIntent);
                                break;
                            case 2:
                                Intent approveIntent = new Intent();
                                approveIntent.setClass(MessageActivity.this, ApprovalDetailActivity.class);
                                approveIntent.putExtra("audit_id", notification.getTarget_id());
                                approveIntent.putExtra("audit_name", notification.getMsg_title());
                                approveIntent.putExtra("is_speak", false);
                                startActivity(approveIntent);
                                break;
                            case 5:
                                Intent reportIntent = new Intent();
                                reportIntent.setClass(MessageActivity.this, ReportDetialActivity.class);
                                reportIntent.putExtra("report_id", notification.getTarget_id());
                                reportIntent.putExtra("is_speak", false);
                                startActivity(reportIntent);
                                break;
                            case 6:
                                Intent appointIntent = new Intent();
                                appointIntent.setClass(MessageActivity.this, AppointmentDetailsActivity.class);
                                appointIntent.putExtra("audit_id", notification.getTarget_id());
                                appointIntent.putExtra("is_speak", false);
                                startActivity(appointIntent);
                                break;
                            case 51:
                                Intent taskInten = new Intent();
                                taskInten.setClass(MessageActivity.this, TaskDetailAcitivity.class);
                                taskInten.putExtra("task_id", notification.getTarget_id());
                                taskInten.putExtra("task_title", notification.getMsg_title());
                                taskInten.putExtra("is_speak", true);
                                startActivity(taskInten);
                                break;
                            case 52:
                                Intent approveInten = new Intent();
                                approveInten.setClass(MessageActivity.this, ApprovalDetailActivity.class);
                                approveInten.putExtra("audit_id", notification.getTarget_id());
                                approveInten.putExtra("audit_name", notification.getMsg_title());
                                approveInten.putExtra("is_speak", true);
                                startActivity(approveInten);
                                break;
                            case 53:
                                Intent reportInten = new Intent();
                                reportInten.setClass(MessageActivity.this, ReportDetialActivity.class);
                                reportInten.putExtra("report_id", notification.getTarget_id());
                                reportInten.putExtra("is_speak", true);
                                startActivity(reportInten);
                                break;
                            case 56:
                                Intent appointmentIntent = new Intent();
                                appointmentIntent.setClass(MessageActivity.this, AppointmentDetailsActivity.class);
                                appointmentIntent.putExtra("audit_id", notification.getTarget_id());
                                appointmentIntent.putExtra("audit_name", notification.getMsg_title());
                                appointmentIntent.putExtra("is_speak", true);
                                startActivity(appointmentIntent);
                                break;
                            case 8:
                                Intent documentIntent = new Intent(MessageActivity.this, DocumentDetailsActivity.class);
                                documentIntent.putExtra("officeId", notification.getTarget_id());
                                startActivity(documentIntent);
                                break;
                        }
                    } else {
                        // When access is refused, the toast is chosen by source_type.
                        if (source_type == 1) {
                            ToastUtils.show(getApplicationContext(), "当前您被移除此协同工作了，无法查看具体内容！");
                        }
                        if (source_type == 2) {
                            ToastUtils.show(getApplicationContext(), "当前审批已取消或您不在此审批范围，无法查看具体内容！");

                        }
                        if (source_type == 5) {
                            ToastUtils.show(getApplicationContext(), "当前汇报已被取消或您不在此查看范围，无法查看具体内容！");
                        }
                        if (source_type == 6) {
                            ToastUtils.show(getApplicationContext(), "当前预约已被取消或您不在此查看范围，无法查看具体内容！");
                        }
                        if (source_type == 8) {
                            ToastUtils.show(getApplicationContext(), "当前预约已被取消或您不在此查看范围，无法查看具体内容！");
                        }
                    }

                    // On the unread tab the first page reloads after every parsed reply, whether
                    // access was granted or not.
                    if (isRead == 0) {

                        page = 1;
                        getmsglist(page, isRead, "");
                    }

                } else {
                    // If the reply is not a success, the server's message is shown and nothing
                    // opens.
                    ToastUtils.show(getApplicationContext(), Parser.getMsg(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(getApplicationContext(), msg);
            }
        });
    }

}
