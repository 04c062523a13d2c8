/*
 * Binds one organization's contacts as a nested list whose behavior is set by type. Type 1 lets
 * the user toggle each contact's selecter and reports the change, type 2 only reports checkbox
 * taps, and any other type hides the checkbox. Every report is a Message passed straight to
 * handleMessage, carrying the contact entity, its index in this list (arg1) and the owning group's
 * row index (arg2). Selection state lives on the contact entities, which the parent adapter also
 * reads and writes.
 */
package com.norvedor.smarteducation.organize.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class OrganizeChildAdapter extends BaseAdapter {
	private Context ctx;
	private ChildHolder childHolder;
	/**
	 * Contacts of one organization, shared with the parent row's entity, so selecter changes made
	 * here are seen by the parent.
	 */
	private List<ContactsSqlBean.ContactsSqlEntity> OrgList;
	private Handler handler;
	private int type;
	private BitmapUtils mBitmapUtils;
	/**
	 * Index of the parent group row, sent as arg2 of every message so the handler can find the
	 * group.
	 */
	private int oidPosition;

	public OrganizeChildAdapter(Context ctx, List<ContactsSqlBean.ContactsSqlEntity> getOrg,int type, Handler handler,int i) {

		this.ctx = ctx;
		OrgList = getOrg;
		this.type=type;
		this.handler = handler;
		mBitmapUtils = Util.getBitmapUtils(ctx, R.drawable.talk_portrait);
		oidPosition=i;
	}

	@Override
	public int getCount() {
		return OrgList.size();
	}

	@Override
	public Object getItem(int position) {
		return OrgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows reuse their holder, so checked state, tags and listeners are set again on
		// each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.contact_child_item, null);
			childHolder = new ChildHolder(convertView);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		if (type == 1) {
			childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
			// The checkbox mirrors the entity's selecter flag, which the parent adapter may have
			// set or cleared.
			childHolder.chk_contactSelector.setChecked(OrgList.get(position).isSelecter());
			childHolder.chk_contactSelector.setTag(position);
			// Empty listeners replace any left on a recycled view; in this mode a tap on the
			// header image does nothing.
			childHolder.chk_contactSelector.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox checkBox,  boolean isChecked) {

				}
			});
			childHolder.img_header.setTag(position);
			childHolder.img_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			childHolder.chk_contactSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SmoothCheckBox sb=((SmoothCheckBox)v);
					// This is a manual toggle, after which the new state picks the message: 2006
					// for selected, 6005 for deselected, with obj set to the contact, arg1 to its
					// index and arg2 to the group index. For example, checking the third contact
					// of group 1 sends 2006 with arg1 2 and arg2 1.
					sb.toggle();
					int isbo;
					if (((SmoothCheckBox)v).isChecked()){
						isbo=1;
					}else{
						isbo=0;
					}
					int pos = Integer.parseInt(v.getTag().toString());
					// The entity is updated before the handler runs, unlike the parent's group
					// checkbox, which stores its state afterwards.
					OrgList.get(pos).setSelecter(sb.isChecked());

					if (!((SmoothCheckBox) v).isChecked()) {
						OrgList.get(pos).setSelecter(false);
						Message mess=new Message();
						mess.what=6005;
						mess.obj=OrgList.get(pos);
						mess.arg1=pos;
						mess.arg2=oidPosition;// 记录group数据的position
					handler.handleMessage(mess);
					}else{
						OrgList.get(pos).setSelecter(true);
						Message mag=new Message();
						mag.what=2006;
						mag.obj=OrgList.get(pos);
						mag.arg1=pos;
						mag.arg2=oidPosition;// 记录group数据的position
						handler.handleMessage(mag);
					}
					// Redraws only this nested list; the parent's rows are not refreshed here.
					OrganizeChildAdapter.this.notifyDataSetChanged();

				}
			});
			childHolder.layout_content.setTag(position);
			childHolder.layout_content.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (type == 1){
						// Tapping the row body toggles the layout's first child, taken to be the
						// checkbox, and sends the same messages as a direct checkbox tap, but
						// without calling notifyDataSetChanged.
						SmoothCheckBox scb=(SmoothCheckBox)((RelativeLayout)v).getChildAt(0);
						scb.toggle();
						int pos = Integer.parseInt(((RelativeLayout)v).getTag().toString());
						OrgList.get(pos).setSelecter(scb.isChecked());

						if(!scb.isChecked()){
							Message  mess = new Message();
							mess.what=6005;
							mess.obj=OrgList.get(pos);
							mess.arg1=pos;
							mess.arg2=oidPosition;
							handler.handleMessage(mess);
						}else{
							Message mag=new Message();
							mag.what=2006;
							mag.obj=OrgList.get(pos);
							mag.arg1=pos;
							mag.arg2=oidPosition;// 记录group数据的position
							handler.handleMessage(mag);
						}
					}
				}
			});
		} else if(type==2){
			childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
			childHolder.chk_contactSelector.setChecked(OrgList.get(position).isSelecter());
			childHolder.chk_contactSelector.setTag(position);
			childHolder.chk_contactSelector.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox checkBox,  boolean isChecked) {

				}
			});
			childHolder.chk_contactSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SmoothCheckBox sb=((SmoothCheckBox)v);
					// Type 2 only reports the tap as 4005 and leaves the entity's selecter
					// unchanged, so a later rebind sets the checkbox back to the stored flag.
					sb.toggle();
					int isbo;
					if (((SmoothCheckBox)v).isChecked()){
						isbo=1;
					}else{
						isbo=0;
					}
					int pos = Integer.parseInt(v.getTag().toString());
					Message mess=new Message();
					mess.what=4005;
					mess.obj=OrgList.get(pos);
					mess.arg1=pos;
					mess.arg2=oidPosition;// 记录group数据的position
					handler.handleMessage(mess);

				}
			});
			childHolder.layout_content.setTag(position);
			childHolder.layout_content.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (type == 1){
						SmoothCheckBox scb=(SmoothCheckBox)((RelativeLayout)v).getChildAt(0);
						scb.toggle();
						int pos = Integer.parseInt(((RelativeLayout)v).getTag().toString());
						OrgList.get(pos).setSelecter(scb.isChecked());

						if(!scb.isChecked()){
							Message  mess = new Message();
							mess.what=6005;
							mess.obj=OrgList.get(pos);
							mess.arg1=pos;
							mess.arg2=oidPosition;
							handler.handleMessage(mess);
						}else{
							Message mag=new Message();
							mag.what=2006;
							mag.obj=OrgList.get(pos);
							mag.arg1=pos;
							mag.arg2=oidPosition;// 记录group数据的position
							handler.handleMessage(mag);
						}
					}
				}
			});
		} else {
			// Any other type shows the contacts without a checkbox.
			childHolder.chk_contactSelector.setVisibility(View.GONE);
		}


		ContactsSqlBean.ContactsSqlEntity cSqlEntity = OrgList.get(position);

		// The avatar is loaded through the BitmapUtils obtained in the constructor with
		// talk_portrait.
		mBitmapUtils.display(childHolder.img_header, cSqlEntity.getAvatar());

		childHolder.tv_contactName.setText(cSqlEntity.getName());
		// tv_department shows the contact's nick name field.
		childHolder.tv_department.setText(cSqlEntity.getNick_name());
		childHolder.message.setText(cSqlEntity.getSign_text());

		// A non-blank signature gets a shaded background; a null or blank one gets white.
		if(cSqlEntity.getSign_text()!=null && cSqlEntity.getSign_text().trim().length()>0){
			childHolder.message.setBackgroundResource(R.color.line_color2);
		}else{
			childHolder.message.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	/**
	 * Caches the child row's subviews, stored in the row view's tag.
	 */
	class ChildHolder {
		RelativeLayout layout_content;
		SmoothCheckBox chk_contactSelector;
		ImageView img_header;
		TextView tv_contactName, tv_department;
		TextView message;

		public ChildHolder(View v) {
			layout_content = (RelativeLayout) v.findViewById(R.id.layout_content);
			chk_contactSelector = (SmoothCheckBox) v.findViewById(R.id.chk_smoothSelector);
			img_header = (ImageView) v.findViewById(R.id.img_header);
			tv_contactName = (TextView) v.findViewById(R.id.tv_contactName);
			tv_department = (TextView) v.findViewById(R.id.tv_department);
			message=(TextView) v.findViewById(R.id.message);
		}
	}
}
