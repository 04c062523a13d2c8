/*
 * Binds contact entities to list rows showing avatar, name and a letter header, which appears when
 * an entry's first pinyin letter differs from the previous row's. Row 0 also carries the
 * navigation entries and, when present, the recent-contacts sublist. mailType picks the selection
 * mode: in modes 1 and 2 a checkbox click toggles the box, reports to the shared Handler with a
 * numeric code and stores the new state on the entity. The entity list is shared with the caller,
 * and recycled rows get their state back from it in getView. Handler messages go through
 * handleMessage directly, so the owner runs them synchronously inside the click.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.norvedor.smarteducation.activity.GroupListActivity;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.QueryRecordBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class ContactFragmentAdapter2 extends BaseAdapter {


	private List<ContactsSqlBean.ContactsSqlEntity> list;
	private Context mContext;
	/**
	 * When 1, the whole row content is clickable as well as the checkbox.
	 */
	private int in;
	private Handler mHandler;
	/**
	 * Selection mode: 1 and 2 show the checkbox with different messages; any other value hides it.
	 */
	private int mailType;
	/**
	 * Last row index clicked in mode 2 or through the row click outside mode 1; -1 until then.
	 */
	int clickPoi = -1;
	UserInfo info;
	private List<QueryRecordBean> queryList;
	private BitmapUtils mBitmapUtils;

	public ContactFragmentAdapter2(List<ContactsSqlBean.ContactsSqlEntity> list,
			Context mContext, int in, Handler mHandler, int mailType) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.in = in;
		this.mHandler = mHandler;
		this.mailType = mailType;
		// Called only for its effect; the instance it returns is discarded and the user is read
		// through the static getter.
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);

	}
	
	/**
	 * Same as the other constructor, but also keeps the recent-contacts list; when it is non-null
	 * and non-empty, the recent-contacts section is shown in the first row.
	 */
	public ContactFragmentAdapter2(List<ContactsSqlBean.ContactsSqlEntity> list,
			Context mContext, int in, Handler mHandler, int mailType,List<QueryRecordBean>queryList) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.in = in;
		this.mHandler = mHandler;
		this.mailType = mailType;
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		mBitmapUtils=Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
		this.queryList=queryList;
		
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
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// View-holder pattern: views are looked up once per inflated row and reused through the
		// tag.
		Holder holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact2, null);
			holder.keySortLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_sortKeyLayout);
			holder.layout_content = (RelativeLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mSortKey = (TextView) convertView
					.findViewById(R.id.tv_sortKey);
			holder.mCheckBox = (SmoothCheckBox) convertView
					.findViewById(R.id.chk_contactSelector);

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
			holder.ll_contact_h_s = (LinearLayout) convertView
					.findViewById(R.id.ll_contact_h_s);
			holder.list_h_s = (NoScroolListView) convertView
					.findViewById(R.id.list_h_s);
			holder.tv_ls = (TextView) convertView.findViewById(R.id.tv_ls);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A null key means no letter header for this row.
		String key = null;

		// Row 0 shows an upper-cased header when its pinyin is present and non-empty.
		if (position == 0) {
			if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())) {
				key = list.get(position).getPinyin().substring(0, 1).toUpperCase();
			}
		} else {
			// Entries with a null or empty pinyin compare as "", so two such neighbours never
			// start a header. Example: previous "zhang", current "zhou" gives "z" and "z", so no
			// header; previous "li", current "ma" gives key "m", shown as stored without
			// upper-casing.
			String a = "";
			if (list.get(position) != null
					&& !TextUtils.isEmpty(list.get(position).getPinyin())) {
				a = list.get(position).getPinyin().substring(0, 1);
			}
			String b = "";

			if (list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPinyin())) {
				b = list.get(position - 1).getPinyin().substring(0, 1);
			}

			if (!a.equals(b)) {
				if (list.get(position) != null&&!TextUtils.isEmpty(list.get(position).getPinyin())) {
					key = list.get(position).getPinyin().substring(0, 1);
				}
			}
		}

		// Both branches set visibility because a recycled row may still show the header of its
		// earlier row.
		if (key == null) {
			holder.keySortLayout.setVisibility(View.GONE);
		} else {
			holder.keySortLayout.setVisibility(View.VISIBLE);
			holder.mSortKey.setText(key);
		}

		holder.mNameView.setText(list.get(position).getName());
		// Department is always hidden in this adapter.
		holder.mDepartment.setVisibility(View.GONE);
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		
		
		// A new LStAdapter is built when row 0 is bound while queryList is non-empty; other rows
		// hide the section.
		if(position==0&&queryList!=null&&queryList.size()>0){
			holder.ll_contact_h_s.setVisibility(View.VISIBLE);
			holder.tv_ls.setVisibility(View.VISIBLE);
			holder.tv_ls.setText("最近联系人");
		// The sublist gets the same Handler, mode and click flag as this adapter.
		LStAdapter lStAdapter=new LStAdapter(queryList, mContext, mHandler, mailType,in);
		holder.list_h_s.setAdapter(lStAdapter);
		}else {
			holder.tv_ls.setVisibility(View.GONE);
			holder.ll_contact_h_s.setVisibility(View.GONE);
		}
		
		if (mailType == 1) {
			holder.llGroup.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// The check state comes from the entity, so a recycled row shows its current entity's
			// selection and not the old one.
			holder.mCheckBox.setChecked(list.get(position).isSelecter());

			// The click listener reads the row index from this tag, which is reset on each bind.
			holder.mCheckBox.setTag(position);
			// An empty change listener replaces any listener left from an earlier bind.
			holder.mCheckBox
					.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								SmoothCheckBox checkBox, boolean isChecked) {

						}
					});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Log.e("tag_check1", AppLoader.isAdd + "");

					SmoothCheckBox sb = (SmoothCheckBox) v;
					// The box is toggled first, and its new state chooses the message: unchecked
					// sends 6005 with the index in obj, checked sends 2003 with the entity in obj.
					sb.toggle();
					int isbo;
					if (sb.isChecked()) {
						isbo = 1;
					} else {
						isbo = 0;
					}
					if (!sb.isChecked()) {
						Message m = new Message();
						m.what = 6005;
						m.obj = pos;
						m.arg1 = isbo;
						mHandler.handleMessage(m);
					} else {
						Message mag = new Message();
						mag.what = 2003;
						mag.obj = list.get(pos);
						mag.arg1 = isbo;
						mag.arg2 = 0;
						mHandler.handleMessage(mag);
					}

					// The entity is updated after the Handler has run, so the handler still sees
					// the old flag on the entity.
					list.get(pos).setSelecter(sb.isChecked());

				}
			});

		} else if (mailType == 2) {
			holder.llGroup.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.mCheckBox.setChecked(list.get(position).isSelecter());
			holder.mCheckBox.setTag(position);
			holder.mCheckBox
					.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								SmoothCheckBox checkBox, boolean isChecked) {

						}
					});
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("tag_check2", AppLoader.isAdd + "");

					int pos = Integer.parseInt(v.getTag().toString());
					SmoothCheckBox sb = (SmoothCheckBox) v;
					sb.toggle();
					int i;
					if (sb.isChecked()) {
						i = 1;
					} else {
						i = 0;
					}
					Message m = new Message();
					// Mode 2 sends one code, 102, for both states; arg1 is 1 when checked and 0
					// when unchecked.
					m.what = 102;
					m.obj = pos;
					m.arg1 = i;
					m.arg2 = 0;
					mHandler.handleMessage(m);
					list.get(pos).setSelecter(sb.isChecked());
					clickPoi = pos;
				}
			});

		} else {
			// The group entry keeps whatever visibility it had; only modes 1 and 2 hide it here.
			holder.mCheckBox.setVisibility(View.GONE);
		}

		// Dial and message icons are always hidden in this adapter.
		holder.phone.setVisibility(View.GONE);
		holder.message.setVisibility(View.GONE);

		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		if (in == 1) {
			holder.layout_content.setTag(position);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int isbo = 1;
					Log.e("tag_check3", AppLoader.isAdd + "");
					int pos = Integer.parseInt(v.getTag().toString());
					RelativeLayout layout = (RelativeLayout) v;
					try {
						// Assumes the checkbox is the first child of the content layout; if the
						// cast fails, the catch below discards the error and nothing is sent.
						SmoothCheckBox scb = (SmoothCheckBox) layout
								.getChildAt(0);
						if (mailType == 1) {
							scb.toggle();
							if (scb.isChecked()) {
								isbo = 1;
							} else {
								isbo = 0;
							}
							if (!scb.isChecked()) {
								Message m = new Message();
								m.what = 6005;
								m.obj = pos;
								m.arg1 = isbo;
								mHandler.handleMessage(m);
							} else {
								Message mag = new Message();
								mag.what = 2003;
								mag.obj = list.get(pos);
								mag.arg2 = 0;
								mHandler.handleMessage(mag);
							}

							list.get(pos).setSelecter(scb.isChecked());
						} else {
							// Outside mode 1 the box is toggled without writing back to the
							// entity, and code 2001 carries the row index in arg1.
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

		// Only row 0 shows the entry block; its click listeners send 6003, 6006 and 6522 to the
		// Handler, or open GroupListActivity.
		if (position == 0) {
			holder.llKong.setVisibility(View.VISIBLE);
			holder.llOrganizationFramework
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 6003;
							mHandler.handleMessage(message);

						}
					});

			holder.llGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GroupListActivity.class);
					mContext.startActivity(intent);

				}
			});

			holder.llCustomGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message mesg = new Message();
					mesg.what = 6006;
					mHandler.handleMessage(mesg);
				}
			});

			holder.llCommonlyContacts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = 6522;
					mHandler.handleMessage(message);

				}
			});

		} else {
			holder.llKong.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * View references cached per inflated row and reused on recycling.
	 */
	class Holder {

		LinearLayout keySortLayout;

		TextView mSortKey;
		LinearLayout llKong;
		LinearLayout llOrganizationFramework;
		LinearLayout llGroup;
		LinearLayout llCustomGroup;
		LinearLayout llCommonlyContacts;
		TextView tv_ls;

		RelativeLayout layout_content;
		LinearLayout ll_contact_h_s;

		SmoothCheckBox mCheckBox;
		ImageView imageView;
		ImageView phone;
		ImageView message;
		TextView mNameView;
		TextView mDepartment;
		NoScroolListView list_h_s;

	}

}
