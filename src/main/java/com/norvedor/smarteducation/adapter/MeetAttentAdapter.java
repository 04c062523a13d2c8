/*
 * Lists meeting attendees as item_task_executer_adapter rows with avatar and user name, styled by
 * the MEET_TYPE passed to the constructor. In meet_show mode each row also shows an online or
 * offline icon from the attendee's isOnline flag, with white name text. The other two modes hide
 * that icon and use black text. The delete icon is hidden in every mode.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Attendee;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class MeetAttentAdapter extends BaseAdapter {
    public enum MEET_TYPE {
        meet_person, meet_edit, meet_show
    }

    /**
     * The empty list assigned here is replaced by the constructor's argument, which is kept by
     * reference.
     */
    List<Attendee> list = new ArrayList<Attendee>();
    Context mContext;
    BitmapUtils bitmapUtils;
    private MEET_TYPE type;

    public MeetAttentAdapter(List<Attendee> list, Context mContext, MEET_TYPE type) {
        this.list = list;
        this.mContext = mContext;
        bitmapUtils = Util.getBitmapUtils(mContext, R.drawable.talk_portrait);
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_executer_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_online_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set the status visibility and the text colour, so a recycled row never
        // keeps styling left by a previous bind.
        if (type == MEET_TYPE.meet_show) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageResource(list.get(position).isOnline ? R.drawable.meeting_online : R.drawable.meeting_offline);
            // Color.parseColor needs the colour resource's string form to be a #RRGGBB or
            // #AARRGGBB value; anything else throws IllegalArgumentException.
            holder.name.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.white)));
        } else {
            // INVISIBLE rather than GONE keeps the space the icon takes in the row layout.
            holder.status.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.parseColor(mContext.getResources().getString(R.color.black)));
        }
        // setTextSize with one argument uses scaled pixels, so names are 14sp whatever the layout
        // declares.
        holder.name.setTextSize(14);
        bitmapUtils.display(holder.head_image, list.get(position).getAvatar());
        holder.name.setText(list.get(position).getUser_name());
        holder.delete.setVisibility(View.GONE);
        return convertView;
    }

    class Holder {
        ImageView status;
        TextView name;
        CircleImage head_image;
        ImageView delete;
    }

}
