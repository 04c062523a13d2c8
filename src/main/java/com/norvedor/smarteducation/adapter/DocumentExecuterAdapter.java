/*
 * Lists the executers of a document task, each with avatar, name, a status label and an optional
 * remark. The layout and labels are chosen once per adapter by task_id: "99" shows read or unread,
 * and any other value maps an approval status code to a label. The remind button appears only when
 * the adapter was built with is_sender true and the logged-in user's id equals taskNameId, and
 * then only for unread rows or status 0 or 60. Pressing it posts the pushDoc request for that one
 * executer, with a progress dialog and a toast for the result.
 */
package com.norvedor.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.TaskExecuter;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentExecuterAdapter extends BaseAdapter {
    List<TaskExecuter> list;
    Context context;
    BitmapUtils bitmapUtils;
    Dialog dialog;
    String task_id;//业务id
    String charge_id;//任务id
    boolean is_sender;//是否是创建人
    UserInfo info;
    String taskNameId;//创建人id

    /**
     * task_id must not be null, since getView calls equals on it for every row.
     */
    public DocumentExecuterAdapter(List<TaskExecuter> list, Context context, String task_id, boolean is_sender, String charge_id, String taskNameId) {
        this.list = list;
        this.context = context;
        this.task_id = task_id;
        this.charge_id = charge_id;
        this.is_sender = is_sender;
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        // The context must be an Activity; the dialog is reused for every remind request.
        dialog = DialogUtil.getprocessDialog((Activity) context, "正在催办...");
        AppLoader.getInstance();
        // The user is captured at construction and compared with taskNameId on every bind.
        info = AppLoader.getmUserInfo();
        this.taskNameId = taskNameId;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // task_id is fixed for the adapter, so a recycled view always has the layout that matches
        // the branch taken below.
        if (convertView == null) {
            holder = new ViewHolder();
            // 99.传阅（已查阅、未查阅）
            if (task_id.equals("99")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_document_task_receiver, null);
                holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                // Only the receiver layout fills read, and only the executer layout fills report;
                // the other stays null, so both branches must test task_id the same way.
                holder.read = (TextView) convertView.findViewById(R.id.read);
                holder.remind = (TextView) convertView.findViewById(R.id.remind);
                holder.content = (TextView) convertView.findViewById(R.id.tv_biaoji_content);

                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_document_task_executer, null);
                holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.report = (TextView) convertView.findViewById(R.id.report);
                holder.remind = (TextView) convertView.findViewById(R.id.remind);
                holder.content = (TextView) convertView.findViewById(R.id.tv_biaoji_content);
                convertView.setTag(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (task_id.equals("99")) {
            holder.name.setText(list.get(position).getExecuter_name());
            bitmapUtils.display(holder.image, list.get(position).getHead_img());
            // An is_read of 0 means unread, and any other value is treated as read.
            if (list.get(position).getIs_read() == 0) {
                holder.read.setText("未查阅");
                holder.read.setTextColor(Color.parseColor("#999999"));
                holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
                // Both conditions must hold: the adapter was built for the sender, and the current
                // user is the task's creator.
                if (is_sender && info.getUser_id().equals(taskNameId)) {
                    holder.remind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RemindExecuter(list.get(position).getExecuter_id(), position);
                        }
                    });
                    holder.remind.setVisibility(View.VISIBLE);
                } else {
                    holder.remind.setVisibility(View.GONE);
                }

            } else {
                holder.read.setText("已查阅");
                // The colour resource is read back as its string value and parsed into a colour
                // int.
                holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
                holder.read.setBackgroundResource(R.drawable.textview_read_yet);
                holder.remind.setVisibility(View.GONE);
            }

            // A null or empty audit_level hides the remark; INVISIBLE keeps its space so rows stay
            // the same height.
            if (list.get(position).getAudit_level() != null && !list.get(position).getAudit_level().isEmpty()) {
                holder.content.setText(list.get(position).getAudit_level());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.INVISIBLE);
            }

        } else {

            holder.name.setText(list.get(position).getExecuter_name());
            bitmapUtils.display(holder.image, list.get(position).getHead_img());
            int in = list.get(position).getStatus();
            //0待审核10 已同意20 不同意40 待归档（已处理）50 已归档70[办理完成]60 带办理
            switch (in) {
                case 0:
                    holder.report.setText("待审批");
                    if (is_sender && info.getUser_id().equals(taskNameId)) {
                        holder.remind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RemindExecuter(list.get(position).getExecuter_id(), position);
                            }
                        });
                        // The button is enabled as well as shown because other statuses disable it
                        // on reused views.
                        holder.remind.setEnabled(true);
                        holder.remind.setVisibility(View.VISIBLE);
                    } else {
                        holder.remind.setEnabled(false);
                        // INVISIBLE rather than GONE keeps the label column aligned across rows.
                        holder.remind.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 10:
                    holder.report.setText("已同意");
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                    break;
                case 20:
                    holder.report.setText("不同意");
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                    break;
                case 40:
                    holder.report.setText("待归档");
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                    break;
                case 50:
                    holder.report.setText("已归档");
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                    break;
                // Status 60 is the only status besides 0 that offers a reminder.
                case 60:
                    holder.report.setText("带办理");
                    if (is_sender && info.getUser_id().equals(taskNameId)) {
                        holder.remind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RemindExecuter(list.get(position).getExecuter_id(), position);
                            }
                        });
                        holder.remind.setEnabled(true);
                        holder.remind.setVisibility(View.VISIBLE);
                    } else {
                        holder.remind.setEnabled(false);
                        holder.remind.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 70:
                    holder.report.setText("已办理");
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                    break;
            }
            // Every status label gets the same colour and background; only the text differs.
            holder.report.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
            holder.report.setBackgroundResource(R.drawable.textview_read_yet);
            if (list.get(position).getAudit_level() != null && !list.get(position).getAudit_level().isEmpty()) {
                holder.content.setText(list.get(position).getAudit_level());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.INVISIBLE);
            }


        }
        return convertView;
    }

    class ViewHolder {
        CircularImage image;
        TextView name, read, remind, report, content;
    }

    //督办
    private void RemindExecuter(String executer_id, int position) {
        dialog.show();
        ParamUtils params = new ParamUtils();
        params.addBizParam("office_id", charge_id);
        AppLoader.getInstance();
        // The user is fetched from AppLoader again here, not taken from the info field.
        params.addBizParam("u_name", AppLoader.getmUserInfo().getTrue_name());
        AppLoader.getInstance();
        params.addBizParam("u_id", AppLoader.getmUserInfo().getUser_id());
        // getExecuterList returns null if building the JSON fails, and that null is passed on as
        // the parameter value.
        params.addBizParam("audit_person_list", getExecuterList(position));

        String url = UrlUtils.getUrl("pushDoc");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed before the result is checked, so it closes on both
                // outcomes.
                dialog.dismiss();
                // Parser.isSuccess decides between the success and failure toast; a transport
                // error shows the same failure toast.
                if (Parser.isSuccess(responseInfo)) {
                    ToastUtils.show(context, "催办成功");
                } else {
                    ToastUtils.show(context, "催办失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(context, "催办失败");
            }
        });

    }

    /**
     * 生成只含该执行人 executer_id 和 executer_name 的数组，出错时返回 null
     */
    private JSONArray getExecuterList(int position) {
        // Starting at null lets the catch path return null without a separate branch.
        JSONArray jsonArray = null;
        JSONObject temp;
        try {
            jsonArray = new JSONArray();
            temp = new JSONObject();

            temp.put("executer_id", list.get(position).getExecuter_id());
            temp.put("executer_name", list.get(position).getExecuter_name());
            jsonArray.put(temp);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }


}
