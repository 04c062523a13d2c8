/*
 * Binds a list of task executers into rows showing avatar, name and read state and, for ordinary
 * tasks, report state, a marker for the person in charge and a remind button. getView picks one of
 * two layouts depending on whether task_id equals "99", and the same test decides which fields are
 * filled, so each ViewHolder only holds the views of the layout it was built from. A tap on the
 * remind button calls RemindExecuter. That method shows the shared waiting dialog and posts the
 * task and that one executer to the reminder URL. Both callbacks dismiss the dialog before showing
 * a result toast.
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

public class ExecuterAdapter extends BaseAdapter {
    /**
     * Rows are read from this list by position. The reference is stored as given, so changes to it
     * show up after notifyDataSetChanged.
     */
    List<TaskExecuter> list;//任务执行人
    Context context;
    BitmapUtils bitmapUtils;
    String task_id;
    String charge_id;
    /**
     * When true, a row can offer the remind button, subject to the further checks in getView.
     */
    boolean is_sender;//是否是任务下发人
    UserInfo info;
    /**
     * Created once in the constructor and reused for every reminder request; it is shown before
     * the request and dismissed in either callback.
     */
    Dialog dialog;//等待对话框

    public ExecuterAdapter(List<TaskExecuter> list, Context context, String task_id, boolean is_sender, String charge_id) {
        this.list = list;
        this.context = context;
        this.task_id = task_id;
        this.charge_id = charge_id;
        this.is_sender = is_sender;
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        dialog = DialogUtil.getprocessDialog((Activity) context, "正在催办...");
        AppLoader.getInstance();
        // The current user is read once here, so getView and RemindExecuter both use the user
        // known when the adapter was built.
        info = AppLoader.getmUserInfo();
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
        // Item ids are just positions, so an id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // The layout choice here and the fill step below both test task_id against "99".
            // Because task_id is fixed for the adapter, a recycled view's tag always holds a
            // matching holder.
            if (task_id.equals("99")) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_task_receiver, null);
                holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.read = (TextView) convertView.findViewById(R.id.read);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_task_executer, null);
                holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.charge_person = (TextView) convertView.findViewById(R.id.charge_person);
                holder.read = (TextView) convertView.findViewById(R.id.read);
                holder.report = (TextView) convertView.findViewById(R.id.report);
                holder.remind = (TextView) convertView.findViewById(R.id.remind);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The "99" layout has no report, remind or charge views, so only name, avatar and read
        // state are set.
        if (task_id.equals("99")) {
            holder.name.setText(list.get(position).getExecuter_name());
            bitmapUtils.display(holder.image, list.get(position).getHead_img());
            // Read state 0 shows the grey unread style; any other value shows the read style,
            // coloured from R.color.title_bg.
            if (list.get(position).getIs_read() == 0) {
                holder.read.setText("未查阅");
                holder.read.setTextColor(Color.parseColor("#999999"));
                holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
            } else {
                holder.read.setText("已查阅");
                holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
                holder.read.setBackgroundResource(R.drawable.textview_read_yet);
            }
        } else {
            holder.name.setText(list.get(position).getExecuter_name());
            bitmapUtils.display(holder.image, list.get(position).getHead_img());
            // Status sets the report label in bands: 0–10 not reported, 11–20 completed, 21–30
            // reported. Only the first band can show the remind button. A status outside 0–30
            // matches no band and leaves the report and remind views as they were.
            int in = list.get(position).getStatus();
            if (list.get(position).getIs_read() == 0) {
                holder.read.setText("未查阅");
                holder.read.setTextColor(Color.parseColor("#999999"));
                holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
            } else {
                holder.read.setText("已查阅");
                holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
                holder.read.setBackgroundResource(R.drawable.textview_read_yet);
            }

            if (in >= 0 && in <= 10) {
                holder.report.setText("未汇报");
                holder.report.setTextColor(Color.parseColor("#999999"));
                holder.report.setBackgroundResource(R.drawable.textview_read_nomal);
                // Remind is enabled only for a sender viewing another user's row. For example,
                // when the current user id is "7", a sender sees remind on executer "8" but not on
                // "7".
                if (is_sender &&
                        !(info.getUser_id().equals(list.get(position).getExecuter_id()))) {
                    //不是下发人不能催办
                    holder.remind.setEnabled(true);
                    holder.remind.setVisibility(View.VISIBLE);
                    // The listener captures this bind's position, and every bind in this branch
                    // sets a new one, so a recycled row reminds the executer it now shows.
                    holder.remind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RemindExecuter(position);
                        }
                    });
                } else {
                    holder.remind.setEnabled(false);
                    holder.remind.setVisibility(View.INVISIBLE);
                }
            } else if (in >= 11 && in <= 20) {
                holder.report.setText("已完成");
                holder.report.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
                holder.report.setBackgroundResource(R.drawable.textview_read_yet);
                holder.remind.setEnabled(false);
                holder.remind.setVisibility(View.INVISIBLE);
            } else if (in >= 21 && in <= 30) {
                holder.report.setText("已汇报");
                holder.report.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
                holder.report.setBackgroundResource(R.drawable.textview_read_yet);
                holder.remind.setEnabled(false);
                holder.remind.setVisibility(View.INVISIBLE);
            }
            // The charge marker appears only on the row whose executer id equals charge_id; other
            // rows hide it with GONE, so no space is reserved.
            if (charge_id.equals(list.get(position).getExecuter_id())) {
                holder.charge_person.setVisibility(View.VISIBLE);
            } else {
                holder.charge_person.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Sends one reminder for the executer at the given position. The request carries the task id,
     * the current user's id and true name, and a one-element executer list from getExecuterList.
     */
    private void RemindExecuter(int position) {
        dialog.show();
        ParamUtils paramUtils = new ParamUtils();
        paramUtils.addBizParam("task_id", task_id);
        paramUtils.addBizParam("u_id", info.getUser_id());
        paramUtils.addBizParam("u_name", info.getTrue_name());
        paramUtils.addBizParam("task_executer_list", getExecuterList(position));
        String url = UrlUtils.getUrl("reminderurl");


        RequestManager.getHttpUtils().

                send(HttpRequest.HttpMethod.POST, url, paramUtils.

                                getRequestParams()

                        , new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dialog.dismiss();
                                // A response that arrives but that Parser does not judge a success
                                // shows the same failure toast as a network failure.
                                if (Parser.isSuccess(responseInfo)) {
                                    ToastUtils.show(context, "催办成功");
                                } else {
                                    ToastUtils.show(context, "催办失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog.dismiss();
                                ToastUtils.show(context, "催办失败");

                            }
                        }

                );
    }

    /**
     * Builds a JSON array holding a single object with the executer's id and name; if building the
     * JSON throws, it returns null instead.
     */
    private JSONArray getExecuterList(int position) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("executer_id", list.get(position).getExecuter_id());
            jsonObject.put("executer_name", list.get(position).getExecuter_name());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Caches a row's views so they are looked up once per inflated view; in the "99" layout
     * charge_person, report and remind stay null.
     */
    class ViewHolder {
        CircularImage image;
        TextView name;
        TextView charge_person;
        TextView read;
        TextView report;
        TextView remind;
    }
}
