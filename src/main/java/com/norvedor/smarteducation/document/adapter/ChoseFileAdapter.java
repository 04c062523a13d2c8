/*
 * Shows a grid or list of chosen attachments from a list of path strings, where the literal entry
 * "add" is drawn as an add tile instead of a file. Image paths are loaded through the shared
 * BitmapUtils, either as URLs or as local files, and other files get a text label and a type icon
 * picked from the file name. Taps are passed to the caller's OnCancelImgClickListener: a tap on
 * the "add" tile's image calls onAdd, and a tap on any delete icon calls onCancel with that row's
 * position. The caller owns both lists and must notify the adapter after changing them.
 */
package com.norvedor.smarteducation.document.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

import org.wlf.filedownloader.base.Log;

public class ChoseFileAdapter extends RecyclerView.Adapter<ChoseFileAdapter.FileViewHolder> {

    /**
     * Backing data, shared by reference with the caller; each entry is a URL, a local path, or the
     * "add" marker.
     */
    private List<String> mFiles;
    /**
     * Optional display names kept in step with mFiles by index; only the four-argument constructor
     * sets it, otherwise it stays null.
     */
    private List<String> mFilesNames;
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private OnCancelImgClickListener onCancelImgClickListener;

    public ChoseFileAdapter(Context context, List<String> files, OnCancelImgClickListener onCancelImgClickListener) {
        mFiles = files;
        mContext = context;
        mBitmapUtils = Util.getBitmapUtils(context);
        inflater = LayoutInflater.from(context);
        this.onCancelImgClickListener = onCancelImgClickListener;
    }

    /**
     * When names are given, the list must be at least as long as mFiles, because non-image rows
     * read mFilesNames at the same position.
     */
    public ChoseFileAdapter(Context context, List<String> files, OnCancelImgClickListener onCancelImgClickListener, List<String> mFilesNames) {
        mFiles = files;
        mContext = context;
        mBitmapUtils = Util.getBitmapUtils(context);
        inflater = LayoutInflater.from(context);
        this.onCancelImgClickListener = onCancelImgClickListener;
        this.mFilesNames = mFilesNames;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.e("tag_onCreateViewHolder", "onCreateViewHolder");
        View view = inflater.inflate(R.layout.item_photo, null);
        FileViewHolder viewHolder = new FileViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        Log.e("tag_onBindViewHolder", "" + mFiles.get(position));
        // The "add" marker row hides the delete icon, shows the add drawable and a highlighted
        // label.
        if ("add".equals(mFiles.get(position))) {
            holder.delIcon.setVisibility(View.INVISIBLE);
            holder.image.setImageResource(R.drawable.addimg);
            holder.filename.setText("添加附件");
            holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.color_6ED8FA)));
            Log.e("tag_onBindViewHolder", "onBindViewHolder");
        } else {
            holder.delIcon.setVisibility(View.VISIBLE);
            holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.title_text_color)));
            if (Util.isImage(mFiles.get(position))) {
                if (mFiles.get(position).contains("http")) {
                    mBitmapUtils.display(holder.image, mFiles.get(position));
                } else {
                    mBitmapUtils.display(holder.image, "file://" + mFiles.get(position));
                }
                // Image tiles carry no caption, and the empty text also clears a label left by a
                // recycled holder.
                holder.filename.setText("");
            } else {
                // A non-empty supplied name wins; otherwise the label falls back to the last path
                // segment.
                if (mFilesNames != null && !mFilesNames.get(position).isEmpty()) {
                    holder.filename.setText(mFilesNames.get(position));
                } else {
                    holder.filename.setText(getFilename(mFiles.get(position)));
                }

                String mName = getFilename(mFiles.get(position));
                holder.image.setImageResource(Util.getFileIcon(mName));
            }
        }
        // Listeners capture the position from bind time, so they report the index the row had when
        // last bound.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if ("add".equals(mFiles.get(position))) {
                    onCancelImgClickListener.onAdd();
                }
            }
        });
        holder.delIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onCancelImgClickListener.onCancel(position);
            }
        });
    }

    /**
     * Returns the text after the last '/' by scanning the whole string. For "/sdcard/doc/a.pdf"
     * the last slash is at 11, giving "a.pdf". With no slash, index stays 0 and the first
     * character is dropped, so "a.pdf" gives ".pdf".
     */
    private String getFilename(String path) {
        int index = 0;
        for (int i = 0; i < path.length(); i++) {

            if (path.charAt(i) == '/') {
                index = i;

            }
        }
        String filename = path.substring(index + 1, path.length());
        return filename;
    }

    @Override
    public int getItemCount() {
        Log.e("tag_size", "" + mFiles.size());
        return mFiles.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delIcon;
        TextView filename;
        LinearLayout layout_photo;

        public FileViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            delIcon = (ImageView) itemView.findViewById(R.id.delIcon);
            filename = (TextView) itemView.findViewById(R.id.filename);
            layout_photo = (LinearLayout) itemView.findViewById(R.id.layout_photo);
        }
    }

    /**
     * 监听接口
     */
    public interface OnCancelImgClickListener {
        public void onCancel(int position);

        public void onAdd();
    }
}
