/*
 * Binds a list of ReportBean rows to item_report views for a ListView, reusing each inflated view
 * through a Holder kept in its tag. getView fills the row from the bean at that position: the
 * avatar through the shared BitmapUtils, HTML content, relative time, attachment and comment
 * counts, a label and background chosen by report_type, and the unread dots. Tapping the comment
 * area opens ChatActivity for that report. Tapping the star posts an addconcern request; on a
 * successful reply it flips is_concern on the bean and calls notifyDataSetChanged, which rebinds
 * the row and redraws the star. The caller's list is stored as given, so its later changes show
 * after the next notify.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.bean.ReportBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.AutoTextView;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.text.TVGlobalLayoutListener;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private List<ReportBean> list;
    private Context context;
    BitmapUtils mBitmapUtils;
    /**
     * Sent as source_type with every addconcern request, whatever the report type.
     */
    private int source_type = 40;//传递给后台的类型  40
    public ReportAdapter(Context context, List<ReportBean> list) {
        this.context = context;
        this.list = list;
        // Built once here and shared by all rows, so each getView only has to call display on it.
        mBitmapUtils = Util.getBitmapUtils(context,R.drawable.talk_portrait);

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list contents move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A view is inflated only when the ListView has none to recycle. Its child lookups are
        // done once and kept in a Holder set as the view's tag, so a recycled view reaches them
        // through getTag.
        if(convertView==null)
        {
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_report, null);
            //头像
            holder.image=(CircularImage)convertView.findViewById(R.id.iv_header);
            //个数
            holder.attachnum=(TextView)convertView.findViewById(R.id.tv_report_attchmentnum);
            //内容
            holder.content=(TextView)convertView.findViewById(R.id.tv_report_content);
            //时间
            holder.date=(TextView)convertView.findViewById(R.id.tv_datetime);
            //姓名
            holder.name=(TextView)convertView.findViewById(R.id.tv_retpoter);
            //类型
            holder.type=(TextView)convertView.findViewById(R.id.tv_report);
            //附件
            holder.attachment=(TextView)convertView.findViewById(R.id.attachment);
            //评论
            holder.speak=(TextView)convertView.findViewById(R.id.speak);
            //关注
            holder.favourite=(ImageView)convertView.findViewById(R.id.favourite);
            //整个item
            holder.layout_report = (RelativeLayout) convertView.findViewById(R.id.layout_report);
            //小红点
            holder.dot = (ImageView) convertView.findViewById(R.id.dot);
            //评论小红点
            holder.dot_speak = (ImageView) convertView.findViewById(R.id.dot_speak);
            //评论
            holder.speak_layout = (LinearLayout) convertView.findViewById(R.id.speak_layout);
            convertView.setTag(holder);
        }else
        {
            holder=(Holder)convertView.getTag();
        }
        // Row fields are rewritten on each call, since a recycled view still carries the values of
        // the row it last showed.
        mBitmapUtils.display(holder.image, list.get(position).getU_head_img());
        //设置内容
        holder.content.setText(Html.fromHtml(AutoTextView.ToDBC(list.get(position).getReport_content())));
        // A TVGlobalLayoutListener is registered on each bind, so it receives the layout pass that
        // follows this setText.
        holder.content.getViewTreeObserver().addOnGlobalLayoutListener(new TVGlobalLayoutListener(holder.content));
        //设置时间
        holder.date.setText(Util.getTimeLine(list.get(position).getCreated_time()));
        //设置名字
        holder.name.setText(list.get(position).getU_name());

        //设置附件个数
        if(list.get(position).getAttachment_list()==null||list.get(position).getAttachment_list().size()==0)
        {
            // A null or empty attachment list hides the count but keeps its space (INVISIBLE, not
            // GONE). For example, a list of three attachments shows "3个附件".
            holder.attachnum.setVisibility(View.INVISIBLE);
        }else
        {
            holder.attachnum.setVisibility(View.VISIBLE);
            holder.attachnum.setText(list.get(position).getAttachment_list().size()+"个附件");
        }
        //设置类型
        String type = "";
        // report_type sets the label, the row background and the label color together. For a value
        // outside 1 to 4 the label is set to the empty string.
        if(list.get(position).getReport_type()==1){
            type = "日报";
            holder.layout_report.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
            holder.type.setTextColor(Color.parseColor("#0076FF"));
        }else if(list.get(position).getReport_type()==2) {
            type = "周报";
            holder.layout_report.setBackgroundResource(R.drawable.week_report_type_shape_corner_round);
            holder.type.setTextColor(Color.parseColor("#FF5500"));
        }else if(list.get(position).getReport_type()==3) {
            holder.layout_report.setBackgroundResource(R.drawable.month_report_type_shape_corner_round);
            holder.type.setTextColor(Color.parseColor("#9013FE"));
            type = "月报";
        }else if(list.get(position).getReport_type()==4) {
            holder.layout_report.setBackgroundResource(R.drawable.work_report_type_shape_corner_round);
            holder.type.setTextColor(Color.parseColor("#70D500"));
            type = "工作汇报";
        }
        holder.type.setText(type);
        //设置附件个数
        holder.attachment.setText(""+list.get(position).getAttach_count());
        //设置评论个数
        holder.speak.setText(""+list.get(position).getComm_count());
        //评论小红点
        if(list.get(position).isComm_unread()){
            // The comment dot shows for unread comments and the main dot for an unread report.
            // Both use GONE, so a hidden dot takes no space.
            holder.dot_speak.setVisibility(View.VISIBLE);
        }else {
            holder.dot_speak.setVisibility(View.GONE);
        }
        //红点处理
        if(list.get(position).isIs_read())
        {
            holder.dot.setVisibility(View.GONE);
        }else
        {
            holder.dot.setVisibility(View.VISIBLE);
        }
        //评论点击事件
        holder.speak_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, with position captured as final. A recycled
                // view therefore opens the report it currently shows, passing the report id as
                // speak_id and a fixed speak_type of 5.
                Intent intent = new Intent();
                intent.setClass(context,ChatActivity.class);
                intent.putExtra("speak_id",list.get(position).getReport_id());
                intent.putExtra("speak_type",5);
                context.startActivity(intent);
            }
        });
        //设置关注状态
        if(list.get(position).getIs_concern())
        {
            // The star follows is_concern. After a successful toggle, notifyDataSetChanged rebinds
            // the row and lands here again.
            holder.favourite.setImageResource(R.drawable.approve_favourite_checked);
        }else
        {
            holder.favourite.setImageResource(R.drawable.approve_favourite_normal);

        }
        //关注点击事件
        holder.favourite.setOnClickListener(new AddAttentionClick(list.get(position).getReport_id(), position));
        return convertView;
    }

    //关注
    class AddAttentionClick implements View.OnClickListener {
        private String source_id;
        private int position;
        /**
         * Keeps the report id and row position from bind time. onClick passes both to the outer
         * method of the same name.
         */
        public AddAttentionClick(String source_idid , int position) {
            source_id = source_idid;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AddAttentionClick(source_id, position);
        }
    }
    /**
     * Builds the addconcern request from the report id, source_type and the current user's id and
     * true name taken from AppLoader, then posts it with the shared HttpUtils. The same endpoint
     * serves both adding and cancelling. Which one it was is read from the bean's is_concern when
     * the reply arrives.
     */
    private void AddAttentionClick(String source_id, final int position) {
        UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
        String url = UrlUtils.getUrl("addconcern");
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("source_id",source_id);
        paramUtils.addBizParam("source_type",source_type);
        paramUtils.addBizParam("u_id",mUserInfo.getUser_id());
        paramUtils.addBizParam("u_name",mUserInfo.getTrue_name());
        final ReportBean item = list.get(position);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parser.isSuccess judges the reply. For example, a starred report (true) shows
                // the cancel toast and becomes false, then the notify redraws its star as
                // unchecked.
                if (Parser.isSuccess(responseInfo)) {
                    // The item is taken when the request is sent, so a reloaded list does not
                    // change which row is flipped.
                    if(item.getIs_concern())
                    {
                        ToastUtils.showSuccess(context, "取消关注", true);
                        item.setIs_concern(false);

                    } else
                    {
                        ToastUtils.showSuccess(context, "关注成功", true);
                        item.setIs_concern(true);
                    }
                    ReportAdapter.this.notifyDataSetChanged();
                } else {
                    // On a rejected reply the flag stays as it was; only the wording of the toast
                    // depends on whether it was a cancel or an add.
                    if(item.getIs_concern())
                    {
                        ToastUtils.showFailed(context, "取消关注失败", true);
                    }else{
                        ToastUtils.showFailed(context, "关注失败", true);
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure the library's message is shown and is_concern is left
                // unchanged.
                ToastUtils.show(context, msg);
            }
        });
    }
    /**
     * View references for one inflated row, filled once at creation and reached later through the
     * view's tag.
     */
    class Holder
    {
        // 头像
        CircularImage image;
        // 名字
        TextView name;
        // 时间
        TextView date;
        // 内容
        TextView content;
        // 类型
        TextView type;
        // 附件个数
        TextView attachnum;
        // 附件
        TextView attachment;
        // 评论
        TextView speak;
        // 关注
        ImageView favourite;
        //声明一个整个item
        RelativeLayout layout_report;
        //声明一个小红点
        ImageView dot;
        //评论小红点
        ImageView dot_speak;
        //评论
        LinearLayout  speak_layout;
    }
}
