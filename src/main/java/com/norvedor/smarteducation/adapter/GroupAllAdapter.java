/*
 * Binds a list of GroupAllChatBean entries to rows of the contact_group_item layout and writes
 * each entry's source name into the row's text view. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, so the id lookups run only when a row is first inflated.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.GroupAllChatEntity;

import java.util.List;

public class GroupAllAdapter extends BaseAdapter {

    private ViewHolder holder;
    private Context ctx;

    /**
     * Keeps the caller's list by reference, so changes made through it or through gscList show
     * once the list view is refreshed.
     */
    public GroupAllAdapter(Context ctx, List<GroupAllChatEntity.GroupAllChatBean> gacEntity) {
        this.ctx = ctx;
        this.gscList = gacEntity;

    }

    public List<GroupAllChatEntity.GroupAllChatBean> gscList;

    @Override
    public int getCount() {
        return gscList.size();
    }

    @Override
    public Object getItem(int position) {
        return gscList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id stops matching its entry when entries are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.contact_group_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvContect.setText(gscList.get(position).getSource_name());



        return convertView;
    }

    private ViewHolder viewHolder;
    private class ViewHolder {

        ImageView imgView;

        TextView tvContect;

        public ViewHolder(View view) {

            imgView = (ImageView) view.findViewById(R.id.img_groupImg);
            tvContect = (TextView) view.findViewById(R.id.tv_content_group);

        }
    }
}
