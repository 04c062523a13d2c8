/*
 * Binds journey items to rows showing a generated journey name, a person name, a destination and a
 * day selector, and leaves city handling to a subclass through setCity and setCityAfter. getView
 * renames each JourneyForm on every bind, wires the delete link to Dialog and the selector to
 * setCity. On the first bind of a view at row 0, it attaches a watcher that passes every
 * destination change to setCityAfter. The constructor also loads all cities from the city picker's
 * DBManager.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.JourneyForm;

import java.util.ArrayList;
import java.util.List;

public abstract class ApproveJourneyAdapter extends BaseAdapter{

	List<JourneyForm> journeyForm = new ArrayList<JourneyForm>();

	private DBManager dbManager;
	private List<City> mAllCities;
	private Context context;
	/**
	 * A single holder field reassigned on each getView call; it refers to the row bound most
	 * recently.
	 */
	private Holder holder;

	private Handler myHandler;
	private List<String> strSearch= new ArrayList<String>();

	public ApproveJourneyAdapter(Context context,List<JourneyForm> journey, Handler handler) {
		this.journeyForm = journey;
		this.context = context;
		this.myHandler = handler;
		notifyDataSetChanged();
		dbManager = new DBManager(context);
		mAllCities = dbManager.getAllCities();
	}

	@Override
	public int getCount() {
		// Reports one row for each element of journeyForm.
		return journeyForm.size();
	}

	@Override
	public Object getItem(int position) {
		return journeyForm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate( R.layout.item_approval_journey, null);
			holder.journey_name = (TextView) convertView.findViewById(R.id.txt_journey_name);
			holder.Journeydelete = (TextView) convertView.findViewById(R.id.journey_delete);
			holder.personal1 = (EditText)convertView.findViewById(R.id.et_business_person_name);
			holder.destination1 = (TextView)convertView.findViewById(R.id.txt_end_dest);
			holder.tvSelect = (TextView)convertView.findViewById(R.id.tv_day_select);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Same naming as the expense list: a lone item is unnumbered and cannot be deleted,
		// otherwise names use the 1-based position, such as index 2 becoming number 3.
		if (journeyForm.size() == 1) {
			holder.Journeydelete.setVisibility(View.GONE);
			journeyForm.get(position).setJourney_name("行程明细");
		} else {
			holder.Journeydelete.setVisibility(View.VISIBLE);
			journeyForm.get(position).setJourney_name("行程明细" + (position + 1));
			holder.Journeydelete.setText("删除行程" + (position + 1));
		}

		holder.journey_name.setText(journeyForm.get(position).getJourney_name());		
		// Only non-empty values are written; for a null or empty value, the view keeps whatever
		// text it already shows.
		if (journeyForm.get(position).getPersonal1() != null&& !journeyForm.get(position).getPersonal1().isEmpty()) {
			holder.personal1.setText(journeyForm.get(position).getPersonal1());
		}
		if (journeyForm.get(position).getDestination1() != null&& !journeyForm.get(position).getDestination1().isEmpty()) {
			holder.destination1.setText(journeyForm.get(position).getDestination1());
		}

		// The listener captures this bind's position; each new bind replaces it.
		holder.Journeydelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog(position);
			}
		});
		
		// A watcher is added once per row view, the first time it is bound as row 0.
		if(position == 0 && holder.destinationWatcher == null){
			// The watcher stays on this view, so later binds of the same view at any position,
			// including the destination setText during binding, also reach setCityAfter.
			holder.destinationWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					setCityAfter(s.toString());
				}
			};
			holder.destination1.addTextChangedListener(holder.destinationWatcher);
		}
		
		// The tag holds the row index, which is read back on click and passed to setCity.
		holder.tvSelect.setTag(position);
		holder.tvSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = Integer.parseInt(v.getTag().toString());
				setCity(i);
			}
		});

		return convertView;
	}

	/**
	 * Confirms and deletes the journey at index id; the remaining rows get new names when the list
	 * is redrawn.
	 */
	public void Dialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除");
		builder.setMessage("确定要删除" + journeyForm.get(id).getJourney_name() + "吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				// Removing the item reduces the row count by one.
				journeyForm.remove(id);
				notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	class Holder {
		TextView journey_name, Journeydelete;
		TextView  destination1;
		TextView  personal1;
		TextView tvSelect;
		TextWatcher destinationWatcher;
	}
	
	/**
	 * Called with the row index whose day selector was tapped.
	 */
	public abstract void setCity(int position);
	/**
	 * Called with the full destination text after each change to a watched destination view.
	 */
	public abstract void setCityAfter(String text);
}
