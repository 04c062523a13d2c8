/*
 * Binds a list of DocList records to ListView rows, reusing each row's views through a Holder kept
 * in the row's tag. getView fills a row from its record and picks the status label, colours and
 * info sentence from the numeric status. It colours the current auditor's name with a span and
 * sends taps to the OnAllClickListener given at construction, except the favourite icon, whose tap
 * posts a concern request through concern. notifyItemDataSetChanged re-runs getView on one visible
 * row, so one changed record shows without rebinding the whole list. The signed-in user, read once
 * in the constructor, decides who sees the reminder button and supplies the name and id sent with
 * concern requests.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.entity.DocListBean.DocList;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

import org.wlf.filedownloader.base.Log;

public class DocumentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, resolve colour resources and show toasts.
     */
    private Context context;
    /**
     * Held by reference, not copied; rows read it at bind time, so caller changes show after a
     * notify call.
     */
    private List<DocList> lists;
    /**
     * Read once in the constructor and used for the reminder check and the concern request
     * parameters.
     */
    private UserInfo userInfo;
    private BitmapUtils mBitmapUtils;
    /**
     * Receives every row action except the favourite tap, which this adapter handles in concern.
     */
    OnAllClickListener onAllClickListener;

    public DocumentAdapter(Context context, List<DocList> lists, OnAllClickListener onAllClickListener) {
        this.context = context;
        this.lists = lists;
        this.onAllClickListener = onAllClickListener;
        mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        AppLoader.getInstance();
        // getInstance is called for its effect only; its result is discarded before the static
        // user getter is read.
        userInfo = AppLoader.getmUserInfo();
    }

    @Override
    public int getCount() {
        // Equals the list size, so an empty list gives 0 rows.
        return lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the record at that index; an index outside the list throws
        // IndexOutOfBoundsException.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place, not the record.
        return position;
    }

    /**
     * Inflates a row only when no recycled view is given, then rebinds every view and every click
     * listener from the record at this position, so a recycled row never keeps the previous
     * record's data or handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater mInflate = LayoutInflater.from(context);
            // A null root means no parent is attached during inflation.
            convertView = mInflate.inflate(R.layout.item_document, null);

            holder.dot = (ImageView) convertView.findViewById(R.id.dot);
            //未读
            holder.dot_speak = (ImageView) convertView.findViewById(R.id.dot_speak);
            //评论未读
            holder.mCircularImage = (CircularImage) convertView.findViewById(R.id.iv_index_show_1);
            //头像
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_approve_creater_1);
            //姓名
            holder.tvTime = (TextView) convertView.findViewById(R.id.time);
            //时间
            holder.tvStatus = (TextView) convertView.findViewById(R.id.iv_itemapproval_state);
            //状态
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_approve_content);
            //标题
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            //信息
            holder.tvPush = (TextView) convertView.findViewById(R.id.tv_approve_reminder);
            //催办
            holder.tvAttachCount = (TextView) convertView.findViewById(R.id.attachment);
            //附件数量
            holder.tvTalk = (TextView) convertView.findViewById(R.id.textView);
            //评论数量
            holder.ivFav = (ImageView) convertView.findViewById(R.id.favourite_1);
            //关注
            holder.ivAttach = (ImageView) convertView.findViewById(R.id.attachment_image);
            //附件缩略图
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            //整体布局

            convertView.setTag(holder);
        } else {
            // A recycled view always carries the Holder stored by setTag in the branch above.
            holder = (Holder) convertView.getTag();
        }
        // Final so each click listener captures this row's record; the listeners are replaced on
        // every bind.
        final DocList docBean = lists.get(position);


        mBitmapUtils.display(holder.mCircularImage, docBean.getU_head_img());
        mBitmapUtils.display(holder.ivAttach, docBean.getAttach_url());
        holder.tvName.setText(docBean.getU_name());
        holder.tvTime.setText(docBean.getCreated_time());
        holder.tvContent.setText(docBean.getTitle());
        // Appending "" turns the count into a String, so setText never takes the number as a
        // string resource id.
        holder.tvAttachCount.setText(docBean.getAttach_count() + "");
        holder.tvTalk.setText(docBean.getComm_count() + "");

        // Ties the icon to the bound record; concern reads this tag and later compares it to see
        // whether the icon still shows the same record.
        holder.ivFav.setTag(docBean);
        if (docBean.is_concern()) {
            holder.ivFav.setImageResource(R.drawable.approve_favourite_checked);
        } else {
            holder.ivFav.setImageResource(R.drawable.approve_favourite_normal);
        }
        // Hidden first so a recycled row does not keep an earlier record's reminder; only the
        // status 0 branch can show it again.
        holder.tvPush.setVisibility(View.GONE);
        // Status codes 0, 10, 20, 30, 40 and 50 each choose their own label, background, text
        // colour and info sentence.
        if (docBean.getStatus() == 0) {
            holder.tvStatus.setText("传阅中");
            holder.tvStatus.setBackgroundResource(R.drawable.drawable_doc_status);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_1a8fe8));
            holder.tvInfo.setText("待" + docBean.getCur_auditer_name() + "审批");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                // The info text is a one-character prefix, then the name, so the name spans [1, 1
                // + length); a 3-character name gives [1, 4). An empty name is skipped, which
                // would otherwise give a zero-length span.
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 1, 1 + docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
            // The reminder shows only when the record was created by the signed-in user.
            if (docBean.getU_id().equals(userInfo.getUser_id())) {
                holder.tvPush.setVisibility(View.VISIBLE);
            } else {
                holder.tvPush.setVisibility(View.GONE);
            }
        } else if (docBean.getStatus() == 10) {
            holder.tvStatus.setText("同意");
            holder.tvStatus.setBackgroundResource(R.drawable.approve_status_corner_round_agree);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.text_green));
            holder.tvInfo.setText(docBean.getCur_auditer_name() + "同意");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                // Here the name leads the text, so the span starts at 0; a 2-character name gives
                // [0, 2).
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 0, docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
        } else if (docBean.getStatus() == 20) {
            holder.tvStatus.setText("不同意");
            holder.tvStatus.setBackgroundResource(R.drawable.approve_status_corner_round_disagree);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_E83030));
            holder.tvInfo.setText(docBean.getCur_auditer_name() + "不同意");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 0, docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
        } else if (docBean.getStatus() == 30) {
            holder.tvStatus.setText("取消");
            holder.tvStatus.setBackgroundResource(R.drawable.approve_status_corner_round_disagree);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_E83030));
            holder.tvInfo.setText(docBean.getCur_auditer_name() + "取消");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 0, docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
        } else if (docBean.getStatus() == 40) {
            holder.tvStatus.setText("待归档");
            holder.tvStatus.setBackgroundResource(R.drawable.approve_status_corner_round_tobedeal);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange_hurry));
            holder.tvInfo.setText("待" + docBean.getCur_auditer_name() + "归档");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                // Same one-character prefix as status 0, so the span is shifted by 1.
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 1, 1 + docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
        } else if (docBean.getStatus() == 50) {
            holder.tvStatus.setText("已归档");
            holder.tvStatus.setBackgroundResource(R.drawable.approve_status_corner_round_agree);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.text_green));
            holder.tvInfo.setText(docBean.getCur_auditer_name() + "已归档");
            if (!TextUtils.isEmpty(docBean.getCur_auditer_name())) {
                setTextColor(holder.tvInfo, holder.tvInfo.getText().toString(), 0, docBean.getCur_auditer_name().length(), R.color.approve_title_bg);
            }
        }
        // Shows the dot while the record has unread comments.
        if (docBean.isComm_unread()) {
            holder.dot_speak.setVisibility(View.VISIBLE);
        } else {
            holder.dot_speak.setVisibility(View.GONE);
        }

        // The unread dot is visible only while the record is not marked read.
        if (docBean.is_read()) {
            holder.dot.setVisibility(View.GONE);
        } else {
            holder.dot.setVisibility(View.VISIBLE);
        }
        // The whole row and the title both open the record's details.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllClickListener.details(docBean);
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllClickListener.details(docBean);
            }
        });
        holder.ivAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record's single attachment url and name with type 0.
                onAllClickListener.showPreImageV(docBean.getOffice_id(),docBean.getAttach_url(), docBean.getAttach_name(), 0);
            }
        });
        holder.tvAttachCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllClickListener.links(docBean);
            }
        });

        holder.tvTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllClickListener.talk(docBean.getOffice_id());
            }
        });

        // The record's is_concern flag is read when the icon is tapped, not at bind time. concern
        // flips that flag on success, so repeated taps alternate between follow and unfollow.
        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concern(docBean.getOffice_id(), docBean.is_concern(), position, holder.ivFav);

            }
        });
        holder.tvPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder targets the record's current auditor by id and name.
                onAllClickListener.push(docBean.getOffice_id(), docBean.getCur_auditer_id(), docBean.getCur_auditer_name());
            }
        });
        return convertView;
    }

    /**
     * 刷新
     *
     * @param listView
     * @param position
     */
    public void notifyItemDataSetChanged(ListView listView, int position) {
        // Rebinds a row only if it is on screen; off-screen rows bind again when scrolled into
        // view. Example: visible positions 10 to 15 and position 12 give child index 2.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);

            // Passing the existing child as convertView makes getView rebind it in place through
            // its Holder instead of inflating; the returned view is not used.
            getView(position, view, listView);
        }
    }

    /**
     * 设置 文字颜色
     *
     * @param view
     * @param con
     * @param start
     * @param end
     * @param color 颜色资源 id
     */
    private void setTextColor(TextView view, String con, int start, int end, int color) {
        // Builds a new SpannableString each call and replaces the view's text. start and end must
        // satisfy 0 <= start <= end <= length, or setSpan throws; color is a resource id resolved
        // here.
        SpannableString spanableInfo = new SpannableString(con);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanableInfo);
    }

    /**
     * Created once per inflated row and stored in its tag, so findViewById runs only on inflation.
     */
    public static class Holder {
        ImageView dot;

        //未读
        ImageView dot_speak;
        //评论未读
        CircularImage mCircularImage;
        //头像
        TextView tvName;
        //姓名
        TextView tvTime;
        //时间
        TextView tvStatus;
        //状态
        TextView tvContent;
        //标题
        TextView tvInfo;
        //信息
        TextView tvPush;
        //催办
        TextView tvAttachCount;
        //附件数量
        TextView tvTalk;
        //评论数量
        ImageView ivFav;
        //关注
        ImageView ivAttach;
        //附件缩略图
        LinearLayout layout;
        //整体布局
    }

    private void concern(final String officeId, final boolean isConcern, final int position, final ImageView
            ivFav) {
        // The same endpoint is posted for both follow and unfollow; which one happened is judged
        // from isConcern when the reply arrives.
        String url = UrlUtils.getUrl("addconcern");
        // Taken from the icon's tag at tap time, before the asynchronous request, so the reply
        // updates the record that was tapped.
        final DocList clicked = (DocList) ivFav.getTag();
        final ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("source_id", officeId);
        paramUtils.addBizParam("u_name", userInfo.getTrue_name());
        paramUtils.addBizParam("u_id", userInfo.getUser_id());
        // source_type is sent as the fixed value 70.
        paramUtils.addBizParam("source_type", 70);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag_concern", responseInfo.result + "");
                RespEntity<String> respEntity = Parser.toRespEntity(responseInfo, String.class);
                // Code 0 counts as success; any other code shows a failure toast and leaves the
                // flag and icon unchanged.
                if (respEntity.getCode() == 0) {
                    if (isConcern) {
                        ToastUtils.show(context, "已取消关注");
                        clicked.setIs_concern(false);
                        // If the row was recycled for another record while the request ran, the
                        // icon is left alone. The record's flag is still updated, so its next bind
                        // shows the right icon.
                        if (ivFav.getTag() == clicked) {
                            ivFav.setImageResource(R.drawable.approve_favourite_normal);
                        }
                    } else {
                        ToastUtils.show(context, "关注成功");
                        clicked.setIs_concern(true);
                        if (ivFav.getTag() == clicked) {
                            ivFav.setImageResource(R.drawable.approve_favourite_checked);
                        }
                    }

                } else {
                    ToastUtils.show(context, "操作失败");
                }
            }

            // A transport failure changes neither the record's flag nor the icon.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Row actions the hosting screen must handle; each receives the values it needs from the bound
     * record.
     */
    public interface OnAllClickListener {

        // 关注
        void attention(String officeId, boolean isAtten, int position);

        // 附件
        void links(DocList docBean);

        // 详情
        void details(DocList docBean);

        // 评论
        void talk(String id);

        //催办
        void push(String officeId, String curAudId, String curAudName);

        //缩略图 显示大图
        void showPreImageV(String officeId, String url, String name, int type);
    }

}
