/*
 * Shows chosen people as avatar tiles from a list of ContactUserInfo, with position 0 always drawn
 * as an "add" tile whatever that entry holds. Other rows load the avatar through BitmapUtils and
 * show the name with a delete icon. Taps go to the caller's OnCancelPerClickListener: any avatar
 * tap calls onAdd and a delete tap calls onCancel with the row position.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

public class ChosePersonAdapter extends RecyclerView.Adapter<ChosePersonAdapter.PersonViewHolder> {

    /**
     * Caller-owned list; index 0 is reserved for the add tile, so real people start at index 1 and
     * an empty list shows nothing.
     */
    private List<ContactUserInfo> mFiles;
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private OnCancelPerClickListener onCancelPerClickListener;

    public ChosePersonAdapter(Context context, List<ContactUserInfo> files, OnCancelPerClickListener onCancelPerClickListener) {
        mFiles = files;
        mContext = context;
        mBitmapUtils = Util.getBitmapUtils(context);
        inflater = LayoutInflater.from(context);
        this.onCancelPerClickListener = onCancelPerClickListener;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_task_executer_adapter, null);
        PersonViewHolder viewHolder = new PersonViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        // The first row ignores its data and renders the add button, hiding delete so it cannot be
        // removed.
        if (position == 0) {
            holder.head_image.setImageResource(R.drawable.task_member_add);
            holder.delete.setVisibility(View.GONE);
            holder.name.setText("添加");
            holder.name.setTextColor(mContext.getResources().getColor(R.color.color_6ED8FA));
        } else {
            // Rows after the first display the person's avatar, a visible delete icon and the name
            // in the normal text colour.
            mBitmapUtils.display(holder.head_image, mFiles.get(position).getAvatar());
            holder.delete.setVisibility(View.VISIBLE);
            holder.name.setText(mFiles.get(position).getName());
            holder.name.setTextColor(mContext.getResources().getColor(R.color.color_000000));
        }
        // The same onAdd callback is attached to every row's avatar, not only to the add tile.
        holder.head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPerClickListener.onAdd();
            }
        });
        // The final position captured here is what onCancel receives; on the add tile the icon is
        // gone, so it cannot be tapped.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPerClickListener.onCancel(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        private CircleImage head_image;
        private TextView name;
        private ImageView delete;

        public PersonViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            head_image = (CircleImage) itemView.findViewById(R.id.head_image);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * 监听接口
     */
    public interface OnCancelPerClickListener {
        public void onCancel(int position);

        public void onAdd();
    }
}
