/*
 * Lists reply comments, each row showing an author, an optional second name and content with
 * emotion spans. Tapping a row passes that row's entity to setGrandson, which a subclass supplies.
 */
package com.norvedor.smarteducation.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.dynamic.bean.DynamicSonCommentEntity;
import com.norvedor.smarteducation.dynamic.utils.SpanStringUtils;

import java.util.List;

public abstract class EmotionGrandsonAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * The caller's list; getCount reads its size on each call, so changes show after
     * notifyDataSetChanged.
     */
    private List<DynamicSonCommentEntity> secondComment;
    private ViewHolder viewHolder;
    private String strUser;

    /**
     * Called with the entity of the tapped row; the subclass decides what a tap does.
     */
    public abstract void setGrandson(DynamicSonCommentEntity conEntity);

    public EmotionGrandsonAdapter(Context ctx,
                                  List<DynamicSonCommentEntity> secondComment, String user_id) {
        super();
        this.ctx = ctx;
        this.secondComment = secondComment;
        this.strUser = user_id;
    }

    @Override
    public int getCount() {
        return secondComment.size();
    }

    @Override
    public Object getItem(int position) {
        return secondComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        if (convertview == null) {
            convertview = View.inflate(ctx, R.layout.emotion_grandson_item,
                    null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }
        // When parent_id equals the user_id given to the constructor, the row hides llGrandson and
        // tvSonName shows user_name plus ": ". Otherwise llGrandson is shown with user_name in
        // tvGrandsonName, and tvSonName shows parent_name plus ": ".
        if (secondComment.get(position).getParent_id().equals(strUser)) {
            viewHolder.llGrandson.setVisibility(View.GONE);
            viewHolder.tvSonName.setText(secondComment.get(position)
                    .getUser_name() + ": ");
        } else {
            viewHolder.llGrandson.setVisibility(View.VISIBLE);
            viewHolder.tvGrandsonName.setText(secondComment.get(position)
                    .getUser_name());
            viewHolder.tvSonName.setText(secondComment.get(position)
                    .getParent_name() + ": ");
        }
        viewHolder.tvGrandson
                .setText(SpanStringUtils
                        .getEmotionContent(
                                1,
                                ctx, viewHolder.tvGrandson, secondComment
                                        .get(position).getContent()));
        // 点击孙子评论
        viewHolder.llGrandson1.setTag(position);
        // The row position is stored in the tag at bind time and read back on click to fetch the
        // entity from secondComment.
        viewHolder.llGrandson1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = Integer.parseInt(v.getTag().toString());
                setGrandson(secondComment.get(i));
            }
        });
        return convertview;
    }

    /**
     * Caches the row's views and is stored in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvGrandson, tvGrandsonName, tvSonName;
        LinearLayout llGrandson, llGrandson1;

        public ViewHolder(View view) {
            tvGrandson = (TextView) view
                    .findViewById(R.id.tv_emotion_grandson);
            tvGrandsonName = (TextView) view
                    .findViewById(R.id.tv_emotion_grandson_name);
            tvSonName = (TextView) view.findViewById(R.id.tv_emotion_son_name);
            llGrandson = (LinearLayout) view
                    .findViewById(R.id.ll_emotion_grandson);
            llGrandson1 = (LinearLayout) view
                    .findViewById(R.id.ll_emotion_grandson1);
        }
    }
}
