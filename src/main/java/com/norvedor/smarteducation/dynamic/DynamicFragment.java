/*
 * Shows a paged feed in a pull-to-refresh XListView, fetched by GET from the querydynamic endpoint
 * with the current user's id, a page number and a row count. onRefresh resets to page 1 and
 * replaces the list and adapter, while onLoadMore advances the page and appends to the existing
 * list. Both go through getDynamicData, whose callback drops some entries, then stops the list's
 * loading indicators and dismisses the progress dialog. The fields page and isAdd are shared state
 * that must be set before each request, because the callback reads them to choose between
 * appending and replacing. setDynamic later edits one loaded entry's comment count in place.
 */
package com.norvedor.smarteducation.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.dynamic.adapter.DynamicAdapter;
import com.norvedor.smarteducation.dynamic.bean.DynamicBean;
import com.norvedor.smarteducation.dynamic.bean.DynamicEntity;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    private ImageView back;
    private TextView title;
    private XListView mRvTextList;
    private DynamicAdapter dynAdapter;
    private List<DynamicEntity> dynList;
    private Dialog dialog;
    /**
     * 1-based page number sent with each request; it is raised by load-more and lowered again when
     * that page comes back empty or the request fails.
     */
    private int page;
    /**
     * Page size sent as the rows parameter; initData sets it to 10.
     */
    private int rows;
    /**
     * True while the pending request is a load-more, so the response is appended to dynList
     * instead of replacing it. It keeps its last value until onRefresh or onLoadMore sets it, so
     * the first request from initData takes the replace path.
     */
    private boolean isAdd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dynamic_main, null);
        // Must run before view is returned, since initView looks its widgets up inside view.
        init();
        return view;
    }

    private void init() {
        // initView must come first, because initData uses back, title and mRvTextList.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) view.findViewById(R.id.iv_public_back);
        title = (TextView) view.findViewById(R.id.tv_public_title);
        mRvTextList = (XListView) view.findViewById(R.id.rv_text_list);
    }

    private void initData() {
        page = 1;
        rows = 10;
        back.setVisibility(View.GONE);
        title.setText("动态墙");
        dynList = new ArrayList<DynamicEntity>();
        // 设置刷新功能
        mRvTextList.setPullLoadEnable(true);
        mRvTextList.setPullRefreshEnable(true);
        // This fragment receives the list's onRefresh and onLoadMore callbacks.
        mRvTextList.setXListViewListener(this);
        // The dialog is created once here and reused for every request, shown at the start and
        // dismissed in each callback.
        dialog = DialogUtil.getprocessDialog(getActivity(), "请稍后...");
        getDynamicData();
    }

    /**
     * 获取动态墙数据
     */
    private void getDynamicData() {
        // Every callback path below dismisses this dialog again.
        dialog.show();
        // Query string built by concatenation. For example, page 2 with rows 10 gives "?user_id="
        // followed by the user id, then "&page=2&rows=10".
        String url = UrlUtils.getCirFriendHostUrl("querydynamic") + "?"
                + "user_id=" + AppLoader.getInstance().getmUserInfo().getUser_id()
                + "&page=" + page
                + "&rows=" + rows;
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                new ParamUtils().getBaseRequestParams(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The response body is parsed into a DynamicBean with Gson.
                        String result = responseInfo.result.toString();
                        DynamicBean dynamicBean = new Gson().fromJson(result,
                                DynamicBean.class);

                        // Only status 200 counts as success. Any other status shows the server
                        // message and turns off load-more until a later successful response turns
                        // it back on.
                        if (dynamicBean.getStatus() == 200) {
                            mRvTextList.setPullLoadEnable(true);
                            if (isAdd) {
                                // An empty load-more page is treated as the end of the data. page
                                // is stepped back so the next load-more asks for the same page
                                // again. For example, if page 3 is empty, page returns to 2 and
                                // the next onLoadMore requests 3 again.
                                if (dynamicBean.getData().size() == 0) {
                                    ToastUtils.show(getActivity(), "没有数据了");
                                    page--;
                                } else {

                                    for (int i = 0; i < dynamicBean.getData()
                                            .size(); i++) {
                                        DynamicEntity dynamicEntity = dynamicBean.getData()
                                                .get(i);
                                        // An entry is dropped when its is_screen is 1 and its
                                        // author's user_id differs from the current user's. The
                                        // current user's own entries are kept whatever their
                                        // is_screen value.
                                        if (dynamicBean.getData().get(i)
                                                .getDynamicList()
                                                .getIs_screen() == 1
                                                && !dynamicBean.getData()
                                                .get(i)
                                                .getUserInfoList()
                                                .getUser_id()
                                                .equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
                                        } else {
                                            // Appended to the existing list, so entries from
                                            // earlier pages stay on screen.
                                            dynList.add(dynamicEntity);
                                        }
                                    }
                                    // The adapter is reused here, or created if no earlier
                                    // refresh has built it yet.
                                    if (dynAdapter == null) {
                                        dynAdapter = new DynamicAdapter(
                                                getActivity(), dynList);
                                        mRvTextList.setAdapter(dynAdapter);
                                    } else {
                                        dynAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // On the replace path, null or empty data leaves the current list
                                // and adapter as they are.
                                if (dynamicBean.getData() == null
                                        || dynamicBean.getData().size() == 0) {
                                } else {
                                    // dynList is replaced by a fresh list and a new adapter is
                                    // built over it. Later appends and setDynamic therefore work
                                    // on this new list.
                                    dynList = new ArrayList<>();
                                    for (int i = 0; i < dynamicBean.getData()
                                            .size(); i++) {
                                        DynamicEntity dynamicEntity = dynamicBean.getData()
                                                .get(i);
                                        if (dynamicBean.getData().get(i)
                                                .getDynamicList()
                                                .getIs_screen() == 1
                                                && !dynamicBean.getData()
                                                .get(i)
                                                .getUserInfoList()
                                                .getUser_id()
                                                .equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
                                        } else {
                                            dynList.add(dynamicEntity);
                                        }
                                    }
                                    dynAdapter = new DynamicAdapter(
                                            getActivity(), dynList);
                                    mRvTextList.setAdapter(dynAdapter);
                                }
                            }

                        } else {
                            ToastUtils.show(getActivity(), dynamicBean.getMsg());
                            mRvTextList.setPullLoadEnable(false);
                        }

                        // Both indicators are stopped whichever kind of request ran.
                        mRvTextList.stopLoadMore();
                        mRvTextList.stopRefresh();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure a load-more rolls page back so the same page is requested
                        // again, and the loading indicators and dialog are closed.
                        Log.e("onFailure", msg);
                        // Only load-more moves page forward, so only it is rolled back; a refresh
                        // has already set page to 1.
                        if (isAdd) {
                            page--;
                        }
                        mRvTextList.stopLoadMore();
                        mRvTextList.stopRefresh();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onNoticeRefresh() {
        super.onNoticeRefresh();
    }

    // 刷新
    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page and takes the replace path.
        page = 1;
        isAdd = false;
        getDynamicData();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // page is advanced before the request is sent; the callback rolls it back if the page is
        // empty or the request fails.
        page++;
        isAdd = true;
        getDynamicData();
    }

    // 更新评论数
    public void setDynamic(Intent data) {
        // Missing extras default to 0, so conPosition falls back to the first entry; it must be a
        // valid index into dynList.
        int conPosition = data.getIntExtra("conPosition", 0);
        int conEditDelCount = data.getIntExtra("conEditDelCount", 0);
        int conEditAddCount = data.getIntExtra("conEditAddCount", 0);
        int conEditType = data.getIntExtra("conEditType", 0);

        // Current comment count of the edited entry, before the adjustment.
        int sUmCount = dynList.get(conPosition).getDynamicList()
                .getComment_num();

        // Type 1 adds conEditAddCount, type 2 subtracts conEditDelCount, and any other type leaves
        // the count unchanged. For example, a count of 5 with type 2 and a delete count of 2
        // becomes 3.
        switch (conEditType) {
            case 1:
                dynList.get(conPosition).getDynamicList()
                        .setComment_num(sUmCount + conEditAddCount);
                break;

            case 2:
                dynList.get(conPosition).getDynamicList()
                        .setComment_num(sUmCount - conEditDelCount);
                break;

            default:
                break;

        }
        // This needs dynAdapter to have been built by an earlier successful load.
        dynAdapter.notifyDataSetChanged();
    }
}
