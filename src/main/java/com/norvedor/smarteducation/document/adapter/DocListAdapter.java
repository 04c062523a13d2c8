/*
 * Feeds a ListView of documents from a list of DocListBean.DocList, one row per entry. Each row
 * shows the sender's avatar through BitmapUtils, the sender name, the document title and creation
 * time, and a dot that appears only for unread items. Views are recycled through a holder stored
 * in the row's tag.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.document.entity.DocListBean;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

public class DocListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Caller-owned list read at each bind, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    private List<DocListBean.DocList> lists;
    private Context mContext;
    private BitmapUtils mBitmapUtils;//图片实例化

    public DocListAdapter(Context context, List<DocListBean.DocList> lists) {

        // The default drawable serves as the placeholder when a sender has no avatar.
        mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocViewHolder viewHolder;
        // Views are looked up once per new row and kept in the holder; recycled rows reuse them
        // from the tag.
        if (convertView == null) {
            viewHolder = new DocViewHolder();
            convertView = inflater.inflate(R.layout.item_approve_home, null);
            viewHolder.circularImage = (CircularImage) convertView.findViewById(R.id.head_image);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.ivDot = (ImageView) convertView.findViewById(R.id.dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DocViewHolder) convertView.getTag();
        }
        DocListBean.DocList docBean = lists.get(position);
        // Avatar comes from the sender's head image field, while the name and title go to separate
        // text views.
        mBitmapUtils.display(viewHolder.circularImage, docBean.getU_head_img());
        viewHolder.tvName.setText(docBean.getU_name());
        viewHolder.tvContent.setText(docBean.getTitle());
        viewHolder.tvTime.setText(docBean.getCreated_time());
        // The unread dot is set in both branches so a recycled row never keeps the previous item's
        // state.
        if (docBean.is_read()) {
            viewHolder.ivDot.setVisibility(View.GONE);
        } else {
            viewHolder.ivDot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so getView skips findViewById on recycled rows.
     */
    public static class DocViewHolder {
        private CircularImage circularImage;

        private TextView tvName;

        private TextView tvContent;

        private TextView tvTime;

        private ImageView ivDot;
    }
}
