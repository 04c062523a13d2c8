/*
 * Binds a list of TravelReimbursementBean trip entries to rows of item_travel_reimbursement and
 * turns taps on those rows into Handler messages. getView reuses rows through Holder, renames each
 * entry by its position, fills the text views from the entry, and tags every tappable part with
 * the position. Taps on the six field rows and on the tickets text each build a Message with its
 * own what code and the position in arg1. That Message goes straight to the Handler given to the
 * constructor. The delete text opens a confirmation through Dialog, which removes the entry from
 * the list and refreshes the rows.
 */
package com.norvedor.smarteducation.approval.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.bean.TravelReimbursementBean;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ProcurementAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's own list object, so removals made
	 * in Dialog change the caller's list too; a null argument makes getCount throw.
	 */
	List<TravelReimbursementBean> list = new ArrayList<TravelReimbursementBean>();
	Context context;
	Activity activity;
	private Handler myHandler;
	private DatePickerPopWindow popWindow;

	private int type;

	/**
	 * Stores the three references as given; the Handler must be non-null before any tap, since
	 * every tap listener calls it directly.
	 */
	public ProcurementAdapter(List<TravelReimbursementBean> list,
			Context context, Handler myHandler) {
		this.list = list;
		this.context = context;
		this.myHandler = myHandler;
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
		// The position doubles as the id, so ids of later entries shift down by one when an
		// earlier entry is removed.
		return position;
	}

	/**
	 * Inflating with a null parent, which the suppression allows, means no parent applies the
	 * root's layout params from the XML when the row is created.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;

		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// its tag, so every id must exist in the layout or the matching holder field stays null.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_travel_reimbursement, null);

			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.departure_time = (TextView) convertView
					.findViewById(R.id.txt_businesstrip_departure_time);
			holder.departure_location = (TextView) convertView
					.findViewById(R.id.txt_departure_location);
			holder.zxing_tickets = (TextView) convertView
					.findViewById(R.id.txt_zxing_tickets);
			holder.arrive_time = (TextView) convertView
					.findViewById(R.id.txt_arrive_time);
			holder.arrive_location = (TextView) convertView
					.findViewById(R.id.txt_arrival_location);
			holder.departure_mode = (TextView) convertView
					.findViewById(R.id.txt_departure_mode);
			holder.stopover_site = (TextView) convertView
					.findViewById(R.id.txt_stopover_site);
			holder.delete = (TextView) convertView
					.findViewById(R.id.txt_businesstrip_delete);

			holder.rlDepartureLocation = (RelativeLayout) convertView
					.findViewById(R.id.rl_departure_location);
			holder.rlArrivalLocation = (RelativeLayout) convertView
					.findViewById(R.id.rl_arrival_location);
			holder.rlDepartureDime = (RelativeLayout) convertView
					.findViewById(R.id.rl_businesstrip_departure_time);
			holder.rlArriveTime = (RelativeLayout) convertView
					.findViewById(R.id.rl_arrive_time);
			holder.rlDepartureMode = (RelativeLayout) convertView
					.findViewById(R.id.rl_departure_mode);
			holder.rlStopoverSite = (RelativeLayout) convertView
					.findViewById(R.id.rl_stopover_site);

			// Attaching the holder lets later binds of this recycled row skip all the lookups
			// above.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 在条目为一的时候删除行程不可见，不为一可见
		if (list.size() == 1) {
			holder.delete.setVisibility(View.GONE);
			// The entry's name is rewritten on every bind, so a lone entry is always called 行程
			// whatever was stored before, and Dialog later shows this name.
			list.get(position).setItem_name("行程");
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			// Worked example: with three entries, position 1 becomes 行程2 and its delete label
			// 删除行程2; after one entry is removed, the next bind renumbers the rest.
			list.get(position).setItem_name("行程" + (position + 1));
			holder.delete.setText("删除行程" + (position + 1));
		}

		// Each tappable part keeps the bound position in its tag, rewritten on every bind so a
		// recycled row does not carry the position of the entry it showed before.
		holder.rlDepartureLocation.setTag(position);
		holder.rlDepartureLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag is the Integer set above; toString and parseInt turn it back into the
				// position.
				int dL = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				msg.what = 33333;
				msg.arg1 = dL;
				// Calling handleMessage directly runs the Handler's code at once inside the tap
				// instead of queueing it; what 33333 marks the departure location row and arg1
				// carries the position.
				myHandler.handleMessage(msg);

			}
		});

		holder.rlArrivalLocation.setTag(position);
		holder.rlArrivalLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int aL = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// Same pattern for the arrival location row, sent with what 22222.
				msg.what = 22222;
				msg.arg1 = aL;
				myHandler.handleMessage(msg);
			}
		});

		holder.rlDepartureDime.setTag(position);
		holder.rlDepartureDime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int dD = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// Departure time row, sent with what 44444.
				msg.what = 44444;
				msg.arg1 = dD;
				myHandler.handleMessage(msg);
			}

		});

		holder.rlArriveTime.setTag(position);
		holder.rlArriveTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int aD = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// Arrive time row, sent with what 55555.
				msg.what = 55555;
				msg.arg1 = aD;
				myHandler.handleMessage(msg);
			}
		});

		holder.rlDepartureMode.setTag(position);
		holder.rlDepartureMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int dM = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// Departure mode row, sent with what 66666.
				msg.what = 66666;
				msg.arg1 = dM;
				myHandler.handleMessage(msg);

			}
		});

		holder.rlStopoverSite.setTag(position);
		holder.rlStopoverSite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int dM = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// Stopover row, sent with what 77777 and the position in arg1.
				msg.what = 77777;
				msg.arg1 = dM;
				myHandler.handleMessage(msg);

			}
		});

		// The texts are copied after item_name was set above, so the title shows the fresh number;
		// a null field shows as empty text.
		holder.item_name.setText(list.get(position).getItem_name());
		holder.departure_time.setText(list.get(position).getDeparture_time());
		holder.departure_location.setText(list.get(position)
				.getDeparture_location());
		holder.arrive_time.setText(list.get(position).getArrive_time());
		holder.arrive_location.setText(list.get(position).getArrive_location());
		holder.departure_mode.setText(list.get(position).getDeparture_mode());
		holder.stopover_site.setText(list.get(position).getStopover_site());

		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read at tap time and handed to Dialog, so nothing is removed
				// until the user confirms.
				int delpos = Integer.parseInt(v.getTag().toString());
				Dialog(delpos);
			}
		});

		holder.zxing_tickets.setTag(position);
		holder.zxing_tickets.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int delpos = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				// The tickets text sends what 88888 with the position, in the same way as the
				// field rows.
				msg.what = 88888;
				msg.arg1 = delpos;
				myHandler.handleMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Asks for confirmation before removing entry id; the message uses the name the last bind gave
	 * it, and an id outside the list makes list.get throw before any dialog shows.
	 */
	public void Dialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("删除");
		builder.setMessage("确定要删除" + list.get(id).getItem_name() + "吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Removing shifts later entries down by one, so notifyDataSetChanged must follow
				// to rebind, retag and renumber the rows.
				list.remove(id);
				notifyDataSetChanged();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击“取消”后不做任何操作
					}
				});

		builder.create().show();
	}

	/**
	 * Caches one row's child views; the fields are filled once, when getView inflates the row, and
	 * then read back through the row's tag.
	 */
	class Holder {
		RelativeLayout rlDepartureLocation, rlArrivalLocation, rlDepartureDime,
				rlArriveTime, rlDepartureMode, rlStopoverSite;
		TextView item_name, departure_time, departure_location, zxing_tickets,
				arrive_time, arrive_location, departure_mode, stopover_site,
				delete;
	}
}
