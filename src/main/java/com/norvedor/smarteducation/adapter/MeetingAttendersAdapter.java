/*
 * Shows meeting attendees as avatar and name tiles from item_task_executer_adapter, and a static
 * editMode flag switches between a read-only view and an edit view. In edit mode row 0 becomes an
 * add tile with a fixed icon and label in place of list element 0. Every other row then shows a
 * delete icon, and a tap on it asks the hosting MeetingAttendersActivity to delete that position.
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
import com.norvedor.smarteducation.activity.MeetingAttendersActivity;
import com.norvedor.smarteducation.bean.Attendee;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class MeetingAttendersAdapter extends BaseAdapter {

    private Context context;
    private List<Attendee> list = new ArrayList<Attendee>();
    private BitmapUtils mBitmapUtils;
    /**
     * Static, so it is shared by every instance of this adapter; a row reflects a change only on
     * its next getView, when the list is refreshed.
     */
    public static boolean editMode = false;

    public MeetingAttendersAdapter(List<Attendee> list, Context context) {
        this.list = list;
        this.context = context;
        mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_executer_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // In edit mode the first item is the "add" entry
        if (position == 0 && editMode) {
            holder.head_image.setImageResource(R.drawable.task_member_add);
            holder.name.setText("添加");
            holder.name.setTextColor(Color.parseColor(context.getResources()
                    .getString(R.color.text_execuer_add)));
            // Each branch sets the name colour and the delete visibility, since a recycled tile
            // may come from the other branch.
            holder.delete.setVisibility(View.GONE);
        } else {
            mBitmapUtils
                    .display(holder.head_image, list.get(position).getAvatar());
            holder.name.setText(list.get(position).getUser_name());
            holder.name.setTextColor(Color.parseColor(context.getResources()
                    .getString(R.color.black)));
            if (editMode) {
                holder.delete.setVisibility(View.VISIBLE);
                // The listener is rebuilt on each bind so it carries this bind's position. The
                // context must be a MeetingAttendersActivity, or the cast throws when the icon is
                // tapped. Tapping the icon on row 2 calls deleteUser(2), and 2 is also the index
                // into list.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MeetingAttendersActivity) context)
                                .deleteUser(position);
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class Holder {
        private CircleImage head_image;
        private TextView name;
        private ImageView delete;
    }
}
