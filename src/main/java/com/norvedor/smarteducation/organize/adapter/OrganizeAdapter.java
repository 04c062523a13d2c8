/*
 * Shows one row per organization node, with an optional selection checkbox and an inline list of
 * that node's contacts that can be expanded. The constructor reads the full contact and
 * organization lists from SimpleCache JSON, and row clicks search those copies: a node with child
 * nodes is reported to the handler, while a leaf node opens or closes its own contacts. Selection
 * and expansion live on the shared entity objects (isSelect, isChild, contacts data), so every
 * getView rebuilds the row from them. Events go through a direct handleMessage call, so the
 * handler runs at once inside the click, before setSelect and notifyDataSetChanged.
 */
package com.norvedor.smarteducation.organize.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactDetailActivity2;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.OrganizeSqlBean;
import com.norvedor.smarteducation.util.SimpleCache;
import com.norvedor.smarteducation.widget.ScrollListView;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizeAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Holds the row most recently bound and is reassigned on every getView, so the click listeners
	 * read their row index from view tags instead.
	 */
	private GroupHolder groupHolder;
	/**
	 * Rows shown by this adapter; entries are changed in place (selection, expansion, contacts),
	 * so the caller's list sees the same changes.
	 */
	private List<OrganizeSqlBean.OrganizeSqlEntity> OrgList;
	/**
	 * Child organizations of the last clicked row, rebuilt on each click and handed to the handler
	 * as the obj of message 6001.
	 */
	private List<OrganizeSqlBean.OrganizeSqlEntity> list;
	private Handler orgHandler;
	private int type;
	/**
	 * Contacts whose checkboxes must be cleared; set by getOrgById and set back to null by the
	 * first getView that binds a row holding contacts.
	 */
	private List<ContactsSqlBean.ContactsSqlEntity> listDel;
	/**
	 * Every contact from the cache; a leaf row's contacts are the entries whose org_id equals the
	 * row's org_id.
	 */
	private List<ContactsSqlBean.ContactsSqlEntity> contactBean=new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
	private List<ContactsSqlBean.ContactsSqlEntity> conList;
	private List<Integer> picLists;
	private  SimpleCache simpleCache ;
	/**
	 * Every organization from the cache; a row's children are the entries whose parent_id equals
	 * the row's org_id.
	 */
	private List<OrganizeSqlBean.OrganizeSqlEntity> orgBean=new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();

	public OrganizeAdapter(Context ctx, List<OrganizeSqlBean.OrganizeSqlEntity> getOrg, Handler handler, int intentType) {

		this.ctx = ctx;
		OrgList = getOrg;
		orgHandler = handler;
		this.type = intentType;
		//全部联系人
		simpleCache = SimpleCache.get(AppLoader.getContext());
		// Both cache entries must exist and hold parsable JSON with data; they are read only once
		// here, so later cache updates don't reach this adapter.
		String content = simpleCache.getAsString("contacts");
		ContactsSqlBean contactsSqlBean = new Gson().fromJson(content, ContactsSqlBean.class);
		contactBean.addAll(contactsSqlBean.getData());
		//全部组织架构
		String contentOrg = simpleCache.getAsString("organizes");
		OrganizeSqlBean oBean=new Gson().fromJson(contentOrg,OrganizeSqlBean.class);
		orgBean.addAll(oBean.getData());


		picLists=new ArrayList<>();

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

	/**
	 *<p>描述：我的团队删除成员后，此OrganizeAdapter没被删除的成员选取</p>
	 */
	public void getOrgById(List<ContactsSqlBean.ContactsSqlEntity> listDel) {
		// Clears selecter on every loaded contact whose id matches one in listDel. For example, a
		// row holding ids 7 and 9 with listDel [9] leaves only 7 selected. Rows with null contacts
		// are skipped, and the list is kept so getView repeats the clearing once.
		this.listDel = listDel;
		if (listDel != null) {
			for (OrganizeSqlBean.OrganizeSqlEntity org : OrgList) {
				if (org.getContactsData() == null) {
					continue;
				}
				for (ContactsSqlBean.ContactsSqlEntity c : org.getContactsData()) {
					for (ContactsSqlBean.ContactsSqlEntity d : listDel) {
						if (d.getId().equals(c.getId())) {
							c.setSelecter(false);
						}
					}
				}
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are recycled, so every visibility, checked state and listener below has to be set
		// again on both paths.
		if (convertView == null ) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_contacts_group, null);
			groupHolder = new GroupHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Type 1 is the selectable mode: the group checkbox is shown and its state comes from the
		// entity's isSelect.
		if (type == 1) {
			groupHolder.chk_Selector.setVisibility(View.VISIBLE);
			if (OrgList.get(position).isSelect()){
				groupHolder.chk_Selector.setChecked(true);
			}else{
				groupHolder.chk_Selector.setChecked(false);
			}
			groupHolder.chk_Selector.setTag(position);
			// An empty change listener replaces any earlier one on a recycled checkbox; selection
			// is driven only by the click listener below.
			groupHolder.chk_Selector.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SmoothCheckBox checkBox,  boolean isChecked) {
				}
			});
			groupHolder.chk_Selector.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					SmoothCheckBox sb=((SmoothCheckBox)v);
					// The click listener toggles by hand, so the new state is read after toggle():
					// 2004 means now checked and 2005 now unchecked, with arg1 set to 1 or 0 and
					// obj set to the row entity.
					sb.toggle();
					int isbo;
					if (((SmoothCheckBox)v).isChecked()){
						isbo=1;
					}else{
						isbo=0;
					}
					// The row index comes from the tag set at bind time, because a recycled
					// checkbox may now belong to another row.
					int pos = Integer.parseInt(v.getTag().toString());
					if (!((SmoothCheckBox) v).isChecked()) {
						Message mess=new Message();
						mess.what=2005;
						mess.obj=OrgList.get(pos);
						mess.arg1=isbo;
						orgHandler.handleMessage(mess);
					}else{
						Message mag=new Message();
						mag.what=2004;
						mag.obj=OrgList.get(pos);
						mag.arg1=isbo;
						orgHandler.handleMessage(mag);
					}
					// This is stored after the handler has run, so during handleMessage the entity
					// still shows its old isSelect.
					OrgList.get(pos).setSelect(sb.isChecked());

				}
			});

		} else {
			groupHolder.chk_Selector.setVisibility(View.GONE);
		}
		groupHolder.title.setText(OrgList.get(position).getOrg_name());
		// The arrow image's selected state mirrors whether the row is expanded.
		groupHolder.img_contacts_pg.setSelected(OrgList.get(position).isChild());
		if (OrgList.get(position).getContactsData() != null) {
			groupHolder.ll_contactsGroup.setVisibility(View.VISIBLE);
			//遍历联系人集合数据，选取checkbox全部变成勾选状态
			if (OrgList.get(position).isSelect()){
				for(int i=0;i<OrgList.get(position).getContactsData().size();i++){
					OrgList.get(position).getContactsData().get(i).setSelecter(true);
				}
			}
			//遍历联系人集合数据，同步我的团队选取状态
			if (listDel!=null){
				for (int i=0;i<OrgList.get(position).getContactsData().size();i++){
					for (int j=0;j<listDel.size();j++){
						//删除成员的ID号和全部联系人ID号进行匹配得到
						if (listDel.get(j).getId().equals(OrgList.get(position).getContactsData().get(i).getId())){
							OrgList.get(position).getContactsData().get(i).setSelecter(false);
						}
					}
				}
				//赋值完成后，移除此关联数据集合，防止重复操作出现异常
				listDel=null;

			}
			// A new child adapter is built on each bind; passing position lets child messages name
			// this group in arg2.
			OrganizeChildAdapter oAdapter = new OrganizeChildAdapter(ctx, OrgList.get(position).getContactsData(), type, orgHandler,position);
			groupHolder.ll_contactsGroup.setAdapter(oAdapter);
			groupHolder.ll_contactsGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Contact detail opens only outside selection modes 1 and 2; this inner
					// position indexes the contact list, not the group.
					if (type != 1 && type != 2) {
						Intent intent = new Intent();
						intent.setClass(ctx, ContactDetailActivity2.class);
						intent.putExtra("account", (Serializable) parent.getItemAtPosition(position));
						ctx.startActivity(intent);
					}
				}
			});


		} else {
			groupHolder.ll_contactsGroup.setVisibility(View.GONE);
		}
		groupHolder.rl_contacts_btn.setTag(position);
		groupHolder.rl_contacts_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				RelativeLayout item = (RelativeLayout) v;
				// The first child of the row layout is taken to be the group checkbox, and its
				// state is sent as arg2 of message 6001.
				SmoothCheckBox scb = (SmoothCheckBox) item.getChildAt(0);
				picLists.add(position);
				list =new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
				// A linear scan finds direct children: the orgBean entries whose parent_id equals
				// this row's org_id.
				for (int i=0;i<orgBean.size();i++){
					if (OrgList.get(pos).getOrg_id().equals(orgBean.get(i).getParent_id())){
						list.add(orgBean.get(i));
					}
				}

				// No child organizations means a leaf, which expands or collapses in place;
				// otherwise the children go to the handler and nothing expands here.
				if (list.size() == 0) {

					// Collapsing clears each contact's selecter and swaps in an empty list rather
					// than null, so on rebind the nested list stays visible but empty.
					if (OrgList.get(pos).isChild()) {
						OrgList.get(pos).setChild(false);

						if (OrgList.get(pos).getContactsData()!=null){
							int i = 0;
							for (; OrgList.get(pos).getContactsData().size() > i; i++) {
								OrgList.get(pos).getContactsData().get(i).setSelecter(false);
							}
						}
						OrgList.get(pos).setContactsData(new ArrayList<ContactsSqlBean.ContactsSqlEntity>());
					} else {
						// Expanding gathers this org's contacts from the cached copy and orders
						// them ascending by sort; for example, sorts 3, 1, 2 show as 1, 2, 3.
						conList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
						for (int i=0;i<contactBean.size();i++){
							if (contactBean.get(i).getOrg_id().equals(OrgList.get(pos).getOrg_id())){
								conList.add(contactBean.get(i));
							}
						}
						Collections.sort(conList,new SortComparator());
						if (conList!=null){
						OrgList.get(pos).setChild(true);
						OrgList.get(pos).setContactsData(conList);
						}
					}
					Log.e("tag_ContactsData", "" + OrgList.get(pos).getContactsData().size());

				} else {
					Message mess = new Message();
					mess.what = 6001;
					mess.obj = list;
					mess.arg1 = pos;
					mess.arg2 = scb.isChecked() ? 1 : 0;
					orgHandler.handleMessage(mess);
				}
				// Rebinds all rows so that expansion, arrow state and checkboxes reflect the
				// changes above.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's subviews, stored in the row view's tag.
	 */
	class GroupHolder {

		TextView title;
		SmoothCheckBox chk_Selector;
		ScrollListView ll_contactsGroup;
		ImageView img_contacts_pg;
		RelativeLayout rl_contacts_btn;

		public GroupHolder(View v) {
			title = (TextView) v.findViewById(R.id.group_title);
			chk_Selector = (SmoothCheckBox) v.findViewById(R.id.chk_groupSelector);
			ll_contactsGroup = (ScrollListView) v.findViewById(R.id.ll_contactsGroup);
			img_contacts_pg = (ImageView) v.findViewById(R.id.img_contacts_pg);
			rl_contacts_btn = (RelativeLayout) v.findViewById(R.id.rl_Organize_btn);
		}
	}

	/**
	 * Orders contacts ascending by the natural order of getSort(); the Object casts accept only
	 * contact entities.
	 */
	static class SortComparator implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			ContactsSqlBean.ContactsSqlEntity p1 = (ContactsSqlBean.ContactsSqlEntity) object1;
			ContactsSqlBean.ContactsSqlEntity p2 = (ContactsSqlBean.ContactsSqlEntity) object2;
			return p1.getSort().compareTo(p2.getSort());
		}
	}
}
