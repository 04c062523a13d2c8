/*
 * Lists custom contact groups by name in costom_list_item rows, and when mailType is 1 lets each
 * group be ticked with a SmoothCheckBox. A tap toggles the box and calls the supplied Handler's
 * handleMessage at once, on the UI thread. Unticking sends code 6005 with the row position;
 * ticking sends code 2003 with the group bean and its position. The bean's isSelecter is set to
 * the new state only after the handler returns.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.CustomGroupEntity;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class CostomListAdapter extends BaseAdapter {
    private List<CustomGroupEntity.CustomSonBean> cusList;
    private Context ctx;
    /**
     * Holds the holder of the row bound most recently. getView reassigns it on each call, so it is
     * only valid within one getView.
     */
    private myHolder myHolder;
    private Handler myHandler;
    private int mailType;

    public CostomListAdapter(Context ctx, List<CustomGroupEntity.CustomSonBean> cusList, int mailType,
            Handler handler) {
        super();
        this.cusList = cusList;
        this.ctx = ctx;
        this.mailType = mailType;
        this.myHandler = handler;
    }

    @Override
    public int getCount() {
        return cusList.size();
    }

    @Override
    public Object getItem(int position) {
        return cusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.costom_list_item, null);
            myHolder = new myHolder(convertView);
            convertView.setTag(myHolder);
        }
        else {
            myHolder = (myHolder) convertView.getTag();
        }
        myHolder.mTitle.setText(cusList.get(position).getGroup_name());
        if (mailType == 1) {
            myHolder.mCheckBox.setVisibility(View.VISIBLE);
            // The tag holds the position that the click listener parses back.
            myHolder.mCheckBox.setChecked(cusList.get(position).isSelecter());
            myHolder.mCheckBox.setTag(position);
            // Replaces any listener from a recycled row with one that does nothing.
            myHolder.mCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                }
            });
            myHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SmoothCheckBox sb = (SmoothCheckBox) v;
                    sb.toggle();
                    // isbo is 1 when the box is checked after the toggle, else 0. For example,
                    // tapping an unchecked box gives 1 and sends code 2003.
                    int isbo = 0;
                    if (sb.isChecked()) isbo = 1;
                    else isbo = 0;
                    int pos = Integer.parseInt(v.getTag().toString());
                    // Unticking sends 6005, with obj set to the Integer position and arg1 set to
                    // 0. Ticking sends 2003, with obj set to the group bean, arg1 set to 1 and
                    // arg2 set to the position.
                    if (!sb.isChecked()) {
                        Message mess = new Message();
                        mess.what = 6005;
                        mess.obj = pos;
                        mess.arg1 = isbo;
                        myHandler.handleMessage(mess);
                    }
                    else {
                        Message mag = new Message();
                        mag.what = 2003;
                        // 传递当前勾选的自定义分组
                        mag.obj = cusList.get(pos);
                        mag.arg1 = isbo;// 1 表示选中
                        mag.arg2 = pos;
                        myHandler.handleMessage(mag);
                    }
                    // This runs after handleMessage returns, so while the handler runs the bean
                    // still holds its previous isSelecter value. No notifyDataSetChanged follows;
                    // the box already shows the new state.
                    cusList.get(pos).setSelecter(sb.isChecked());
                }
            });
        }
        else {
            myHolder.mCheckBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    class myHolder {
        TextView mTitle;
        SmoothCheckBox mCheckBox;

        public myHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.txt_costom_list_title);
            mCheckBox = (SmoothCheckBox) view.findViewById(R.id.chk_contactListSelector);
        }
    }
}
