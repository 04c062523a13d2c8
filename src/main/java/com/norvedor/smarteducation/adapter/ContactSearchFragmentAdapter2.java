/*
 * Binds contact search results into item_contact rows and reuses each row's child views through a
 * Holder stored in the view's tag. The type value picks the grouping header: 3 hides it, and 1
 * shows a pinyin initial whenever it differs from the previous row's. The mailType value decides
 * whether a selection check box is shown. Tapping the box flips the entity's isSelecter flag,
 * rebinds the list and passes the entity to the supplied Handler. The message, phone and favourite
 * icons are set INVISIBLE on every bind.
 */
package com.norvedor.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class ContactSearchFragmentAdapter2 extends BaseAdapter {

    /**
     * The rows are held by reference, so selection flags written into these entities show up in
     * the caller's own list.
     */
    private List<ContactsSqlBean.ContactsSqlEntity> list;
    private Context mContext;
    /**
     * Header mode read in getView: 1 groups rows by pinyin initial and 3 hides the header.
     */
    private int type;
    UserInfo info;
    /**
     * Selection mode. Values 1 and 2 both show the check box and differ only in the message code
     * sent on a tap; any other value hides the box.
     */
    private int mailType;
    Dialog dialog;
    /**
     * Receives selection messages. Its handleMessage is called directly inside the click, so it
     * runs at once on the UI thread instead of going through the message queue.
     */
    private Handler handler;
    private BitmapUtils mBitmapUtils;

    /**
     * mContext is cast to Activity for the progress dialog, so passing any other Context throws
     * ClassCastException here. The user info is read once, at construction, from AppLoader.
     */
    public ContactSearchFragmentAdapter2(List<ContactsSqlBean.ContactsSqlEntity> list, Context mContext, int type, int mailType,
            Handler handler) {
        super();
        this.list = list;
        this.mContext = mContext;
        this.type = type;
        info = AppLoader.getInstance().getmUserInfo();
        this.mailType = mailType;
        dialog = DialogUtil.getprocessDialog((Activity) mContext, "请稍后...");
        this.handler = handler;
        // One avatar loader, built with the talk_portrait drawable, is shared by every row.
        mBitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // Holder from its tag, so the binding below must reset every view whose state differs from
        // row to row.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);

            holder.keySortLayout = (LinearLayout) convertView.findViewById(R.id.layout_sortKeyLayout);
            holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.layout_content);
            holder.mSortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
            holder.mCheckBox = (SmoothCheckBox) convertView.findViewById(R.id.chk_contactSelector);
            holder.imageView = (CircleImage) convertView.findViewById(R.id.img_header);
            holder.mNameView = (TextView) convertView.findViewById(R.id.tv_contactName);
            holder.mDepartment = (TextView) convertView.findViewById(R.id.tv_department);
            holder.phone = (ImageView) convertView.findViewById(R.id.phone_dial);
            holder.message = (ImageView) convertView.findViewById(R.id.message);
            holder.favourite = (ImageView) convertView.findViewById(R.id.favourite);
            holder.llKong = (LinearLayout) convertView.findViewById(R.id.ll_kong);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String sortKey = null;
        if (type == 3) {
            holder.keySortLayout.setVisibility(View.GONE);
        }
        else if (type == 1) {
            // 首字母与上一项不同时显示分组字母
            if (position == 0) {
                // The first row gets an upper-cased header when its pinyin is present, guarded like
                // the others. Later rows keep the letter's
                // original case.
                if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin()))
                    sortKey = list.get(position).getPinyin().substring(0, 1).toUpperCase();
            } else {
                // py and spy default to "", so a row or a neighbour with no pinyin still compares
                // without error. Example: with pinyin "an", "bo", "bai", row 1 gets header "b"
                // because b differs from a, and row 2 gets none because b equals b. The comparison
                // is case-sensitive, so "Bo" after "bai" still gets a header.
                String py = "";
                if (list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin()))
                    py = list.get(position).getPinyin().substring(0, 1);
                String spy = "";
                if (list.get(position - 1) != null && !TextUtils.isEmpty(list.get(position - 1).getPinyin()))
                    spy = list.get(position - 1).getPinyin().substring(0, 1);
                // The null and empty check is repeated because a row with no pinyin leaves py as
                // "". That row must get no header even when the previous row had one.
                if (!py.equals(spy) && list.get(position) != null && !TextUtils.isEmpty(list.get(position).getPinyin())) {
                    sortKey = list.get(position).getPinyin().substring(0, 1);
                }
            }

            // A null sortKey means no header. Visibility is set in both branches because the view
            // may be recycled from a row that showed one.
            if (sortKey == null) {
                holder.keySortLayout.setVisibility(View.GONE);
            }
            else {
                holder.keySortLayout.setVisibility(View.VISIBLE);
                holder.mSortKey.setText(sortKey);
            }
        }
        holder.mNameView.setText(list.get(position).getName());
        holder.mDepartment.setText(list.get(position).getDepartment());

        mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());

        // The message, favourite and phone icons are set INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        holder.message.setVisibility(View.INVISIBLE);
        if (mailType == 1) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The tag carries the position for the click listener below, which parses it back with
            // Integer.parseInt.
            holder.mCheckBox.setTag(position);
            holder.mCheckBox.setChecked(list.get(position).isSelecter());
            // Replaces any listener left from a recycled row with one that does nothing, so the
            // setChecked call above triggers no action.
            holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                }
            });
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SmoothCheckBox sb = (SmoothCheckBox) v;
                    // Toggles the box on screen, then flips the entity flag. notifyDataSetChanged
                    // rebinds the row, and setChecked then shows the stored flag, so the entity
                    // holds the real selection state.
                    sb.toggle();
                    int i = Integer.parseInt(v.getTag().toString());
                    list.get(i).setSelecter(!list.get(i).isSelecter());
                    notifyDataSetChanged();
                    // Message code 2003 carries the entity with its new isSelecter value. The
                    // handler finishes before this click returns.
                    Message message = new Message();
                    message.what = 2003;
                    message.obj = list.get(i);
                    handler.handleMessage(message);
                }
            });
        }
        else if (mailType == 2) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setTag(position);
            holder.mCheckBox.setChecked(list.get(position).isSelecter());
            holder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                }
            });
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SmoothCheckBox sb = (SmoothCheckBox) v;
                    sb.toggle();
                    int i = Integer.parseInt(v.getTag().toString());
                    list.get(i).setSelecter(!list.get(i).isSelecter());
                    notifyDataSetChanged();
                    Message message = new Message();
                    // Same flow as for mailType 1, but the message code sent is 4006.
                    message.what = 4006;
                    message.obj = list.get(i);
                    handler.handleMessage(message);
                }
            });
        }
        else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        holder.favourite.setVisibility(View.INVISIBLE);
        holder.phone.setVisibility(View.INVISIBLE);
        holder.favourite.setTag(position);

        return convertView;
    }

    /**
     * Child views of one item_contact row, looked up once per inflated view and kept in that
     * view's tag.
     */
    class Holder {
        LinearLayout keySortLayout;
        SmoothCheckBox mCheckBox;
        CircleImage imageView;
        ImageView message;
        TextView mNameView;
        ImageView phone;
        ImageView favourite;
        TextView mDepartment;
        TextView mSortKey;
        LinearLayout llKong;
        RelativeLayout layout_content;
    }

}
