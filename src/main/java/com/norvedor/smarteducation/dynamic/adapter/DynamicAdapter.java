/*
 * Binds each DynamicEntity in a shared list to a dynamic_item row showing the author's name,
 * avatar and time, the text with emotion spans, a picture grid, and the praise and comment counts.
 * Row state that has to survive view recycling is written back into the list entries, so each
 * later getView call redraws from the data. That state covers the expanded flag (dynType) and the
 * current user's praise entry. Click handlers read the row position from a view tag set at bind
 * time. Praise toggles and deletions also send GET requests to the host from
 * UrlUtils.getCirFriendHostUrl, and deletion changes the list only once that request succeeds.
 */
package com.norvedor.smarteducation.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactDetailActivity2;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.dynamic.EditEmotionActivity;
import com.norvedor.smarteducation.dynamic.bean.DynamicEntity;
import com.norvedor.smarteducation.dynamic.bean.PraiseBean;
import com.norvedor.smarteducation.dynamic.utils.SpanStringUtils;
import com.norvedor.smarteducation.dynamic.widget.NineGridTestLayout;
import com.norvedor.smarteducation.dynamic.widget.PraiseView;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

/**
 * Expects ctx to be an Activity whenever the comment area is tapped, since that handler casts it
 * in order to start EditEmotionActivity for a result.
 */
public class DynamicAdapter extends BaseAdapter {
    /**
     * Holds the row most recently bound by getView and is reassigned on every call; the
     * expand/collapse listener refers to this field rather than to a per-row local.
     */
    private TextHolder holder;

    /**
     * Loads each author's avatar URL into headImage.
     */
    private BitmapUtils mBitmapUtils;
    private final int MAX_LINE_COUNT = 4; // 最大显示行数
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1; // 文字一行显示的尽
    private final int STATE_COLLAPSED = 2; // 文字收缩
    private final int STATE_EXPANDED = 3; // 文字展开
    private SparseArray<Integer> mTextStateList;

    private Context ctx;
    /**
     * This is the caller's list itself, not a copy: the adapter changes it in place when a row is
     * expanded, praised, unpraised or deleted, and getCount reads its size on each call.
     */
    private List<DynamicEntity> dynList;
    private int comm = -1;

    public DynamicAdapter(Context ctx, List<DynamicEntity> dynList) {
        super();
        this.ctx = ctx;
        this.dynList = dynList;
        mTextStateList = new SparseArray<Integer>();
        mBitmapUtils = Util.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        return dynList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // Inflates the row and looks up its child views only when the ListView offers no recycled
        // row; otherwise the TextHolder cached in the tag is reused. Values are set below on both
        // paths, so a recycled row gets the new item's values.
        if (convertview == null) {
            convertview = View.inflate(ctx, R.layout.dynamic_item, null);
            holder = new TextHolder(convertview);
            convertview.setTag(holder);
        } else {
            holder = (TextHolder) convertview.getTag();
        }
        // Both text views receive the same emotion-span content; only which one is visible is
        // decided below, so switching between them needs no re-render.
        holder.tvContent
                .setText(SpanStringUtils.getEmotionContent(
                        1, ctx, holder.tvContent,
                        dynList.get(position).getDynamicList().getContent()));
        holder.tvContent1
                .setText(SpanStringUtils.getEmotionContent(
                        1, ctx, holder.tvContent1,
                        dynList.get(position).getDynamicList().getContent()));
        // Trimmed text under 110 characters gets no toggle: the label is cleared and tvContent
        // shows. Longer text follows dynType, where 1 shows tvContent1 with 收起 and 0 shows
        // tvContent with 全文. For example, a 150-character post with dynType 0 shows tvContent and
        // 全文. Any other dynType leaves visibility and label as the recycled view had them.
        if (dynList.get(position).getDynamicList().getContent().trim()
                .length() < 110) {
            holder.tvCollapse.setText("");
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent1.setVisibility(View.GONE);
        } else {
            if (dynList.get(position).getDynType() == 1) {
                holder.tvContent.setVisibility(View.GONE);
                holder.tvContent1.setVisibility(View.VISIBLE);
                holder.tvCollapse.setText("收起");
            } else if (dynList.get(position).getDynType() == 0) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent1.setVisibility(View.GONE);
                holder.tvCollapse.setText("全文");
            }
        }
        holder.tvCollapse.setTag(position);
        holder.tvCollapse
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips dynType so that 1 becomes 0 and anything else becomes 1.
                        // notifyDataSetChanged then rebinds, which reapplies visibility and the
                        // label from the new dynType.
                        int i = Integer.parseInt(v.getTag().toString());
                        if (dynList.get(i).getDynType() == 1) {
                            // 如果是展开
                            holder.tvContent.setVisibility(View.GONE);
                            holder.tvContent1.setVisibility(View.VISIBLE);
                            dynList.get(i).setDynType(0);
                        } else {
                            // 如果折叠
                            holder.tvContent.setVisibility(View.VISIBLE);
                            holder.tvContent1.setVisibility(View.GONE);
                            dynList.get(i).setDynType(1);
                        }
                        notifyDataSetChanged();
                    }
                });
        holder.tvTime.setText(dynList.get(position).getDynamicList()
                .getCreate_time());
        holder.tvName.setText(dynList.get(position).getUserInfoList()
                .getUser_name());
        // tvSpeak shows praise_num and tvPraise shows comment_num; tvSpeak holds the count that
        // the praise handler parses and rewrites.
        holder.tvSpeak.setText("" + dynList.get(position).getDynamicList().getPraise_num());
        holder.tvPraise.setText("" + dynList.get(position).getDynamicList().getComment_num());

        //删除按钮处理
        if (dynList.get(position).getUserInfoList().getUser_id()
                .equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
            holder.imgDel.setVisibility(View.VISIBLE);
            holder.imgDel.setTag(position);
            holder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int i = Integer.parseInt(v.getTag().toString());
                    String[] str = new String[]{"删除"};
                    final ButtomMenuDialog dialog = new ButtomMenuDialog(ctx, str, false);
                    dialog.show();
                    dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                long id) {
                            dialog.dismiss();
                            // Acts only on id 0, the single 删除 entry; the dialog is dismissed
                            // first in every case.
                            switch (Integer.parseInt(id + "")) {
                                case 0:
                                    delDynamicEdit(dynList.get(i).getDynamicList().getId());
                                    break;
                            }

                        }
                    });


                }
            });
        } else {
            holder.imgDel.setVisibility(View.GONE);
        }

        // An empty picture list hides the grid; otherwise the grid is shown and given the list.
        if (dynList.get(position).getPictureList().size() == 0) {
            holder.noGridView.setVisibility(View.GONE);
        } else {
            holder.noGridView.setVisibility(View.VISIBLE);
            holder.noGridView.setUrlList(dynList.get(position).getPictureList());
        }

        // 点击头部事件
        holder.headImage.setTag(position);
        holder.headImage
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = Integer.parseInt(v.getTag().toString());
                        // Opens ContactDetailActivity2 for the post's author. The id, name and
                        // phone go inside the account entity, and the phone and name are also
                        // passed as separate extras.
                        Intent intent = new Intent();
                        intent.setClass(ctx, ContactDetailActivity2.class);
                        // ContactDetailActivity2 reads "account" as a ContactsSqlEntity.
                        ContactsSqlBean.ContactsSqlEntity account = new ContactsSqlBean.ContactsSqlEntity();
                        account.setId(dynList.get(i).getUserInfoList().getUser_id());
                        account.setName(dynList.get(i).getUserInfoList().getUser_name());
                        account.setMobile_phone(dynList.get(i).getUserInfoList().getMobile_phone());
                        intent.putExtra("account", account);
                        intent.putExtra("contactMoblie", dynList.get(i)
                                .getUserInfoList().getMobile_phone());
                        intent.putExtra("contactName", dynList.get(i)
                                .getUserInfoList().getUser_name());
                        ctx.startActivity(intent);
                    }
                });
        mBitmapUtils.display(holder.headImage, dynList.get(position)
                .getUserInfoList().getAvatar());
        //点赞状态
        boolean b = false;
        // The row counts as praised when any praise entry carries the current user's id; the loop
        // does not stop at the first match, so duplicate entries give the same result.
        for (int i = 0; i < dynList.get(position).getPraiseList().size(); i++) {
            if (dynList.get(position).getPraiseList().get(i).getUser_id()
                    .equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
                b = true;
            }
        }
        // The checked state comes from the list data on every bind, so a recycled row never keeps
        // an earlier item's state.
        holder.imgSpeak.setChecked(b);
        holder.tvSpeak.setText("" + dynList.get(position).getDynamicList().getPraise_num());
        // 点赞
        holder.llSpeak.setTag(position);
        // Expects llSpeak's first child to be the PraiseView and its second the count TextView; a
        // different layout order would break the casts.
        holder.llSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(v.getTag().toString());
                PraiseView imgView = (PraiseView) ((LinearLayout) v)
                        .getChildAt(0);
                TextView tvView = (TextView) ((LinearLayout) v).getChildAt(1);
                // checkChange toggles first, so isChecked reports the new state, and checked means
                // a praise was just added. In both branches the count is parsed from the visible
                // text and moved by one, so "5" becomes 6. The same addPraise request is then sent
                // with the post id.
                imgView.checkChange();
                if (imgView.isChecked()) {
                    // 被点赞
                    int num = Integer.parseInt((tvView.getText().toString()));
                    num++;
                    tvView.setText(num + "");
                    getDynamicData(dynList.get(i).getDynamicList().getId());
                    // Writes the new count and a PraiseBean for the current user back into the
                    // entity, so the next bind restores both the count and the checked state.
                    dynList.get(i).getDynamicList().setPraise_num(num);
                    PraiseBean praBean = new PraiseBean();
                    praBean.setUser_id(AppLoader.getInstance().getmUserInfo().getUser_id());
                    praBean.setTrue_name(AppLoader.getInstance().getmUserInfo().getTrue_name());
                    dynList.get(i).getPraiseList().add(praBean);
                } else {
                    // 取消赞
                    int num = Integer.parseInt((tvView.getText().toString()));
                    num--;
                    tvView.setText(num + "");
                    getDynamicData(dynList.get(i).getDynamicList().getId());
                    dynList.get(i).getDynamicList().setPraise_num(num);
                    List<PraiseBean> praList = dynList.get(i).getPraiseList();
                    // Walks backwards so that removing an entry does not shift indexes still to be
                    // checked; every entry with the current user's id is removed.
                    for (int k = praList.size() - 1; k >= 0; k--) {
                        if (praList.get(k).getUser_id()
                                .equals(AppLoader.getInstance().getmUserInfo().getUser_id())) {
                            praList.remove(k);
                        }
                    }
                }
            }
        });
        //评论
        holder.llPraise.setTag(position);
        holder.llPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(v.getTag().toString());
                // Passes the post's DynamicList entity and the row position to
                // EditEmotionActivity. The result arrives in the hosting Activity's
                // onActivityResult with request code 1001.
                Bundle bundle = new Bundle();
                bundle.putSerializable("conEntity", dynList.get(i).getDynamicList());
                bundle.putInt("conPosition", i);
                Intent intent = new Intent(ctx, EditEmotionActivity.class);
                intent.putExtras(bundle);
                ((Activity) ctx).startActivityForResult(intent, 1001);
            }
        });


        return convertview;
    }

    /**
     * Sends a GET to the addPraise path with the current user id and the dynamic id in the query,
     * and is used for both praising and unpraising. The response body is ignored and a failure
     * only shows a toast, so counts already changed locally stay as they are.
     */
    private void getDynamicData(String dynId) {
        String url = UrlUtils.getCirFriendHostUrl("addPraise");
        url += "?user_id=" + AppLoader.getInstance().getmUserInfo().getUser_id() + "&dynamic_id=" + dynId;
        new ParamUtils();
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(ctx, "");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resultIfon) {

                    }
                });
    }

    /**
     * Caches the row's child views once per inflated row so getView avoids repeated findViewById
     * lookups.
     */
    public class TextHolder {
        public CircularImage headImage;
        public TextView tvName, tvTime;
        public ImageView imgDel;

        public TextView tvContent;
        public TextView tvContent1;
        public NineGridTestLayout noGridView;
        public TextView tvPraise, tvSpeak;
        public ImageView imgPraise;
        public PraiseView imgSpeak;
        public LinearLayout llSpeak, llPraise;
        public TextView tvCollapse;
        public LinearLayout ll_dynamic_content;

        public TextHolder(View view) {
            headImage = (CircularImage) view.findViewById(R.id.head_dyn_image);
            tvName = (TextView) view.findViewById(R.id.tv_dyn_name);
            tvTime = (TextView) view.findViewById(R.id.tv_dyn_time);
            imgDel = (ImageView) view.findViewById(R.id.img_dyn_del);
            tvContent = (TextView) view.findViewById(R.id.tv_dyn_content);
            tvContent1 = (TextView) view.findViewById(R.id.tv_dyn_content1);
            tvCollapse = (TextView) view.findViewById(R.id.tv_expand_or_collapse);
            noGridView = (NineGridTestLayout) view.findViewById(R.id.grid_dynamic);
            tvPraise = (TextView) view.findViewById(R.id.tv_dyn_praise);
            tvSpeak = (TextView) view.findViewById(R.id.tv_dyn_speak);
            imgPraise = (ImageView) view.findViewById(R.id.img_dyn_praise);
            imgSpeak = (PraiseView) view.findViewById(R.id.img_dyn_speak);
            llSpeak = (LinearLayout) view.findViewById(R.id.ll_dyn_speak);
            llPraise = (LinearLayout) view.findViewById(R.id.ll_dyn_praise);
            ll_dynamic_content = (LinearLayout) view.findViewById(R.id.ll_dynamic_content);
        }
    }


    /**
     * Removes the item whose id is cId only after the server confirms, wherever the list holds it
     * by then.
     */
    private void delDynamicEdit(final String cId) {
        // The post id and the current user id go in the query string; a failure toasts the
        // server's message and leaves the list unchanged.
        String url = UrlUtils.getCirFriendHostUrl("deleteDynamic");
        url += "?id=" + cId + "&user_id=" + AppLoader.getInstance().getmUserInfo().getUser_id();
        new ParamUtils();
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(ctx, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resultIfon) {
                        // Searches by id rather than by row position, removes only the first match
                        // and stops. If nothing matches, the toast and refresh still happen.
                        for (int k = 0; k < dynList.size(); k++) {
                            if (dynList.get(k).getDynamicList().getId().equals(cId)) {
                                dynList.remove(k);
                                break;
                            }
                        }
                        ToastUtils.show(ctx, "删除成功");
                        notifyDataSetChanged();

                    }
                });
    }

}
