package com.cydelix.tangmeeting.invitation.Util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;

/**
 * Looks of the invitation screens: round head images coloured by name, and the invite button.
 */
public class ThemeUtil {
    private static final String[] AVATAR_COLORS = {"#4A90E2", "#50B83C", "#F5A623", "#D0021B", "#9013FE", "#00A3A3"};

    /** The head colour of a name; the same name always gets the same one. */
    public static String getRandomAvator(String name) {
        int hash = name == null ? 0 : name.hashCode();
        // The modulo is taken before abs, so the index stays in 0..5 even for Integer.MIN_VALUE. A
        // hash of -7 gives -7 % 6 = -1, so index 1.
        return AVATAR_COLORS[Math.abs(hash % AVATAR_COLORS.length)];
    }

    public static void setHeadImage(String avatar, TextView view) {
        int color;
        try {
            // An empty avatar gets the first colour.
            color = TextUtils.isEmpty(avatar) ? Color.parseColor(AVATAR_COLORS[0]) : Color.parseColor(avatar);
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws on text it cannot read; such a value still gets a stable
            // colour by hashing the text.
            color = Color.parseColor(getRandomAvator(avatar));
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        view.setBackground(circle);
        view.setTextColor(Color.WHITE);
    }

    /** The invite button counts the picked invitees and works only when there is one. */
    public static void controlInvitation(TextView button) {
        int count = ContactCollection.getInstance().getContacts().size();
        button.setEnabled(count > 0);
        // With picks the label shows their number; with none it is the plain invite text.
        button.setText(count > 0
                ? button.getContext().getString(R.string.gnet_meeting_invitation_count, count)
                : button.getContext().getString(R.string.gnet_meeting_invitation_invite));
    }

    public static void scrollToBottom(final HorizontalScrollView scroll, final View inner) {
        // Posted so it runs after layout, when both widths are measured.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the right end; max keeps it at 0 when the content is narrower than
                // the view.
                scroll.scrollTo(Math.max(0, inner.getMeasuredWidth() - scroll.getWidth()), 0);
            }
        });
    }
}
