/*
 * Fills a ListView with Sign records from item_sign_history rows, caching the child views in a
 * ViewHolder stored as each view's tag. The sign type decides the round image. Types 1 and 2 show
 * a fixed drawable with a visible text label, and type 3 hides the label and loads the user's head
 * image through the adapter's BitmapUtils. Address, name and time are set for every row, and the
 * remark block is shown unless the remark is the empty string.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Sign;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.AutoTextView;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends BaseAdapter {
    /**
     * The empty ArrayList is replaced in the constructor, so the adapter reads the caller's list
     * directly.
     */
    List<Sign> list = new ArrayList<>();
    Context context;
    BitmapUtils mBitmapUtils;

    public SignListAdapter(List<Sign> list, Context context) {
        this.list = list;
        this.context = context;
        // One BitmapUtils per adapter, used only for type 3 rows.
        mBitmapUtils = Util.getBitmapUtils(context,R.drawable.talk_portrait);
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; its lookups are stored once in a
        // ViewHolder set as the tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_history, null);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head_name = (TextView) convertView.findViewById(R.id.head_name);

            holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 1 and 2 each set a drawable and a label, and type 3 hides the label and loads a
        // URL image. For any other type, neither the image nor the label is touched on this call.
        if(list.get(position).getType()==1){//1代表上班
            holder.head_image.setImageResource(R.drawable.round_purecolor_bg3);
            holder.head_name.setVisibility(View.VISIBLE);
            holder.head_name.setText("上班");
        }else if (list.get(position).getType()==2){//2代表下班
            holder.head_image.setImageResource(R.drawable.round_purecolor_bg11);
            holder.head_name.setVisibility(View.VISIBLE);
            holder.head_name.setText("下班");
        }else if (list.get(position).getType()==3){
            holder.head_name.setVisibility(View.GONE);
            // display fills the same CircleImage that types 1 and 2 set from a drawable resource.
            mBitmapUtils.display(holder.head_image,list.get(position).getUser_head_img());
        }

        holder.address.setText(list.get(position).getSign_address());
        holder.name.setText(list.get(position).getUser_name());
        holder.time.setText(Util.getSubTime(list.get(position).getSign_time()));

        // Putting the literal first means a null remark doesn't throw on this line; null counts as
        // non-empty and shows the layout. A remark of only spaces also shows.
        if(!"".equals(list.get(position).getRemark())){
            holder.remark_layout.setVisibility(View.VISIBLE);
            holder.remark.setText(AutoTextView.ToDBC(list.get(position).getRemark()));
        }else{
            holder.remark_layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation and reused while the view is recycled.
     */
    class ViewHolder {
        TextView address;
        TextView time;
        TextView name;
        LinearLayout remark_layout;
        TextView remark;
        TextView head_name;//头像
        CircleImage head_image;
    }

}
