/*
 * Shows two kinds of picker for the approval form screens: a bottom wheel date-time picker, and
 * centred single-choice list popups whose pick is written back into the host activity. The time
 * picker reports its result as a Message to the Handler given to the constructor, tagged with the
 * constructor's type. Each list menu builds a SimpleChoiceAdapter from a fixed string list. On a
 * tap it casts the stored activity to one specific activity class and calls its
 * setBusinessTransports. The list menus share the single popupWindow field and this object's
 * onDismiss, which undoes the PopupWindowUtil.setBackground call made while showing.
 */
package com.norvedor.smarteducation.approval.util;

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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter.DISPLAY_TYPE;
import com.norvedor.smarteducation.adapter.SimpleChoiceAdapter.Holder;
import com.norvedor.smarteducation.approval.NewBusinessDispatchActivity;
import com.norvedor.smarteducation.approval.NewBusinessFormActivity;
import com.norvedor.smarteducation.approval.NewChaDangActivity;
import com.norvedor.smarteducation.approval.NewLoanBillActivity;
import com.norvedor.smarteducation.approval.NewTravelReimbursementActivity;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the dismiss listener for every list menu, so closing any of them restores the activity
 * background.
 */
public class ShowTimeChooseUtil implements OnDismissListener {
	private Activity activity;
	private DatePickerPopWindow popWindow;
	/**
	 * Receives the picked time string from showTimeChoose; it is never used by the list menus.
	 */
	private Handler myHandler;
	/**
	 * Copied into Message.what so the handler can tell which field the picked time belongs to.
	 */
	private int type;
	/**
	 * Holds only the most recently shown list menu; each show call replaces it, and the delayed
	 * dismiss runnables read it when they run.
	 */
	PopupWindow popupWindow;

	public ShowTimeChooseUtil(Activity context, Handler handler, int type) {
		this.activity = context;
		this.myHandler = handler;
		this.type = type;
	}

	/**
	 * Opens the date-time wheel preset to the current moment, then forwards the chosen value to
	 * the handler and closes itself.
	 */
	public void showTimeChoose() {
		Date date = new Date();
		// The pattern gives a 14-digit value, year through second, which is the form passed to
		// DatePickerPopWindow as the starting time.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		popWindow = new DatePickerPopWindow(activity, df.format(date), DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Lowers the whole activity window to 70% opacity while the picker is open; the dismiss
		// listener below resets it to 1.0.
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		// A freshly inflated layout used only as the anchor view for showAtLocation at the bottom
		// of the screen.
		View v = LayoutInflater.from(activity).inflate(R.layout.activity_newtask, null);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
		// Runs when the user confirms a time; birth is the formatted time string produced by the
		// picker.
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				Message msg = new Message();
				msg.what = type;
				msg.obj = birth;
				// Calls handleMessage directly, so the handler runs at once on the current thread
				// instead of being queued.
				myHandler.handleMessage(msg);
				// Dismissing here also fires the listener set above, which puts the window opacity
				// back to full.
				popWindow.dismiss();
			}
		});

	}

	/**
	 * List menu for the travel reimbursement form; the host activity must be a
	 * NewTravelReimbursementActivity, or the cast in the click handler throws ClassCastException.
	 */
	public void showApproveMenu() {

		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);

		View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);

		WindowManager wManager = activity.getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		// The popup is 80% of the display width, for example 864 px on a 1080 px wide screen, and
		// as tall as its content.
		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView title = (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(), activity,
				DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择交通工具");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row's tag is expected to be a SimpleChoiceAdapter Holder; rows whose holder
				// has no checkbox skip the checked image.
				SimpleChoiceAdapter.Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewTravelReimbursementActivity) activity).setBusinessTransports(getChooselist().get(arg2));
				// Waits 50 ms before closing, so the checked image set just above can be drawn
				// first.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		// The popup is given a background drawable here, before being made outside-touchable and
		// focusable, so a tap outside or the back key can close it and trigger onDismiss.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Paired with restoreBackground in onDismiss; each show path calls this once and each
		// dismiss undoes it.
		PopupWindowUtil.setBackground(activity);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * List menu for the business form; the host must be a NewBusinessFormActivity.
	 */
	public void showBusinessTimeMenu() {

		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);

		View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);

		WindowManager wManager = activity.getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView title = (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getListTime(), activity,
				DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择出行方式");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SimpleChoiceAdapter.Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewBusinessFormActivity) activity).setBusinessTransports(getListTime().get(arg2),arg2+1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindowUtil.setBackground(activity);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * List menu for the vehicle dispatch form; the host must be a NewBusinessDispatchActivity.
	 */
	public void showBusinessDispatchMenu() {

		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);

		View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);

		WindowManager wManager = activity.getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView title = (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getListTimes(), activity,
				DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择车辆使用方式");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SimpleChoiceAdapter.Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewBusinessDispatchActivity) activity).setBusinessTransports(getListTimes().get(arg2),arg2);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindowUtil.setBackground(activity);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * List menu for the loan bill form; the host must be a NewLoanBillActivity.
	 */
	public void showBusinessLoanBillMenu() {

		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);

		View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);

		WindowManager wManager = activity.getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView title = (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getPaymentMethod(), activity,
				DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择付款方式");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SimpleChoiceAdapter.Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewLoanBillActivity) activity).setBusinessTransports(getPaymentMethod().get(arg2),arg2+1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindowUtil.setBackground(activity);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * List menu for the archive lookup form; the host must be a NewChaDangActivity.
	 */
	public void showChaDangMenu() {

		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_approve_simple_choice, null);

		View parent = LayoutInflater.from(activity).inflate(R.layout.activity_approval_absent, null);

		WindowManager wManager = activity.getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView title = (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChaDangMothod(), activity,
				DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("借阅方式");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SimpleChoiceAdapter.Holder holder = (Holder) arg1.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewChaDangActivity) activity).setBusinessTransports(getChaDangMothod().get(arg2),arg2);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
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
	 * Options for the travel menu; each call returns a new list, and the order sets the positions
	 * the click handler relies on.
	 */
	private List<String> getChooselist() {
		List<String> trans = new ArrayList<String>();
		trans.add("火车");
		trans.add("飞机");
		trans.add("汽车");
		trans.add("其他");
		return trans;
	}
	/**
	 * Three options for the dispatch menu, indexed 0 to 2 by its click handler.
	 */
	private List<String> getListTimes() {
		List<String> trans = new ArrayList<String>();
		trans.add("公车");
		trans.add("租车");
		trans.add("其他");
		return trans;
	}
	/**
	 * Five options for the business menu, sent as 1 to 5 because of the +1 in its click handler.
	 */
	private List<String> getListTime() {
		List<String> trans = new ArrayList<String>();
		trans.add("公共交通");
		trans.add("出租车");
		trans.add("自驾车");
		trans.add("公务派车");
		trans.add("其他");
		return trans;
	}
	/**
	 * Three options for the loan bill menu, sent as 1 to 3.
	 */
	private List<String> getPaymentMethod() {
		List<String> trans = new ArrayList<String>();
		trans.add("现金");
		trans.add("支票");
		trans.add("其他");
		return trans;
	}
	/**
	 * Four options for the archive menu, sent as 0 to 3.
	 */
	private List<String> getChaDangMothod() {
		List<String> trans = new ArrayList<String>();
		trans.add("拍照");
		trans.add("复印");
		trans.add("借出");
		trans.add("阅");
		return trans;
	}

}
