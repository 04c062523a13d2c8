/*
 * Shows choice popups over an activity: a date-time picker, a transport menu and an activity-level
 * menu. A selection is delivered by building a Message whose what is the constructor's type and
 * calling handleMessage on the supplied Handler directly. Because the message never goes through
 * the message queue, the handler code runs synchronously on the calling thread. While a popup is
 * open the activity is dimmed. The picker undoes this through its own dismiss listener, which
 * resets the window alpha to 1. The two menus undo it through this class's onDismiss, which calls
 * PopupWindowUtil.restoreBackground. Both menus share the popupWindow field, so each show call
 * replaces the previous reference.
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter.Holder;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择菜单
 */
public class ChooseUtil implements PopupWindow.OnDismissListener {
    private Activity activity;
    private Handler myHandler;
    private DatePickerPopWindow popWindow;
    /**
     * This field is shared by both menus; the delayed dismiss runnables read it when they run, not
     * when they are posted.
     */
    PopupWindow popupWindow;
    /**
     * This value is copied into msg.what of every selection message, so the receiving handler can
     * tell which ChooseUtil sent it.
     */
    private int type;
    /**
     * Kept as a field so the click listener can map the tapped position back to its label.
     */
    List<String> property;
    public ChooseUtil(Activity context, Handler handler, int type) {
        this.activity = context;
        this.myHandler = handler;
        this.type = type;
    }

    /**
     * 弹出时间选择框
     */
    public void showTimeChoose() {
		/*
		 * 创建时间选择框并显示
		 */
        Date date = new Date();
        // Formats the current moment as a 14-digit year-to-second string, which is passed as the
        // picker's starting value.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        popWindow = new DatePickerPopWindow(activity, df.format(date), DatePickerPopWindow.TimeType.MIN);
        // 设置window背景透明度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the picker is open; the dismiss
        // listener below puts alpha back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // This freshly inflated view serves only as the anchor passed to showAtLocation.
        View v = LayoutInflater.from(activity).inflate(R.layout.activity_newtask, null);
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // 监听pwindow,使背景恢复不透明,时间控件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String birth) {
                // 把选择的时间交给handler处理
                Message msg = new Message();
                msg.what = type;
                msg.obj = birth;
                // handleMessage is invoked directly, so the handler processes the chosen time
                // immediately on this thread, before the picker is dismissed.
                myHandler.handleMessage(msg);
                popWindow.dismiss();
            }
        });
    }


    public void showApproveMenu(){

        View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);
        View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);
        WindowManager wManager = activity.getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        // The popup is 80% of the display width, for example 864 px on a 1080 px display, and its
        // height wraps the content.
        popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView title = (TextView) view.findViewById(R.id.title);
        SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(),activity,SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
        title.setText("选择交通工具");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row's tag is cast to the adapter's Holder; checkbox may be null, so it is
                // checked before the checked icon is set.
                Holder holder = (Holder)arg1.getTag();
                if(holder.checkbox != null){
                    holder.checkbox.setImageResource(R.drawable.choose_checked);
                }
                // Closing after 50 ms rather than at once gives the checked icon a moment to
                // appear.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }

        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点back键和其他地方使其消失
        // Dimming is paired with this class's onDismiss, registered next, so every way the popup
        // can close, including the back key and outside touches, restores the background.
        PopupWindowUtil.setBackground(activity);
        popupWindow.setOnDismissListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDismiss() {
        PopupWindowUtil.restoreBackground(activity);

    }

    /**
     * 获取交通工具列表
     *
     * @return
     */
    private List<String> getChooselist() {
        // These are four fixed options, and a row's position in the list is its index here.
        List<String> trans = new ArrayList<String>();
        trans.add("火车");
        trans.add("飞机");
        trans.add("汽车");
        trans.add("其他");
        return trans;
    }

    public void showPropertyMenu(){

        View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);
        View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);
        WindowManager wManager = activity.getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        TextView title = (TextView) view.findViewById(R.id.title);
        property = getPptChooselist();
        SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(property,activity,SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
        title.setText("选择活动性质");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Holder holder = (Holder)arg1.getTag();
                if(holder.checkbox != null){
                    holder.checkbox.setImageResource(R.drawable.choose_checked);
                }
                Message msg = new Message();
                msg.what = type;
                // The click position indexes property directly, because the adapter was built from
                // this same list.
                msg.obj = property.get(arg2);
                myHandler.handleMessage(msg);
                // The popup closes immediately after the handler returns. The delayed call below
                // runs dismiss again 50 ms later on whatever popupWindow refers to then; a
                // PopupWindow that is no longer showing ignores dismiss.
                popupWindow.dismiss();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }

        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点back键和其他地方使其消失
        PopupWindowUtil.setBackground(activity);
        popupWindow.setOnDismissListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    private List<String> getPptChooselist() {
        // These four fixed labels are what the handler receives as msg.obj, chosen by the tapped
        // row's position.
        List<String> trans = new ArrayList<String>();
        trans.add("校级");
        trans.add("院系级");
        trans.add("学生团体");
        trans.add("其他");
        return trans;
    }


}
