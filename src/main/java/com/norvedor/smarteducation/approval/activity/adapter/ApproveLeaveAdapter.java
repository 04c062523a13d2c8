/*
 * Lists leave-cancellation entries (Destroy beans), each showing a start time, an end time and an
 * editable duration. Tapping the start or end area closes the keyboard and opens a date picker
 * popup while the window is dimmed. A chosen time is stored on the bean, the duration is
 * recomputed with TimeCalculate, and the adapter is refreshed. The end time can be picked only
 * after a start time exists, and it is rejected when it falls before the start. A delayed watcher
 * appends the day unit to typed durations.
 */
package com.norvedor.smarteducation.approval.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.bean.Destroy;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApproveLeaveAdapter extends BaseAdapter {

	List<Destroy> list = new ArrayList<Destroy>();
	Context context;
	/**
	 * Self reference, used inside the anonymous picker listener to call notifyDataSetChanged.
	 */
	ApproveLeaveAdapter adapter;

	public ApproveLeaveAdapter(Context context, List<Destroy> alist) {
		this.list = alist;
		this.context = context;
		adapter = this;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int posttion) {
		return list.get(posttion);
	}

	public long getItemId(int posttion) {
		return posttion;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_approval_destroy, null);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.destroy_starttime);
			holder.text4 = (TextView) convertView
					.findViewById(R.id.destroy_endtime);
			holder.text5 = (EditText) convertView
					.findViewById(R.id.destroy_duration);
			holder.layout3 = (RelativeLayout) convertView
					.findViewById(R.id.layout3);
			holder.layout4 = (RelativeLayout) convertView
					.findViewById(R.id.layout4);
			holder.layout5 = (LinearLayout) convertView
					.findViewById(R.id.layout5);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.text3.setText(list.get(position).getDestroy_starttime());
		holder.text4.setText(list.get(position).getDestroy_endtime());
		if (!TextUtils.isEmpty(list.get(position).getDestroy_duration()))
		holder.text5.setText(list.get(position).getDestroy_duration() + "天");
		holder.text5.addTextChangedListener(new MyTextWatchListener(holder));
		holder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				KeyBoardUtils.closeAllKeybord(context);
				// position is final so that both click listeners can capture the row they were
				// bound for.
				showTimeChoose(true,position);
			}
		});
		holder.layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				KeyBoardUtils.closeAllKeybord(context);
				// The end picker needs a start time, because its check and the duration both read
				// the stored start string.
				if (TextUtils.isEmpty(list.get(position).getDestroy_starttime())) {
					ToastUtils.show(context, "请先选择开始时间");
				} else {
					showTimeChoose(false,position);
				}
			}
		});
		return convertView;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final boolean isStart, final int position) {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(context,
				df.format(date), DatePickerPopWindow.TimeType.MOR);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
		RelativeLayout v = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.approval_destroy);

		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = ((Activity) context)
								.getWindow().getAttributes();
						lp.alpha = 1f;
						((Activity) context).getWindow().setAttributes(lp);
					}
				});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

					@Override
					public void OnTimeChange(String birth) {
						String duration;
						// A start pick recomputes the duration only when an end time already
						// exists; otherwise only the start is stored.
						if (isStart) {
							list.get(position).setDestroy_starttime(birth);
							if (!TextUtils.isEmpty(list.get(position).getDestroy_endtime())) {
								duration = TimeCalculate(
										birth,
										list.get(position).getDestroy_endtime());
								list.get(position).setDestroy_duration(duration);
							}

						} else {
							// The first ten characters, the length of "yyyy-MM-dd", are taken as
							// the date part of each string.
							String subbirth=birth.substring(0, "yyyy-MM-dd".length());
							String starttime=list.get(position).getDestroy_starttime().substring(0, "yyyy-MM-dd".length());
							// Zero-padded dates compare correctly as strings. An end is rejected
							// if its date is earlier, or if it is the same date with a morning end
							// and an afternoon start. Returning here skips dismiss, so the picker
							// stays open.
							if (subbirth.compareToIgnoreCase(starttime)<0||(subbirth.equals(starttime)&&birth.endsWith("上午")&&list.get(position).getDestroy_starttime().endsWith("下午"))) {
								ToastUtils.show(context, "结束时间必须不能小于开始时间");
								return;
							} else {
								list.get(position)
										.setDestroy_endtime(birth);
								duration = TimeCalculate(list.get(position)
										.getDestroy_starttime(), birth);
								list.get(position).setDestroy_duration(duration);
							}
						}
						// Dismissing the popup also triggers the listener above that restores full
						// window alpha.
						popWindow.dismiss();
						ToastUtils.show(context, birth);

						// Rebinding the rows shows the new times and duration.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private String TimeCalculate(String start, String end) {
		String s=start.substring(0, "yyyy-MM-dd".length());
		String en=end.substring(0, "yyyy-MM-dd".length());
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		Date starttime = null;
		Date endttime = null;
		try {
			starttime = format.parse(s);
			endttime = format.parse(en);
		} catch (Exception e) {
			ToastUtils.show(context, "时间格式化异常!");
		}
		// Milliseconds are divided into hours and then into days; both dates are parsed at
		// midnight, so the base count is whole days.
		float b = ((endttime.getTime() - starttime.getTime()) / (3600 * 1000f))
				/ 24f;
		// Half-day adjustment: morning to afternoon adds 1 (2 becomes 3), same half adds 0.5,
		// afternoon to morning adds 0.
		if (start.endsWith("上午") && end.endsWith("上午")) {
			b += 0.5;
		} else if (start.endsWith("上午") && end.endsWith("下午")) {
			b += 1;
		} else if (start.endsWith("下午") && end.endsWith("上午")) {
			b += 0;
		} else {
			// This branch covers afternoon to afternoon and any string that ends in neither
			// half-day marker.
			b += 0.5;
		}


		return decimalFormat.format(b);
	}

	/**
	 * An argument of 0 gives four travel options, 1 gives nine leave types, and any other value
	 * gives an empty list.
	 */
	private List<String> getChooselist(int in) {
		List<String> trans = new ArrayList<String>();
		if (in == 0) {
			trans.add("火车");
			trans.add("飞机");
			trans.add("汽车");
			trans.add("其他");
		} else if (in == 1) {
			trans.add("事假");
			trans.add("病假");
			trans.add("调休");
			trans.add("年休假");
			trans.add("婚假");
			trans.add("生育假");
			trans.add("丧假");
			trans.add("外勤");
			trans.add("其他");
		}
		return trans;
	}

	class Holder {
		TextView text3;
		TextView text4;
		EditText text5;
		RelativeLayout layout3;
		RelativeLayout layout4;
		LinearLayout layout5;
	}

	class MyTextWatchListener implements TextWatcher {

		Holder holder;

		public MyTextWatchListener(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Append the day unit shortly after the edit settles
			Handler handler=new Handler();
			// The check runs 10 ms later on the Handler's thread. Setting the text fires
			// afterTextChanged again, but the unit is then present, so the chain stops after one
			// append.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!TextUtils.isEmpty(s)&&!s.toString().contains("天")) {
						String str=s.toString().replace("天", "");
						holder.text5.setText(str+"天");
						// The cursor goes before the unit, so further typing lands in the number.
						holder.text5.setSelection(str.length());
					}
				}
			}, 10);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
