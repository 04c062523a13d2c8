/*
 * Binds a list of PersonSelected to approval rows and reports taps back to the owning screen
 * through the Handler given at construction. The screen owns listSel and reacts to the messages.
 * Each message carries the row position in arg1 and the action code in arg2, so the handler must
 * read arg2 rather than what. A person with a null id is drawn as the add row, and every other row
 * shows an avatar, a name and a status.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

/**
 * 审批人 / 抄送人 rows (ApprovalPersonListActivity2). Approvers (type 4002) show where their step
 * stands, CC people (type 4001) whether they read it. In edit mode a CC row's delete mark sends
 * arg2 4003 with the row in arg1, and the trailing row without an id (the add row) sends 4004.
 */
public class ApprovalReceiverAdapter extends BaseAdapter {

	/**
	 * This list is public and shared with the caller, which edits it directly. After a change the
	 * caller must call notifyDataSetChanged for the rows to update.
	 */
	public List<PersonSelected> listSel;
	private Context context;
	private Handler handler;
	private BitmapUtils bitmapUtils;

	public ApprovalReceiverAdapter(List<PersonSelected> listSel, Context context, Handler handler) {
		this.listSel = listSel;
		this.context = context;
		this.handler = handler;
		// The talk portrait shows while an avatar loads and also when it can't be loaded.
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
	}

	@Override
	public int getCount() {
		return listSel.size();
	}

	@Override
	public Object getItem(int position) {
		return listSel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, so every branch below must reset each view it touches; otherwise a
		// reused row keeps the previous person's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_receiver, null);
			holder = new Holder();
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PersonSelected person = listSel.get(position);
		if (person.getId() == null) {
			// the add row of edit mode
			holder.head_image.setImageResource(R.drawable.approve_add_person);
			holder.name.setText("添加抄送人");
			holder.state.setText("");
			holder.delete.setVisibility(View.GONE);
			// The position is captured per bind, so a recycled row's new listener replaces the old
			// one and reports the current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(position, 4004);
				}
			});
			return convertView;
		}
		// Clears the add row's listener in case this view was recycled from one. Without this,
		// tapping an ordinary person would send 4004.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		// The organization marker stands in for an avatar URL and gets a local picture instead of
		// a download.
		if (PersonSelected.ORGNIZITON_AVATAR.equals(person.getAvatar())) {
			holder.head_image.setImageResource(R.drawable.approve_organize);
		} else {
			bitmapUtils.display(holder.head_image, person.getAvatar());
		}
		holder.name.setText(person.getName());
		// Approvers show their audit status, or blank when it is empty. A person with no type at
		// all is treated like a CC person and shows read or unread.
		if (person.getIntType() == 4002) {
			holder.state.setText(TextUtils.isEmpty(person.getAudit_status()) ? "" : person.getAudit_status());
		} else if (person.getIntType() == 4001 || person.getType() == null) {
			holder.state.setText(person.getRead_status() == 1 ? "已读" : "未读");
		} else {
			holder.state.setText("");
		}
		// The delete listener is set on every row, but the mark is visible only when show_delete
		// is true, so only those rows can send 4003.
		holder.delete.setVisibility(person.isShow_delete() ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(position, 4003);
			}
		});
		return convertView;
	}

	/**
	 * obtainMessage takes a pooled Message bound to this handler; its what stays 0.
	 */
	private void send(int position, int what) {
		Message msg = handler.obtainMessage();
		msg.arg1 = position;
		msg.arg2 = what;
		handler.sendMessage(msg);
	}

	class Holder {
		CircleImage head_image;
		TextView name;
		TextView state;
		ImageView delete;
	}
}
