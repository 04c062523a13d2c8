/*
 * Binds each top-level comment to a row with its avatar, name, time and emoji-rendered text, and
 * nests its replies in a non-scrolling list with its own EmotionGrandsonAdapter. A tap on a
 * comment or a reply builds an EditEmotionEntity through target and passes it to the abstract
 * setSend, so the screen supplies what happens next. A reply keeps its own id as commentId, and
 * its parentCommentId points to the top-level comment, so answers stay under that comment.
 */
package com.norvedor.smarteducation.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.dynamic.bean.DynamicCommentEntity;
import com.norvedor.smarteducation.dynamic.bean.DynamicSonCommentEntity;
import com.norvedor.smarteducation.dynamic.bean.EditEmotionEntity;
import com.norvedor.smarteducation.dynamic.utils.SpanStringUtils;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a post with their replies. A tap on a comment or a reply hands the screen
 * (setSend) who wrote it and which comment it belongs to, to answer or delete it.
 */
public abstract class EmotionSonAdapter extends BaseAdapter {
    private final Context ctx;
    /**
     * setDynList only swaps the reference. Rows are not redrawn until notifyDataSetChanged is
     * called.
     */
    private List<DynamicCommentEntity> dynList;
    /**
     * One loader is shared by all rows, with talk_portrait as its placeholder.
     */
    private final BitmapUtils bitmapUtils;

    public abstract void setSend(EditEmotionEntity dynEny);

    public EmotionSonAdapter(Context ctx, List<DynamicCommentEntity> dynList) {
        this.ctx = ctx;
        this.dynList = dynList;
        bitmapUtils = Util.getBitmapUtils(ctx, R.drawable.talk_portrait);
    }

    public void setDynList(List<DynamicCommentEntity> dynList) {
        this.dynList = dynList;
    }

    @Override
    public int getCount() {
        return dynList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field, listener and nested adapter below is set again on each
        // call. That keeps a recycled row from keeping the previous comment's data.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.emotion_son_item, null);
        }
        final DynamicCommentEntity comment = dynList.get(position);
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.img_emotion_son_head), comment.getAvatar());
        ((TextView) convertView.findViewById(R.id.tv_emotion_son_user)).setText(comment.getUser_name());
        ((TextView) convertView.findViewById(R.id.tv_emotion_son_time)).setText(comment.getCreate_time());
        TextView content = (TextView) convertView.findViewById(R.id.tv_emotion_son_content);
        content.setText(SpanStringUtils.getEmotionContent(1, ctx, content, comment.getContent()));
        convertView.findViewById(R.id.ll_emotion_son).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a top-level comment, both commentId and parentCommentId are its own id.
                setSend(target(comment.getUser_id(), comment.getUser_name(), comment.getId(), comment.getId()));
            }
        });
        // A null reply list is treated as empty, and the nested list is then hidden.
        List<DynamicSonCommentEntity> replies = comment.getSecondComment() == null
                ? new ArrayList<DynamicSonCommentEntity>() : comment.getSecondComment();
        NoScroolListView replyList = (NoScroolListView) convertView.findViewById(R.id.list_emotion_grandson);
        replyList.setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
        // A new nested adapter is made on every bind and is given the comment author's id.
        replyList.setAdapter(new EmotionGrandsonAdapter(ctx, replies, comment.getUser_id()) {
            @Override
            public void setGrandson(DynamicSonCommentEntity reply) {
                // For a reply, commentId is the reply's id and parentCommentId is the id of the
                // comment it sits under.
                setSend(target(reply.getUser_id(), reply.getUser_name(), reply.getId(), comment.getId()));
            }
        });
        return convertView;
    }

    /**
     * The tapped author becomes both the addressee (parentId, parentName) and the person to notify
     * (remindUserId).
     */
    private static EditEmotionEntity target(String userId, String userName, String commentId, String topCommentId) {
        EditEmotionEntity entity = new EditEmotionEntity();
        entity.setParentId(userId);
        entity.setParentName(userName);
        entity.setRemindUserId(userId);
        entity.setCommentId(commentId);
        entity.setParentCommentId(topCommentId);
        return entity;
    }
}
