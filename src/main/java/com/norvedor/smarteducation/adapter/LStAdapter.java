/*
 * Shows query-result contacts as item_contact2 rows, each with an avatar and a name, while the
 * sort key, department, phone, message and group sections stay hidden. The constructor's mailType
 * sets how the row's SmoothCheckBox behaves. With 1 or 2 the box is shown and each click sends a
 * Message to the supplied Handler; with any other value it is hidden. When in == 1, a tap on the
 * content area also toggles that box. Each row's selection is stored on its contact info through
 * setSelecter, so recycled rows restore their checked state from the model.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.QueryRecordBean;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class LStAdapter extends BaseAdapter {

	private List<QueryRecordBean> queryList;
	private Context mContext;
	private int mailType;
	private BitmapUtils mBitmapUtils;
	private Handler mHandler;
	private int in;

	public LStAdapter(List<QueryRecordBean> queryList, Context mContext,
			Handler mHandler, int mailType, int in) {
		this.queryList = queryList;
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mailType = mailType;
		this.in = in;
		// One BitmapUtils instance, created with the talk_portrait drawable, loads the avatar for
		// every row.
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
	}

	@Override
	public int getCount() {
		return queryList.size();
	}

	@Override
	public Object getItem(int position) {
		return queryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Starts at -1 and then takes the position of a clicked row, from the mailType 2 checkbox or
	 * from a content-area tap when mailType is not 1.
	 */
	int clickPoi = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact2, null);
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
			holder.mCheckBox = (SmoothCheckBox) convertView.findViewById(R.id.chk_contactSelector);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_header);
			holder.mNameView = (TextView) convertView
					.findViewById(R.id.tv_contactName);
			holder.mDepartment = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.phone = (ImageView) convertView
					.findViewById(R.id.phone_dial);
			holder.message = (ImageView) convertView.findViewById(R.id.message);
			holder.llKong = (LinearLayout) convertView
					.findViewById(R.id.ll_kong);
			holder.llOrganizationFramework = (LinearLayout) convertView
					.findViewById(R.id.ll_organizationFramework);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.ll_mailListGroup);
			holder.llCustomGroup = (LinearLayout) convertView
					.findViewById(R.id.ll_mailListCustomGroup);
			holder.llCommonlyContacts = (LinearLayout) convertView
					.findViewById(R.id.ll_commonly_contacts);
			holder.ll_contact_h_s = (LinearLayout) convertView.findViewById(R.id.ll_contact_h_s);
			holder.tv_ls = (TextView) convertView.findViewById(R.id.tv_ls);
			holder.list_h_s = (NoScroolListView) convertView.findViewById(R.id.list_h_s);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// These sections are set GONE on every bind, so no row of this adapter shows them,
		// whatever a recycled view held before.
		holder.llOrganizationFramework.setVisibility(View.GONE);
		holder.llGroup.setVisibility(View.GONE);
		holder.llCustomGroup.setVisibility(View.GONE);
		holder.llCommonlyContacts.setVisibility(View.GONE);
		holder.keySortLayout.setVisibility(View.GONE);
		
		mBitmapUtils.display(holder.imageView, queryList.get(position).getContactInfo()
				.getAvatar());
		holder.mNameView.setText(queryList.get(position).getContactInfo().getName());
		holder.tv_ls.setVisibility(View.GONE);
		holder.mDepartment.setVisibility(View.GONE);
		
		if (mailType == 1) {
			
			holder.ll_contact_h_s.setVisibility(View.GONE);
			
			holder.mCheckBox.setVisibility(View.VISIBLE);
			
			// The box shows the model flag, not the recycled view's last state; the click handler
			// below writes the flag back after toggling.
			holder.mCheckBox.setChecked(queryList.get(position).getContactInfo().isSelecter());
			// The position travels in the tag and is parsed back with Integer.parseInt in the
			// click handler, because the same view is reused for other positions.
			holder.mCheckBox.setTag(position);
			
			// A no-op listener replaces whatever listener the recycled checkbox carried from an
			// earlier bind.
			holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox smoothCheckBox,
											 boolean isChecked) {
				}
			});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Log.e("tag_check1",AppLoader.isAdd+"");
					SmoothCheckBox sb = (SmoothCheckBox) v;
					// The click toggles the box itself, and the new state picks the message.
					// Clicking an unchecked box checks it and sends what 2003 with the contact
					// info as obj, arg1 1 and arg2 1. Clicking a checked box sends what 6005 with
					// the Integer position as obj and arg1 0.
					sb.toggle();
					int isbo = sb.isChecked()?1:0;
					if(!sb.isChecked()){
						Message mess = new Message();
						mess.what = 6005;
						mess.obj = pos;
						mess.arg1 = isbo;
						// handleMessage is called directly, not posted, so the handler runs
						// synchronously here, before setSelecter below updates the model flag.
						mHandler.handleMessage(mess);
					}else{
						Message mag = new Message();
						mag.what = 2003;
						mag.obj = queryList.get(position).getContactInfo();
						mag.arg1 = isbo;
						mag.arg2 = 1;
						mHandler.handleMessage(mag);
					}
					queryList.get(position).getContactInfo().setSelecter(sb.isChecked());
				}
			});
		}else if(mailType == 2){
			
			holder.mCheckBox.setVisibility(View.VISIBLE);
			
			holder.mCheckBox.setChecked(queryList.get(position).getContactInfo().isSelecter());
			holder.mCheckBox.setTag(position);
			
			holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox smoothCheckBox,
											 boolean isChecked) {
				}
			});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("tag_check2",AppLoader.isAdd+"");
					int pos = Integer.parseInt(v.getTag().toString());
					SmoothCheckBox sb = (SmoothCheckBox) v;
					sb.toggle();
					int i = sb.isChecked() ? 1 : 0;
					Message mess = new Message();
					// Both directions send what 102 with the Integer position as obj, arg1 1 for
					// checked or 0 for unchecked, and arg2 1; checking row 3 gives obj 3, arg1 1,
					// arg2 1.
					mess.what = 102;
					mess.obj = pos;
					mess.arg1 = i;
					mess.arg2 = 1;
					mHandler.handleMessage(mess);
					queryList.get(position).getContactInfo().setSelecter(sb.isChecked());
					clickPoi = pos;  
				}
				
			});
			
		}else{
			holder.mCheckBox.setVisibility(View.GONE);
		}
		
		holder.phone.setVisibility(View.GONE);
		
		holder.message.setVisibility(View.GONE);

		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// With in == 1 a tap anywhere on the content area acts on the checkbox, fetched as child 0
		// of layout_content. The SmoothCheckBox must stay the first child; otherwise the cast
		// throws, the catch below swallows it and the tap does nothing.
		if (in == 1) {
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("tag_check3",AppLoader.isAdd+"");
					 int pos = Integer.parseInt(v.getTag().toString());
					 RelativeLayout layout = (RelativeLayout)v;
					try {
						SmoothCheckBox scb = (SmoothCheckBox)layout.getChildAt(0);
				        // For mailType 1 the tap sends the same 6005 and 2003 message codes as the
				        // checkbox click, then updates the model flag.
				        if (mailType == 1) {
				        	 scb.toggle();
			                int isbo = scb.isChecked()?1:0;
							if(!scb.isChecked()){
								Message mess = new Message();
								mess.what = 6005;
								mess.obj = pos;
								mess.arg1 = isbo;
								mHandler.handleMessage(mess);
							}else{
								Message mag = new Message();
								mag.what = 2003;
								mag.arg2 = 1;
								mag.obj = queryList.get(position).getContactInfo();
								mHandler.handleMessage(mag);
							}
			                queryList.get(position).getContactInfo().setSelecter(scb.isChecked());
				        }else{
				        	// Any other mailType records the position, toggles the box and sends
				        	// what 2001 with the position in arg1; the contact's selecter flag is
				        	// not updated on this path.
				        	clickPoi = position;
							scb.toggle();
						       int vTag = Integer.parseInt(v.getTag().toString());
						        Message message = new Message();
						        message.what = 2001;
						        message.arg1 = vTag;
						        mHandler.handleMessage(message);
				        } 
					} catch (Exception e) {
					}
				}
			});
		} 

		// llKong is shown only on the first row; it is reset on every bind because rows are
		// recycled.
		if (position == 0) {
			holder.llKong.setVisibility(View.VISIBLE);
		} else {
			holder.llKong.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class Holder {
		ImageView imageView;
		TextView mNameView;
		TextView mDepartment;
		ImageView phone;
		ImageView message;
		LinearLayout llKong;
		LinearLayout llOrganizationFramework;
		LinearLayout llGroup;
		LinearLayout llCustomGroup;
		LinearLayout llCommonlyContacts;
		LinearLayout keySortLayout;
		TextView mSortKey;
		SmoothCheckBox mCheckBox;
		RelativeLayout layout_content;
		NoScroolListView list_h_s;
		LinearLayout ll_contact_h_s;
		TextView tv_ls;
	}
	

}
