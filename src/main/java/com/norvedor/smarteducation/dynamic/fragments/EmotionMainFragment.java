/*
 * Builds the comment bar with a text box, an emotion grid and a send button. A toggle shows or
 * hides the grid. A tap on a picture appends that picture's code to the text and redraws the whole
 * text with pictures. Send posts the current text to the handler given to setMyHandler, and does
 * nothing until one is set. The host must call bindToContentView before the view is created for
 * taps on that view to close the grid. Back handling and bar visibility are driven from outside.
 */
package com.norvedor.smarteducation.dynamic.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.FaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The comment bar under a post's comments: the text box, the emotion panel and "发送", which hands
 * the typed text (with its emotion codes) to the screen's handler as msg.obj.
 */
public class EmotionMainFragment extends Fragment {
    private LinearLayout linEditBar;
    private EditText editText;
    private GridView emotionPanel;
    private TextView contentView;
    private Handler myHandler;
    /**
     * Holds every face code with its drawable id, in the map's own iteration order; grid position
     * i shows and inserts entry i.
     */
    private final List<Map.Entry<String, Integer>> faces = new ArrayList<Map.Entry<String, Integer>>(
            FaceUtil.getFaceMap().entrySet());

    /**
     * Creates clazz through its no-argument constructor and attaches args; any failure of that
     * reflection comes back as IllegalStateException.
     */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        try {
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        linEditBar = (LinearLayout) view.findViewById(R.id.ll_emotion_edit_bar);
        editText = (EditText) view.findViewById(R.id.edit_emotion_text);
        emotionPanel = (GridView) view.findViewById(R.id.grid_emotion_panel);
        ImageView toggle = (ImageView) view.findViewById(R.id.img_emotion_toggle);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionPanel.setVisibility(emotionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        view.findViewById(R.id.tv_emotion_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHandler != null) {
                    // Sends what 0 with the raw text, emotion codes still as text; the box is not
                    // cleared here.
                    myHandler.obtainMessage(0, editText.getText().toString()).sendToTarget();
                }
            }
        });
        emotionPanel.setAdapter(new BaseAdapter() {
            public int getCount() {
                return faces.size();
            }

            public Object getItem(int position) {
                return faces.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid passes one, so only the picture changes.
                ImageView image = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                image.setImageResource(faces.get(position).getValue());
                return image;
            }
        });
        emotionPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Appends at the end of the text, not at the cursor, then redraws the whole
                // string.
                String text = editText.getText().toString() + faces.get(position).getKey();
                setEditText(text);
            }
        });
        // Only a contentView bound before this runs gets the listener; binding it later leaves
        // taps on it with no effect.
        if (contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emotionPanel.setVisibility(View.GONE);
                }
            });
        }
        return view;
    }

    /** The view above the bar: a tap on it closes the emotion panel. */
    public void bindToContentView(TextView contentView) {
        this.contentView = contentView;
    }

    public void setMyHandler(Handler myHandler) {
        this.myHandler = myHandler;
    }

    /** Back closes an open emotion panel first. */
    public boolean isInterceptBackPress() {
        // Before the view exists this returns false and lets back proceed.
        if (emotionPanel != null && emotionPanel.getVisibility() == View.VISIBLE) {
            emotionPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Needs onCreateView to have run, since editText is set there.
     */
    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditText(String text) {
        // Pictures are drawn at 13/10 of the text size in pixels: a 40 px text gives 40*13/10 = 52
        // px emotions.
        editText.setText(FaceUtil.convertNormalStringToSpannableString(getActivity(), text,
                (int) (editText.getTextSize() * 13 / 10), true));
        // Keeps the cursor after the last character once the text is replaced.
        editText.setSelection(editText.length());
    }

    /** Shows (View.VISIBLE) or hides the comment bar. */
    public void setLinEditBar(int visibility) {
        linEditBar.setVisibility(visibility);
    }
}
