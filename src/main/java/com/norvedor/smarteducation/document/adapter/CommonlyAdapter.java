/*
 * Lists common contacts from CommonlyContactsBean items, with a check box whose behaviour depends
 * on the mode given at construction. In multi-select mode a tap toggles the box, writes the new
 * state into the bean and calls selectCommonlyData or delCommonlyData; in single-select mode a tap
 * on the box toggles it and calls singleSelectCommonlyData. Subclasses implement those three
 * callbacks to keep their own selection state. Any other mode hides the box, and every row shows
 * avatar, name and nick name.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.CommonlyContactsBean;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public abstract class CommonlyAdapter extends BaseAdapter {
    private List<CommonlyContactsBean> OrgList;
    /**
     * Reassigned on every getView call; only useful as a temporary, since it points at whichever
     * row was built last.
     */
    private MyHolder childHolder;
    private Context ctx;
    private int type;
    /**
     * Built with a default drawable so avatars without an image still show a placeholder.
     */
    private BitmapUtils mBitmapUtils;//图片实例化
    //1.多选2.单选

    abstract public void selectCommonlyData(CommonlyContactsBean ContactsBean, int position);

    /**
     * Called after a row becomes unchecked in multi-select mode, with the bean already marked
     * unselected.
     */
    abstract public void delCommonlyData(CommonlyContactsBean ContactsBean, int position);

    /**
     * Called on a check box tap in single-select mode; the adapter does not write selection into
     * the bean, so the subclass must clear other rows and update this one.
     */
    abstract public void singleSelectCommonlyData(CommonlyContactsBean ContactsBean, int position);

    public CommonlyAdapter(Context ctx, List<CommonlyContactsBean> data, int type) {
        this.ctx = ctx;
        this.type = type;
        OrgList = data;
        mBitmapUtils = Util.getBitmapUtils(ctx, R.drawable.talk_portrait);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the view tag, so every branch below must reset all state it
        // touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.commonly_item, null);
            childHolder = new MyHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (MyHolder) convertView.getTag();
        }

        if (type == 1) {
            //多选
            childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
            // Check state comes from the bean, not the recycled view, so a reused row shows the
            // right selection.
            childHolder.chk_contactSelector.setChecked(OrgList.get(position).isSelecter());
            // The position is stored on the view so click handlers find the bean that is bound at
            // tap time.
            childHolder.chk_contactSelector.setTag(position);
            childHolder.chk_contactSelector.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {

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
                    SmoothCheckBox sb = (SmoothCheckBox) v;
                    sb.toggle();
                    // The tag holds an Integer, read back through its string form; with position 3
                    // the tag is 3 and the bean at index 3 is updated.
                    int pos = Integer.parseInt(v.getTag().toString());
                    OrgList.get(pos).setSelecter(sb.isChecked());
                    if (!sb.isChecked()) {
                        OrgList.get(pos).setSelecter(false);
                        delCommonlyData(OrgList.get(pos), pos);
                    } else {
                        OrgList.get(pos).setSelecter(true);
                        selectCommonlyData(OrgList.get(pos), pos);
                    }
                    // Rebinding all rows redraws every check box from the bean flags just written.
                    notifyDataSetChanged();
                }
            });

            childHolder.layout_content.setTag(position);
            childHolder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        // Assumes the check box is the first child of the row layout; the cast
                        // fails if the layout order changes.
                        SmoothCheckBox scb = (SmoothCheckBox) ((RelativeLayout) v).getChildAt(0);
                        scb.toggle();
                        int pos = Integer.parseInt(v.getTag().toString());
                        OrgList.get(pos).setSelecter(scb.isChecked());
                        // Unlike the check box path, this one does not call notifyDataSetChanged,
                        // so only the toggled box redraws.
                        if (!scb.isChecked()) {
                            delCommonlyData(OrgList.get(pos), pos);
                        } else {
                            selectCommonlyData(OrgList.get(pos), pos);
                        }
                    }

                }
            });
        } else if (type == 2) {
            //单选
            childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
            childHolder.chk_contactSelector.setChecked(OrgList.get(position).isSelecter());
            childHolder.chk_contactSelector.setTag(position);
            childHolder.chk_contactSelector.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                }
            });

            childHolder.chk_contactSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmoothCheckBox sb = (SmoothCheckBox) v;
                    // The box is toggled visually only; singleSelectCommonlyData decides the
                    // stored selection.
                    sb.toggle();
                    int pos = Integer.parseInt(v.getTag().toString());
                    singleSelectCommonlyData(OrgList.get(pos),pos);
                }
            });

            childHolder.layout_content.setTag(position);
            childHolder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        SmoothCheckBox scb = (SmoothCheckBox) ((RelativeLayout) v).getChildAt(0);
                        scb.toggle();
                        int pos = Integer.parseInt(v.getTag().toString());
                        OrgList.get(pos).setSelecter(scb.isChecked());
                        if (!scb.isChecked()) {
                            delCommonlyData(OrgList.get(pos), pos);
                        } else {
                            selectCommonlyData(OrgList.get(pos), pos);
                        }
                    }

                }
            });
        } else {
            // Without a selection mode the box is hidden and no click handlers are attached to it.
            childHolder.chk_contactSelector.setVisibility(View.GONE);
        }
        // Avatar, name and nick name are bound in every mode after the selection setup.
        CommonlyContactsBean cSqlEntity = OrgList.get(position);
        mBitmapUtils.display(childHolder.img_header, cSqlEntity.getAvatar());

        childHolder.tv_contactName.setText(cSqlEntity.getName());
        childHolder.tv_department.setText(cSqlEntity.getNick_name());


        return convertView;
    }

    class MyHolder {

        RelativeLayout layout_content;
        SmoothCheckBox chk_contactSelector;
        ImageView img_header;
        TextView tv_contactName;
        TextView tv_department;
        TextView message;


        public MyHolder(View v) {
            layout_content = (RelativeLayout) v.findViewById(R.id.layout_content);
            chk_contactSelector = (SmoothCheckBox) v.findViewById(R.id.chk_smoothSelector);
            img_header = (ImageView) v.findViewById(R.id.img_header);
            tv_contactName = (TextView) v.findViewById(R.id.tv_contactName);
            tv_department = (TextView) v.findViewById(R.id.tv_department);
            message = (TextView) v.findViewById(R.id.message);

        }


    }
}
