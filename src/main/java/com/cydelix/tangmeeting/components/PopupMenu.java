/*
 * Builds a vertical white menu in code from a grey title, three items and a cancel row, created in
 * that order so they stack from top to bottom. The menu starts hidden and so does the third item;
 * show makes the menu visible and raises it, and hide takes it out of layout again. One click
 * handler serves the three items and cancel and calls the listener method for the row that was
 * clicked, or does nothing when no listener is set. The title row has no click handler.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * Menu that slides up over the meeting: a title, up to three items and cancel. A click hands the
 * item's TextView to the listener.
 */
public class PopupMenu extends LinearLayout {
    private final TextView title;
    private final TextView item1;
    private final TextView item2;
    private final TextView item3;
    private final TextView cancel;
    private OnPopupMenuClickedListener listener;

    public interface OnPopupMenuClickedListener {
        void onFirstItemClicked(View view);

        void onSecondItemClicked(View view);

        void onThirdItemClicked(View view);

        void onCancelClicked(View view);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = item(context, R.id.popup_menu_title);
        title.setTextColor(Color.GRAY);
        item1 = item(context, R.id.popup_menu_item1);
        item2 = item(context, R.id.popup_menu_item2);
        item3 = item(context, R.id.popup_menu_item3);
        // showMenuThirdItem is the only method that shows this item, and no method here hides it
        // again.
        item3.setVisibility(GONE);
        cancel = item(context, R.id.popup_menu_cancel);
        cancel.setText(R.string.gnet_meeting_cancel);
        // GONE rather than INVISIBLE, so the menu takes no space until show is called.
        setVisibility(GONE);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // Rows are told apart by identity; any other view, which here can only be cancel,
                // goes to onCancelClicked.
                if (v == item1) {
                    listener.onFirstItemClicked(v);
                } else if (v == item2) {
                    listener.onSecondItemClicked(v);
                } else if (v == item3) {
                    listener.onThirdItemClicked(v);
                } else {
                    listener.onCancelClicked(v);
                }
            }
        };
        item1.setOnClickListener(click);
        item2.setOnClickListener(click);
        item3.setOnClickListener(click);
        cancel.setOnClickListener(click);
    }

    /**
     * Each row is added to this layout as it is created, so the order of these calls fixes the
     * order on screen.
     */
    private TextView item(Context context, int id) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(0, 28, 0, 28);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setOnPopupMenuClickedListener(OnPopupMenuClickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // bringToFront moves the view to the end of its parent's child list, so it draws above its
        // siblings.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * No method here shows the title again after this.
     */
    public void hideTitle() {
        title.setVisibility(GONE);
    }

    public void setMenuTitleText(String text) {
        title.setText(text);
    }

    public void setMenuItem1Text(String text) {
        item1.setText(text);
    }

    public void setMenuItem2Text(String text) {
        item2.setText(text);
    }

    public void setMenuItem3Text(String text) {
        item3.setText(text);
    }

    /**
     * Items 1 and 2 start visible, so these methods only toggle them from that state.
     */
    public void showMenuFirstItem() {
        item1.setVisibility(VISIBLE);
    }

    public void hideMenuFirstItem() {
        item1.setVisibility(GONE);
    }

    public void showMenuSecondtem() {
        item2.setVisibility(VISIBLE);
    }

    public void hideMenuSecondItem() {
        item2.setVisibility(GONE);
    }

    public void showMenuThirdItem() {
        item3.setVisibility(VISIBLE);
    }
}
