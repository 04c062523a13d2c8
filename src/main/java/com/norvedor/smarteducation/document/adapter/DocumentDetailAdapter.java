/*
 * Shows the people on a document's audit or circulation record as a vertical timeline in a list,
 * using one of two row layouts. Each entry's audit content picks the layout: a short row (avatar,
 * name, status, reminder button) or a full row that adds a signature image, the audit text, the
 * audit time and the send persons. Each status code sets a label, a text color and a dot image.
 * The reminder button shows only on pending short rows, and only when the logged-in user's id
 * equals the id given to setId. Clicking it passes that row's executer id and name to the
 * registered OnPushClickListener.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.entity.DocDetailBean;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

/**
 * 公文详情
 */
public class DocumentDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<DocDetailBean.AuditPersonList> lists;
    /**
     * Holds the image loader for the current bind only; getView reassigns it before each avatar or
     * signature load.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Null until setOnPushClickListener runs; reminder clicks do nothing while it is null.
     */
    OnPushClickListener onPushClickListener;
    /**
     * Read once, in the constructor, from AppLoader; later changes to the logged-in user do not
     * reach an existing adapter.
     */
    private UserInfo userInfo;
    /**
     * Compared with the current user id to decide whether reminder buttons appear. While unset it
     * is null, so String.equals returns false and the button stays hidden.
     */
    private String id;
    /**
     * Stores the caller's list reference, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public DocumentDetailAdapter(Context context, List<DocDetailBean.AuditPersonList> lists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        userInfo = AppLoader.getInstance().getmUserInfo();
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1). The list
     * recycles views only within one type, which keeps the holder casts in getView valid.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty audit content selects the short type-0 row; any other text selects the full
        // type-1 row that shows it.
        String content = lists.get(position).getAudit_content();
        if (content.equals("")) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public int getCount() {
        // Returns the list size; an empty list gives 0 rows.
        return lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    /**
     * The position is used as the id, so ids follow row order rather than the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches use the view-holder pattern: inflate and look up child views once, keep
        // them in the tag, and reuse them when convertView is recycled.
        if (getItemViewType(position) == 0) {
            TypeOneHolder oneHolder;
            if (convertView == null) {
                oneHolder = new TypeOneHolder();
                convertView = inflater.inflate(R.layout.adapter_item_document_type_one, null);
                oneHolder.ciHead = (CircularImage) convertView.findViewById(R.id.iv_travel_img);
                oneHolder.tvName = (TextView) convertView.findViewById(R.id.tv_travel_name);
                oneHolder.tvStates = (TextView) convertView.findViewById(R.id.tv_state);
                oneHolder.tvPush = (TextView) convertView.findViewById(R.id.approve_reminder);
                oneHolder.upLine = convertView.findViewById(R.id.line_up);
                oneHolder.downLine = convertView.findViewById(R.id.line_down);
                oneHolder.ivDot = (ImageView) convertView.findViewById(R.id.status_dot);
                convertView.setTag(oneHolder);
            } else {
                oneHolder = (TypeOneHolder) convertView.getTag();
            }

            // Declared final because the reminder click listener below captures it to report this
            // row's executer.
            final DocDetailBean.AuditPersonList person = lists.get(position);
            //头像
            bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
            bitmapUtils.display(oneHolder.ciHead, person.getExecuter_head_img());
            //姓名
            oneHolder.tvName.setText(person.getExecuter_name());
            // Hidden before the status checks, because a recycled row may still show the button
            // from an earlier pending entry. Only statuses 0 and 60 turn it back on.
            oneHolder.tvPush.setVisibility(View.GONE);
            //按钮
            if (person.getStatus() == 0) {//传阅中
                oneHolder.tvStates.setText("传阅中");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
               // The reminder button appears only for the user whose id was passed to setId.
               if(userInfo.getUser_id().equals(id)){
                   oneHolder.tvPush.setVisibility(View.VISIBLE);
               }else{
                   oneHolder.tvPush.setVisibility(View.GONE);
               }

            } else if (person.getStatus() == 10) {//已同意
                oneHolder.tvStates.setText("已同意");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            } else if (person.getStatus() == 20) {//不同意
                oneHolder.tvStates.setText("不同意");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_red));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_disagree);
            } else if (person.getStatus() == 30) {//已取消
                oneHolder.tvStates.setText("已取消");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.color_999));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_cancel);
            } else if (person.getStatus() == 40) {//待归档
                oneHolder.tvStates.setText("待归档");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
            } else if (person.getStatus() == 50) {//已归档
                oneHolder.tvStates.setText("已归档");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            } else if (person.getStatus() == 60) {//待办理
                oneHolder.tvStates.setText("待办理");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
                if(userInfo.getUser_id().equals(id)){
                    oneHolder.tvPush.setVisibility(View.VISIBLE);
                }else{
                    oneHolder.tvPush.setVisibility(View.GONE);
                }
            } else if (person.getStatus() == 70) {//已办理
                oneHolder.tvStates.setText("已办理");
                oneHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                oneHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            }
            //line
            if (position == 0) {
                oneHolder.upLine.setVisibility(View.INVISIBLE);
            } else {
                oneHolder.upLine.setVisibility(View.VISIBLE);
            }
            if (lists.size() == 1) {
                oneHolder.downLine.setVisibility(View.INVISIBLE);
            } else {
                oneHolder.downLine.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind, so a recycled button always reports the
            // entry now shown in it.
            oneHolder.tvPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPushClickListener != null) {
                        onPushClickListener.push(person.getExecuter_id(),person.getExecuter_name());
                    }
                }
            });
        } else {
            // Type-1 rows show the audit opinion, so they carry a signature image, content, time
            // and send-person text.
            TypeTwoHolder twoHolder;
            if (convertView == null) {
                twoHolder = new TypeTwoHolder();
                convertView = inflater.inflate(R.layout.adapter_item_document_type_three, null);
                twoHolder.ciHead = (CircularImage) convertView.findViewById(R.id.iv_travel_img);
                twoHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                twoHolder.tvStates = (TextView) convertView.findViewById(R.id.tv_state);
                twoHolder.ivSign = (ImageView) convertView.findViewById(R.id.iv_signname);
                twoHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                twoHolder.tvDate = (TextView) convertView.findViewById(R.id.approve_time);
                twoHolder.upLine = convertView.findViewById(R.id.line_up);
                twoHolder.downLine = convertView.findViewById(R.id.line_down);
                twoHolder.ivDot = (ImageView) convertView.findViewById(R.id.status_dot);
                twoHolder.tvTravelCopy = (TextView) convertView.findViewById(R.id.tv_travel_copy);
                convertView.setTag(twoHolder);
            } else {
                twoHolder = (TypeTwoHolder) convertView.getTag();
            }

            DocDetailBean.AuditPersonList person = lists.get(position);
            //头像
            bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
            bitmapUtils.display(twoHolder.ciHead, person.getExecuter_head_img());
            //姓名
            twoHolder.tvName.setText(person.getExecuter_name());
            //手签名
            bitmapUtils = Util.getBitmapUtils(context);
            bitmapUtils.display(twoHolder.ivSign, person.getExecuter_sign_img());
            //批复内容
            twoHolder.tvContent.setText(person.getAudit_content());
            //日期
            twoHolder.tvDate.setText(person.getAudit_time());
            //复议人/抄送人
            twoHolder.tvTravelCopy.setText(person.getSend_person());
            //按钮
            if (person.getStatus() == 0) {//审批中
                twoHolder.tvStates.setText("审批中");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
            } else if (person.getStatus() == 10) {//已同意
                twoHolder.tvStates.setText("已同意");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            } else if (person.getStatus() == 20) {//不同意
                twoHolder.tvStates.setText("不同意");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_red));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_disagree);
            } else if (person.getStatus() == 30) {//已取消
                twoHolder.tvStates.setText("已取消");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.color_999));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_cancel);
            } else if (person.getStatus() == 40) {//待归档
                twoHolder.tvStates.setText("待归档");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
            } else if (person.getStatus() == 50) {//已归档
                twoHolder.tvStates.setText("已归档");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            } else if (person.getStatus() == 60) {//待办理
                twoHolder.tvStates.setText("待办理");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.orange_hurry));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_ing);
            } else if (person.getStatus() == 70) {//已办理
                twoHolder.tvStates.setText("已办理");
                twoHolder.tvStates.setTextColor(context.getResources().getColor(R.color.text_green));
                twoHolder.ivDot.setImageResource(R.drawable.approve_status_agree);
            }
            //line
            if (position == 0) {
                twoHolder.upLine.setVisibility(View.INVISIBLE);
            } else {
                twoHolder.upLine.setVisibility(View.VISIBLE);
            }
            // The lower connector is hidden on the last row and on a single-entry list. With three
            // entries, row 2 shows only its upper line.
            if (lists.size() == 1) {
                twoHolder.downLine.setVisibility(View.INVISIBLE);
            } else if (position == lists.size() - 1) {
                twoHolder.downLine.setVisibility(View.INVISIBLE);
            } else {
                twoHolder.downLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of the short row layout; getView writes its private fields directly.
     */
    public static class TypeOneHolder {
        private CircularImage ciHead;//头像
        private TextView tvName;//姓名
        private TextView tvStates;//状态
        private TextView tvPush;
        private View upLine;
        private View downLine;
        private ImageView ivDot;

    }

    /**
     * Caches the child views of the full row layout, including the signature, content, time and
     * send-person views.
     */
    public static class TypeTwoHolder {
        private CircularImage ciHead;//头像
        private TextView tvName;//姓名
        private TextView tvStates;//状态
        private ImageView ivSign;//手签名
        private TextView tvContent;//批复内容
        private TextView tvDate;//时间
        private View upLine;
        private View downLine;
        private ImageView ivDot;
        private TextView tvTravelCopy;//复议人
    }
    /**
     * Set this before the rows are shown; each click reads the field when it happens.
     */
    public void setOnPushClickListener(OnPushClickListener onPushClickListener) {
        this.onPushClickListener = onPushClickListener;
    }

    /**
     * Set this before the rows are bound, or call notifyDataSetChanged afterwards, because button
     * visibility is decided only in getView.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Receives the executer id and name of the row whose reminder button was clicked.
     */
    public interface OnPushClickListener {
        void push(String id,String name);
    }
}
