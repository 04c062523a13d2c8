/*
 * Lets the user search documents by keyword and pages the results into a pull-to-refresh list. A
 * confirm tap or a pull-down resets page to 1 and calls getDocListData to replace the list, while
 * a pull-up increments page and appends. The same lists object backs the DocumentAdapter, so edits
 * to it appear after a notify call. Row callbacks from the adapter open chat, the details screen
 * or an image preview, or send a push request through pushDoc. One progress dialog serves every
 * request, and each callback dismisses it only if it is showing. onCreateView must bind the views
 * before initObject and initListener run, because both use them.
 */
package com.norvedor.smarteducation.document.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.corner.DifferentNotifications;
import com.norvedor.smarteducation.document.ContactResultReceiver;
import com.norvedor.smarteducation.document.activity.DocumentDetailsActivity;
import com.norvedor.smarteducation.document.adapter.DocumentAdapter;
import com.norvedor.smarteducation.document.entity.DocListBean;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

public class SearchDocFragment extends Fragment {
    private ImageView mIvBack;
    private TextView  mTvSure;
    private XListView mLvInfo;
    private View      mViewFail;
    private ContactResultReceiver resultReceiver;
    private UserInfo userInfo;
    private Dialog dialog;
    private TextView mTvEmpty;
    private EditText mEdtSearch;
    private TextView mBtnEmpty;
    /**
     * Current page number, starting at 1; load-more raises it, and it drops back by one when that
     * page comes back empty.
     */
    private int page = 1;
    private DocumentAdapter adapter;
    /**
     * Shared with the adapter by reference, so getDocListData and concern change what the list
     * shows by editing this list and then notifying the adapter.
     */
    private List<DocListBean.DocList> lists = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_searchnew, null);
        initView(contentView);
        initObject();
        initListener();
        return contentView;
    }

    private void initView(View contentView) {
        mIvBack = (ImageView) contentView.findViewById(R.id.back);
        mEdtSearch = (EditText) contentView.findViewById(R.id.edt_search);
        mTvSure = (TextView) contentView.findViewById(R.id.confirm);
        mLvInfo = (XListView) contentView.findViewById(R.id.searchlistView);
        mViewFail = contentView.findViewById(R.id.layout_load_fail);
        mTvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        mBtnEmpty = (TextView) contentView.findViewById(R.id.btn_empty);
    }

    private void initObject() {
        dialog = DialogUtil.getprocessDialog(getActivity(),"数据请求中...");
        AppLoader.getInstance();
        // The user is read once here. concern and pushDoc send this snapshot's name and id, while
        // getDocListData reads the user again on every request.
        userInfo = AppLoader.getmUserInfo();
        adapter = new DocumentAdapter(getActivity(), lists, new DocumentAdapter.OnAllClickListener() {
            @Override
            public void attention(String officeId, boolean isConcern, int position) {
            }

            @Override
            public void talk(String officeId) {
                toSpeakActivity(officeId);
            }

            @Override
            public void details(DocListBean.DocList officeId) {
                // For a row flagged as read, an empty notification is built only so hideBubble can
                // be called with it and the id 1007. The details screen then opens with the row's
                // office id. links below does the same.
                if (officeId.is_read()){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity().getBaseContext());
                    android.app.Notification n = builder.build();
                    DifferentNotifications.hideBubble(getActivity().getBaseContext(), n, 1007);
                }
                Intent intent = new Intent(getActivity(), DocumentDetailsActivity.class);
                intent.putExtra("officeId", officeId.getOffice_id());
                startActivity(intent);
            }

            @Override
            public void links(DocListBean.DocList officeId) {
                if (officeId.is_read()){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity().getBaseContext());
                    android.app.Notification n = builder.build();
                    DifferentNotifications.hideBubble(getActivity().getBaseContext(), n, 1007);
                }
                Intent intent = new Intent(getActivity(), DocumentDetailsActivity.class);
                intent.putExtra("officeId", officeId.getOffice_id());
                startActivity(intent);
            }

            @Override
            public void push(String officeId,String curAuditerId,String curAuditerName) {
                pushDoc(officeId,curAuditerId,curAuditerName);
            }

            @Override
            public void showPreImageV(String id,String imgUrl,String userName,int sex) {

                Intent intent=new Intent();
                // The preview screen takes an array of URLs plus a start index, so the single
                // image is wrapped in a one-element array and shown from position 0.
                String[] urls = new String[1];
                urls[0] = imgUrl;
                intent.setClass(getActivity(), ImagePreviewActivity.class);
                intent.putExtra("extra_urls", urls);
                intent.putExtra("EXTRA_POS", 0);
                intent.putExtra("extra_nickname", userName);
                intent.putExtra("extra_uid", sex);
                startActivity(intent);
            }
        });
        mLvInfo.setAdapter(adapter);
        Bundle bundle =getArguments();
        if (bundle!=null){
            // The receiver stays null when the fragment was created without arguments.
            resultReceiver=bundle.getParcelable("receiver");
        }
        // Load-more starts disabled and is switched on only after a first page returns rows, so a
        // pull-up cannot run before a search has returned results.
        mLvInfo.setPullLoadEnable(false);
        mLvInfo.setPullRefreshEnable(true);
        mLvInfo.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from the first page and replaces the list instead of appending
                // to it.
                page=1;
                   getDocListData(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page and appends it. If that page comes back empty,
                // getDocListData steps page back, so an empty page 3 leaves page at 2.
                page=page+1;
                   getDocListData(true);
            }
        });
    }


    private void toSpeakActivity(String officeId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChatActivity.class);
        intent.putExtra("speak_id",  officeId);
        // Opens chat keyed by the office id, with the fixed speak_type value 8.
        intent.putExtra("speak_type", 8);
        startActivity(intent);
    }

    private void initListener(){
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager frag = getActivity().getSupportFragmentManager();
                if (frag.getBackStackEntryCount() > 0) {
                    frag.popBackStack();
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword is rejected with a toast. A non-empty search always replaces
                // the list and restarts at page 1.
                if (TextUtils.isEmpty(mEdtSearch.getText().toString())){
                    ToastUtils.show(getActivity(),"关键字不能为空");
                }else{
                    page=1;
                    getDocListData(false);
                }
            }
        });
    }

    /**
     * Posts an addconcern request for the document with the current user's name and id and source
     * type 70. isConcern is the row's state before the tap. On code 0 the row at position is
     * flipped to the opposite state, a matching toast is shown and only that row is redrawn; any
     * other code shows a failure toast. A network failure only closes the dialog and leaves the
     * row unchanged.
     */
    private void concern(String officeId, final boolean isConcern, int position){
        dialog.show();
        String url= UrlUtils.getUrl("addconcern");
        final ParamUtils paramUtils=new ParamUtils();
        paramUtils.addBizParam("source_id",officeId);
        paramUtils.addBizParam("u_name",userInfo.getTrue_name());
        paramUtils.addBizParam("u_id",userInfo.getUser_id());
        paramUtils.addBizParam("source_type",70);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) dialog.dismiss();
                Log.e("tag_concern", ""+responseInfo.result);
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                if (resp.getCode() == 0){
                    if (isConcern){
                        ToastUtils.show(getActivity(),"已取消关注");
                        lists.get(position).setIs_concern(false);
                    }else{
                        ToastUtils.show(getActivity(),"关注成功");
                        lists.get(position).setIs_concern(true);
                    }
                    adapter.notifyItemDataSetChanged(mLvInfo,position);
                }else{
                    ToastUtils.show(getActivity(),"操作失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**
     * Posts a pushDoc request that names one audit person, built by auditPerson from the current
     * auditor's id and name. Code 0 shows a success toast and any other code a failure toast. A
     * network failure closes the dialog without a toast.
     */
    private void pushDoc(String officeId,String id, String name){
        dialog.show();
        String url= UrlUtils.getUrl("pushDoc");
        final ParamUtils paramUtils=new ParamUtils();
        paramUtils.addBizParam("office_id",officeId);
        paramUtils.addBizParam("u_name",userInfo.getTrue_name());
        paramUtils.addBizParam("u_id",userInfo.getUser_id());
        paramUtils.addBizParam("audit_person_list",auditPerson(id, name));
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog.isShowing()) dialog.dismiss();
                Log.e("tag_push", ""+responseInfo.result);
                RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
                if (resp.getCode() == 0){
                    ToastUtils.show(getActivity(),"催促成功");
                }else{
                    ToastUtils.show(getActivity(),"催促失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**
     * Loads one page for the current keyword and page number; isAdd true appends that page, false
     * replaces the list. The URL carries the page, a page size of 20, the user id, the keyword
     * text and two -1 values.
     */
    private void getDocListData(final boolean isAdd) {
        dialog.show();
        // Switches to the list view first, so an empty or failed state left by an earlier request
        // is cleared while this one runs.
        showViewStates(0);
        AppLoader.getInstance();
        UserInfo info=AppLoader.getmUserInfo();
        String url = UrlUtils.getUrl("getDoclistAll", page, 20,info.getUser_id(), mEdtSearch.getText().toString(), -1,-1);
      RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag_result", "" + responseInfo.result);
                        if (Parser.isSuccess(responseInfo)) {
                            DocListBean docBean = new Gson().fromJson(responseInfo.result, DocListBean.class);
                            List<DocListBean.DocList> temps = docBean.getData().getList();
                            // For a non-empty page, a fresh load clears the old rows and enables
                            // load-more before the new rows are appended, so 20 rows on page 1
                            // replace whatever was shown.
                            if (temps.size() > 0) {
                                if (!isAdd) {
                                    mLvInfo.setPullLoadEnable(true);
                                    lists.clear();
                                }
                                lists.addAll(temps);
                                adapter.notifyDataSetChanged();
                            } else {
                                // For an empty page during load-more, page is stepped back so the
                                // next pull retries the same number, and load-more is turned off.
                                // For an empty fresh load the empty view is shown, while lists
                                // keeps its previous rows hidden behind it.
                                if (isAdd) {
                                    page--;
                                    ToastUtils.show(getActivity(), "没有数据了");
                                    mLvInfo.setPullLoadEnable(false);
                                } else {
                                    showViewStates(1);
                                }
                            }
                        } else {
                            // A response that Parser rejects shows the failure view, the same as a
                            // network error.
                            showViewStates(2);
                        }
                        if (dialog.isShowing()) dialog.dismiss();
                        // Both the refresh and load-more spinners are stopped, whichever one
                        // started the request, and this also runs after the empty and failed
                        // branches.
                        stopLoad();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag_onFailure", "" + msg);
                        showViewStates(2);
                        stopLoad();
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                });
    }

    /**
     * Builds a one-element JSON array for the audit_person_list parameter; for example, id "7" and
     * name "N" give [{"executer_id":"7","executer_name":"N"}]. A JSONException is printed and the
     * array is still returned, holding whatever was put before the error.
     */
    private JSONArray auditPerson(String id,String name){
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("executer_id",id);
            jsonObject.put("executer_name",name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return  jsonArray;
    }


    private void stopLoad() {
        mLvInfo.stopLoadMore();
        mLvInfo.stopRefresh();
    }

    /**
     * Exactly one of the three views is left visible for flags 0 to 2; any other flag changes
     * nothing.
     */
    private void showViewStates(int flag) {
        if (flag == 0) {//list
            mLvInfo.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mViewFail.setVisibility(View.GONE);
        } else if (flag == 1) {
            //empty
            mLvInfo.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mViewFail.setVisibility(View.GONE);
        } else if (flag == 2) {
            //load failed
            mLvInfo.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.GONE);
            mViewFail.setVisibility(View.VISIBLE);
        }
    }
}
