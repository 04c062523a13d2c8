/*
 * Renders a list of form groups, each a TableModelList whose elements become labelled input rows,
 * and writes what the user enters straight back into those model objects. getView builds a row per
 * group and picks, for each element, either an EditText or a tap-to-pick time label. Text edits
 * flow back through EditChangedListener, time picks through TimeClick and showTimeChoose, and
 * deletions through DelClick. The shared list is both the data source and the store of entered
 * values, so each change that alters it ends with notifyDataSetChanged to rebuild the rows from
 * it.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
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
import com.norvedor.smarteducation.bean.TableModelItem;
import com.norvedor.smarteducation.bean.TableModelList;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ModelBlankAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and never copied: entries are edited in place and removed by
	 * DelClick, so the caller sees entered values without any extra step.
	 */
	private List<TableModelList> list;

	/**
	 * Used for inflation and also cast to Activity in showTimeChoose, so it must be an Activity
	 * for time picking to work.
	 */
	private Context context;

	public ModelBlankAdapter(List<TableModelList> list, Context context) {
		this.list = list;
		this.context = context;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_model_blank_layout, null);
		holder.childLayout = (LinearLayout) convertView
				.findViewById(R.id.layout);
		for (int i = 0; i < list.get(position).getElements_list().size(); i++) {
			// Captured for the listeners created below, so they write back to this element after
			// the loop moves on.
			final int index = i;
			final TableModelItem item = list.get(position).getElements_list()
					.get(i);
			View child = LayoutInflater.from(context).inflate(
					R.layout.item_model_blank, null);
			TextView text = (TextView) child.findViewById(R.id.title);
			EditText content = (EditText) child.findViewById(R.id.content);
			text.setText(item.getElement_name() + " :");
			TextView chooseTime = (TextView) child
					.findViewById(R.id.tv_content_2);
			holder.childLayout.addView(child);
			// A "Number" element gets a digits-and-dot key listener here. Because it is not
			// "Datetime", it also passes through the else branch below, which sets the same hint
			// and text again and attaches the TextWatcher.
			if (item.getElement_type().equals("Number")) {
				content.setHint("请填写" + item.getElement_name());
				chooseTime.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.getElement_data())) {
					content.setText("");
				} else {
					content.setText(item.getElement_data());
					// Puts the cursor after the existing value, e.g. after the 4th character for
					// "12.5".
					content.setSelection(item.getElement_data().length());
				}
				content.setKeyListener(new NumberKeyListener() {

					@Override
					public int getInputType() {

						return InputType.TYPE_CLASS_NUMBER;
					}

					@Override
					protected char[] getAcceptedChars() {

						return new char[] { '0', '1', '2', '3', '4', '5', '6',
								'7', '8', '9', '.' };
					}
				});
			}
			// Datetime elements hide the EditText and show the picker label; their value changes
			// only through the picker callback, never through a TextWatcher.
			if (item.getElement_type().equals("Datetime")) {
				chooseTime.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				chooseTime.setHint("请选择时间");
				if (TextUtils.isEmpty(item.getElement_data())) {
					chooseTime.setText("");
				} else {
					chooseTime.setText(item.getElement_data());
				}
				// The hidden EditText is passed along only so the soft keyboard can be closed
				// before the picker opens.
				chooseTime.setOnClickListener(new TimeClick(position, i,
						content));
			} else {
				content.setHint("请填写" + item.getElement_name());
				chooseTime.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.getElement_data())) {
					content.setText("");
				} else {
					content.setText(item.getElement_data());
					content.setSelection(item.getElement_data().length());
				}
				content.addTextChangedListener(new EditChangedListener(
						position, index));
			}
		}
		holder.mDelete = (TextView) convertView.findViewById(R.id.tv_delete);
		// The first group never gets a delete action, so that group stays while other rows are
		// removed through DelClick.
		if (position == 0) {
			holder.mDelete.setVisibility(View.GONE);
		} else {
			holder.mDelete.setVisibility(View.VISIBLE);
			holder.mDelete.setOnClickListener(new DelClick(position));
		}

		return convertView;
	}

	/**
	 * Binds a tap on a time label to the group position and element index captured when the row
	 * was built.
	 */
	public class TimeClick implements View.OnClickListener {

		private int index;

		private int position;
		private EditText editText;

		public TimeClick(int position, int i, EditText editText) {
			this.index = i;
			this.position = position;
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			KeyBoardUtils.closeKeybord(editText, context);
			showTimeChoose(position, index);
		}

	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final int position, final int index) {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
		final DatePickerPopWindow pop = new DatePickerPopWindow(context,
				df.format(date), DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
		RelativeLayout v = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.layout_modelblank);
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context)
						.getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		pop.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				// Writes the picked value into the model first, so the notifyDataSetChanged
				// rebuild shows it in the label.
				list.get(position).getElements_list().get(index)
						.setElement_data(birth);
				pop.dismiss();
				ToastUtils.show(context, birth);
				ModelBlankAdapter.this.notifyDataSetChanged();
			}
		});
	}
	class Holder {
		LinearLayout childLayout;
		TextView mDelete;

	}

	/**
	 * Removes the group at the position captured at bind time; the rebuild that follows gives
	 * later rows their new positions.
	 */
	public class DelClick implements View.OnClickListener {
		private int position;

		public DelClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			list.remove(position);
			ModelBlankAdapter.this.notifyDataSetChanged();
		}

	}
	/**
	 * Mirrors every keystroke into the element's data. A rebuild triggered elsewhere, such as a
	 * deletion or a time pick, then redraws the typed text instead of losing it.
	 */
	class EditChangedListener implements TextWatcher {

		private int position;
		private int index;

		public EditChangedListener(int position, int i) {
			this.position = position;
			this.index = i;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			list.get(position).getElements_list().get(index)
					.setElement_data(str);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
