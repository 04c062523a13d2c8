package com.norvedor.smarteducation.dynamic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvedor.smarteducation.R;

/** The like mark of a post: liked or not, shown by its picture. */
public class PraiseView extends ImageView {
    private boolean checked;

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the off picture at once, so a new view never shows an empty image.
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The picture always follows checked. Change either one only through here.
        setImageResource(checked ? R.drawable.dyn_praise_on : R.drawable.dyn_praise_off);
    }

    /** Flips the mark. */
    public void checkChange() {
        setChecked(!checked);
    }
}
