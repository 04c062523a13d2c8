/*
 * Shows the comments of one dynamic post in a pull-to-refresh list and lets the user add, reply to
 * or delete comments through an emoji input fragment. initData reads the post and its list
 * position from the intent extras, requests page 1 of comments through getCommend and attaches the
 * fragment. Text typed in the fragment reaches myHandler, which fills the shared draft editEny and
 * calls addDynamicEditData; a successful add or delete reloads from page 1. The fields page, isAdd
 * and emtType decide whether a response rebuilds or extends the list and whether a send is a
 * reply. Leaving through the back key or the back icon returns the position and the add/delete
 * counters as the activity result.
 */
package com.norvedor.smarteducation.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.dynamic.adapter.EmotionSonAdapter;
import com.norvedor.smarteducation.dynamic.bean.DynamicBeanList;
import com.norvedor.smarteducation.dynamic.bean.DynamicCommentEntity;
import com.norvedor.smarteducation.dynamic.bean.EditEmotionEntity;
import com.norvedor.smarteducation.dynamic.bean.EditJsonBean;
import com.norvedor.smarteducation.dynamic.bean.PubEntity;
import com.norvedor.smarteducation.dynamic.fragments.EmotionMainFragment;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title bar and as the XListView listener, so pull-down and
 * pull-up gestures arrive at onRefresh and onLoadMore.
 */
public class EditEmotionActivity extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {

    public static final String TAG = EditEmotionActivity.class.getSimpleName();
    private TextView mTvContent;
    private XListView mRvItemList;
    private EmotionSonAdapter emotAdapter;
    EmotionMainFragment emotionMainFragment;
    public ImageView imgBack;
    public TextView tvTitle;
    public TextView txtView;
    private TextView mEmptyText;
    /**
     * Holds the most recently parsed queryComment response; the send button reads it to pick the
     * input hint.
     */
    private EditJsonBean dynamicBean;
    /**
     * All comments loaded so far across pages. It is created only when a non-append response has
     * data, so it stays null until the first non-empty page arrives.
     */
    private List<DynamicCommentEntity> dynList;
    /**
     * The post passed in as "conEntity"; its id goes into every query, add and delete request.
     */
    private DynamicBeanList comList;

    /**
     * 1-based page number sent as pageNow; set to 1 on refresh, add and delete, and incremented by
     * onLoadMore.
     */
    private int page;
    /**
     * 0 sends a top-level comment and 1 sends a reply; the reply branch of setSend sets 1 and the
     * send button sets it back to 0.
     */
    private int emtType = 0;
    private int size = 10;
    /**
     * True while the pending query is a load-more, so onSuccess appends to dynList instead of
     * building a new adapter.
     */
    private boolean isAdd = false;
    /**
     * One draft reused for every send; reply fields written by setSend stay in it until
     * overwritten.
     */
    EditEmotionEntity editEny = new EditEmotionEntity();
    /**
     * Holds only the last operation started, and it is set before the request goes out, so it
     * reflects an attempted add or delete, not a confirmed one.
     */
    private  int editType=0;//0 默认 1 添加 2删除
    /**
     * Like editAddCount, incremented when the request is sent, so a delete that fails on the
     * server still counts.
     */
    private int editDelCount = 0;//删除后重刷的标记
    private int editAddCount= 0;//添加后重刷的标记
    /**
     * List position received as "conPosition" and handed back unchanged in the result bundle.
     */
    private int extraInt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        setContentView(R.layout.activity_edit_emotion);
        // initView must run first: initData uses mRvItemList, and the fragment is bound to
        // mTvContent.
        initView();
        initData();
    }

    private void initView() {
        mTvContent = (TextView) findViewById(R.id.tv_input_content);
        mRvItemList = (XListView) findViewById(R.id.list_item);
        imgBack = (ImageView) findViewById(R.id.iv_public_back);
        tvTitle = (TextView) findViewById(R.id.tv_public_title);
        txtView = (TextView) findViewById(R.id.tv_public_send);
        txtView.setText("回复");
        txtView.setTextColor(getResources().getColor(R.color.white));
        mEmptyText = (TextView)findViewById(R.id.tv_empty);
        mEmptyText.setText("暂无评论，赶紧去抢沙发吧~");
        imgBack.setOnClickListener(this);

        tvTitle.setText("评论详情");
        txtView.setOnClickListener(this);
    }

    private void initData() {
        // getExtras() must be present and carry both "conEntity" and "conPosition"; the cast
        // expects a DynamicBeanList.
        comList = (DynamicBeanList) getIntent().getExtras().getSerializable("conEntity");
        extraInt = getIntent().getExtras().getInt("conPosition");
        // Enabling both gestures routes pull-down to onRefresh (page 1) and pull-up to onLoadMore
        // (next page).
        mRvItemList.setPullLoadEnable(true);
        mRvItemList.setPullRefreshEnable(true);//设置可刷新
        mRvItemList.setXListViewListener(this);//刷新与加载更多
        mRvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, final long iid) {
                // Guards the click before any comments have loaded, when dynList is still null or
                // empty.
                if(dynList!= null
                        && dynList.size()>0){
                    // The list's row id is turned into an index into the loaded comments; only
                    // the author of that comment is offered the delete menu.
                    if(AppLoader.getInstance().getmUserInfo().getUser_id().equals(dynList.get(Integer.parseInt(""+iid)).getUser_id())){
                        // The dialog has one entry, so only index 0 is handled below.
                        String[] menuItems = {"删除"};
                        final ButtomMenuDialog dialog = new ButtomMenuDialog(EditEmotionActivity.this, menuItems, false);
                        dialog.show();
                        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                dialog.dismiss();
                                // The dialog item id is converted through a string; id 0 is the
                                // single delete entry, which deletes the comment chosen in the
                                // outer click.
                                switch (Integer.parseInt("" + id)) {
                                    case 0:
                                        delDynamicEdit(dynList.get(Integer.parseInt("" + iid)).getId());

                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });

        // page is set to 1 before the first fetch, and the draft defaults to a top-level comment
        // addressed to the post's author.
        page=1;
        editEny.setUserId(AppLoader.getInstance().getmUserInfo().getUser_id());
        editEny.setDynamicId(comList.getId());
        editEny.setRemindUserId(comList.getUser_id());
        getCommend(comList.getId());
        initEmotionMainFragment();
    }

    private void initEmotionMainFragment() {
        //构建填充表情的fragment
        emotionMainFragment = (EmotionMainFragment)EmotionMainFragment.newInstance(EmotionMainFragment.class, null);
        emotionMainFragment.bindToContentView(mTvContent);
        emotionMainFragment.setMyHandler(myHandler);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotion_view_main, emotionMainFragment);
        //提交修改
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While the fragment reports that it intercepts back, nothing happens here; otherwise the
        // default back behaviour runs.
        if (!emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same result bundle as the back icon in onClick; the key names must stay in
        // step with the two copies and with whatever reads the result.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (emotionMainFragment.isInterceptBackPress()) {
                return true;
            }
            //点击返回键
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("conPosition", extraInt);
            bundle.putInt("conEditDelCount", editDelCount);  //直接往Bundle中put数据，传参数
            bundle.putInt("conEditAddCount", editAddCount);
            bundle.putInt("conEditType", editType);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_public_back:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("conPosition", extraInt);
                bundle.putInt("conEditDelCount", editDelCount);  //直接往Bundle中put数据，传参数
                bundle.putInt("conEditAddCount", editAddCount);
                bundle.putInt("conEditType", editType);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_public_send:
                // Resets the recipient to the post author. parentId and parentCommentId from an
                // earlier reply are not cleared, but emtType = 0 keeps them out of the next
                // request.
                editEny.setUserId(AppLoader.getInstance().getmUserInfo().getUser_id());
                editEny.setDynamicId(comList.getId());
                editEny.setRemindUserId(comList.getUser_id());
                // Picks the hint from the last response: no comments yet gives the "first comment"
                // hint, otherwise the general hint.
                if(dynamicBean==null || dynamicBean.getData()==null || dynamicBean.getData().size()==0){
                    emotionMainFragment.setEditTextHint("做第一个评论的人~");
                }else{
                    emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                }
                emotionMainFragment.setEditText("");
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                InputMethodManager mFaceEditView = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
                mFaceEditView.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                emtType=0;
                break;
            default:
                break;
        }
    }

    private void getCommend(String dynId) {
        String url = UrlUtils.getCirFriendHostUrl("queryComment");
        ParamUtils param = new ParamUtils();
        // Query values are concatenated straight into the URL; for example, page 2 with size 10
        // yields pageNow=2&pageNum=10 after the dynamicId.
        url += "?dynamicId=" + dynId + "&pageNow=" + page + "&pageNum=" + size;
        RequestParams params = ParamUtils.getBaseRequestParams();
        HttpUtils httpUtils = RequestManager.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Both indicators are stopped because either a refresh or a load-more may have
                // started this request.
                mRvItemList.stopLoadMore();//刷新动作与加载更多动作 都要加停止动作
                mRvItemList.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // dynamicBean is replaced by this response, including on load-more.
                dynamicBean = new Gson().fromJson(responseInfo.result.toString(), EditJsonBean.class);
                // Any status other than 200 leaves the list unchanged; only the indicators below
                // are stopped.
                if(dynamicBean.getStatus()==200){
                    if (isAdd) {
                        if (dynamicBean.getData() == null || dynamicBean.getData().size() == 0) {
                            // During a load-more, an empty response on a later page only shows a
                            // toast. page 1 with no data hides the list and shows the empty text.
                            if (page == 1) {
                                mRvItemList.setVisibility(View.GONE);
                                mEmptyText.setVisibility(View.VISIBLE);
                                if(dynamicBean.getData()==null || dynamicBean.getData().size()==0){
                                    emotionMainFragment.setEditTextHint("做第一个评论的人~");
                                }else{
                                    emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                                }

                                page--;
                            } else {
                                ToastUtils.show(EditEmotionActivity.this, "没有更多数据");
                            }
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                            mRvItemList.setVisibility(View.VISIBLE);
                            // Both lists take the new page: dynList holds every loaded comment,
                            // and the adapter receives that whole list.
                            dynList.addAll(dynamicBean.getData());
                            emotAdapter.setDynList(dynList);
                            emotAdapter.notifyDataSetChanged();
                            if(dynamicBean.getData()==null || dynamicBean.getData().size()==0){
                                emotionMainFragment.setEditTextHint("做第一个评论的人~");
                            }else{
                                emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                            }
                        }
                    } else {
                        // The refresh path rebuilds both dynList and the adapter from this page;
                        // an empty page leaves the previous dynList and adapter in place.
                        if(dynamicBean.getData()!=null && dynamicBean.getData().size()!=0) {
                            dynList = new ArrayList<DynamicCommentEntity>();
                            dynList.addAll(dynamicBean.getData());

                            // Each comment from this response is marked with setDynamic(false)
                            // before it goes to the adapter.
                            for(int i=0;i<dynamicBean.getData().size();i++){
                                dynamicBean.getData().get(i).setDynamic(false);
                            }
                            // setSend receives a comment entity from the adapter. If the current
                            // user matches its parentId, a delete menu is offered; otherwise the
                            // input is turned into a reply to that comment.
                            emotAdapter = new EmotionSonAdapter(EditEmotionActivity.this, dynamicBean.getData()) {
                                @Override
                                public void setSend(final EditEmotionEntity dynEny) {
                                    if (AppLoader.getInstance().getmUserInfo().getUser_id().equals(dynEny.getParentId())) {
                                        String[] menuItems = {"删除"};
                                        final ButtomMenuDialog dialog = new ButtomMenuDialog(EditEmotionActivity.this, menuItems, false);
                                        dialog.show();
                                        dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                dialog.dismiss();
                                                // This dialog switches on the row position, not the
                                                // id; 0 is the only entry and deletes by the
                                                // entity's commentId.
                                                switch (position) {
                                                    case 0:
                                                        delDynamicEdit(dynEny.getCommentId());

                                                        break;
                                                }
                                            }
                                        });
                                    } else {
                                        // Reply mode: the hint names the person replied to, and
                                        // emtType = 1 makes addDynamicEditData include parentId
                                        // and parentCommentId.
                                        String strContent = "回复" + dynEny.getParentName() + ":";
                                        emtType = 1;
                                        emotionMainFragment.setEditTextHint(strContent);
                                        emotionMainFragment.setEditText("");
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm.isActive()) {
                                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                        }
                                        // Copies the reply target into the shared draft; the send
                                        // button later overwrites only userId, dynamicId and
                                        // remindUserId.
                                        editEny.setParentName(dynEny.getParentName());
                                        editEny.setCommentId(dynEny.getCommentId());
                                        editEny.setParentCommentId(dynEny.getParentCommentId());
                                        editEny.setParentId(dynEny.getParentId());
                                        editEny.setRemindUserId(dynEny.getRemindUserId());
                                        emotionMainFragment.setLinEditBar(0);
                                    }
                                }
                            };
                            mRvItemList.setAdapter(emotAdapter);
                            mEmptyText.setVisibility(View.GONE);
                            mRvItemList.setVisibility(View.VISIBLE);
                            if(dynamicBean.getData()==null || dynamicBean.getData().size()==0){
                                emotionMainFragment.setEditTextHint("做第一个评论的人~");
                            }else{
                                emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                            }
                        } else {
                            if (page == 1) {
                                mEmptyText.setVisibility(View.VISIBLE);
                                mRvItemList.setVisibility(View.GONE);
                                if(dynamicBean.getData()==null || dynamicBean.getData().size()==0){
                                    emotionMainFragment.setEditTextHint("做第一个评论的人~");
                                }else{
                                    emotionMainFragment.setEditTextHint("友善发言的人,运气不会太差~");
                                }
                            }
                        }
                    }
                }
                // Runs after every parsed response, including non-200 ones, so the pull indicators
                // never stay spinning after a reply.
                mRvItemList.stopLoadMore();//刷新动作与加载更多动作 都要加停止动作
                mRvItemList.stopRefresh();
            }
        });

    }

    /**
     * Sends the draft as GET query parameters. Every map value is cast to String, and parentId and
     * parentCommentId are added only in reply mode (emtType == 1).
     */
    private void addDynamicEditData() {
        String url = UrlUtils.getCirFriendHostUrl("addComment");
        Map<String, Object> strMap = new HashMap<>();
        strMap.put("userId", editEny.getUserId());
        strMap.put("dynamicId", editEny.getDynamicId());
        strMap.put("content", editEny.getContent());
        strMap.put("remindUserId", editEny.getRemindUserId());
        if(emtType==1){
            strMap.put("parentId", editEny.getParentId());
            strMap.put("parentCommentId", editEny.getParentCommentId());
        }
        // Content that is empty or only whitespace shows a toast and sends nothing, so the
        // counters and editType stay unchanged.
        if(editEny.getContent().toString().trim().isEmpty()){
            ToastUtils.show(EditEmotionActivity.this, "内容不能为空");
        }else{
            RequestParams params = new RequestParams("UTF-8");
            for (Map.Entry<String, Object> entry : strMap.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), (String) entry.getValue());
            }

            // The counter and editType change before the request is sent, so they record attempts
            // whether or not the server accepts them.
            editAddCount++;
            editType=1;
            HttpUtils http = RequestManager.getHttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    mRvItemList.stopLoadMore();//刷新动作与加载更多动作 都要加停止动作
                    mRvItemList.stopRefresh();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // A non-200 status shows the server's message and leaves the list as it is.
                    PubEntity pubBean = new Gson().fromJson(responseInfo.result.toString(), PubEntity.class);
                    if (pubBean.getStatus() == 200) {
                        // After a successful add the list is refreshed from page 1, and the input
                        // box is cleared.
                        page = 1;
                        isAdd = false;
                        getCommend(comList.getId());
                        emotionMainFragment.setEditText("");
                    } else {
                        ToastUtils.show(EditEmotionActivity.this, pubBean.getMsg());
                    }
                }
            });
        }


    }

    /**
     * Deletes a comment by id with a POST whose values travel as query parameters. On status 200
     * the list reloads from page 1; other statuses are ignored without a message.
     */
    private void delDynamicEdit(String commId) {
        String url = UrlUtils.getCirFriendHostUrl("deleteCommentOfLogic");
        Map<String, Object> strMap = new HashMap<>();
        strMap.put("dynamicId", comList.getId());
        strMap.put("commentId", commId);

        RequestParams params = new RequestParams("UTF-8");
        for (Map.Entry<String, Object> entry : strMap.entrySet()) {
            params.addQueryStringParameter(entry.getKey(), (String) entry.getValue());
        }
        HttpUtils http = null;
        try {
            // The delete is counted and editType set to 2 before sending, in the same way as in
            // addDynamicEditData.
            editType=2;
            editDelCount++;
            http = RequestManager.getHttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override

                public void onFailure(HttpException e, String s) {
                    mRvItemList.stopLoadMore();//刷新动作与加载更多动作 都要加停止动作
                    mRvItemList.stopRefresh();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PubEntity pubBean = new Gson().fromJson(responseInfo.result.toString(), PubEntity.class);
                    if (pubBean.getStatus() == 200) {
                        page = 1;
                        isAdd = false;
                        getCommend(comList.getId());
                        emotionMainFragment.setEditText("");
                    }

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting up or sending the request land here; server
            // failures arrive in onFailure instead.
            Log.e("doPost", e.getMessage());
        }

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with isAdd false, so onSuccess rebuilds the list
        // instead of appending.
        page = 1;
        isAdd = false;
        getCommend(comList.getId());
    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 has loaded, a pull-up requests pageNow=2 with isAdd true, and
        // onSuccess appends the result to dynList.
        page++;
        isAdd = true;
        getCommend(comList.getId());
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper.
     * Any message's obj becomes the draft's content and triggers a send.
     */
    private Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            editEny.setContent(msg.obj.toString());
            addDynamicEditData();
        };
    };
}
