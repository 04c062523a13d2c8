/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the frame that
 * both pickers share, a dialog holding a bar (取消, the title, 确定) above a row of wheels
 * (android.widget.NumberPicker).
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout container;
    protected final LinearLayout wheels;
    private final TextView title;
    private final Dialog dialog;
    private final boolean isDialog;
    private View.OnClickListener cancelListener;
    private View clickView;

    protected BasePickerView(Context context, boolean isDialog, View.OnClickListener cancelListener) {
        this.context = context;
        this.isDialog = isDialog;
        this.cancelListener = cancelListener;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        container.addView(bar);
        container.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BasePickerView.this.cancelListener != null) {
                    BasePickerView.this.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnData(clickView);
                dismiss();
            }
        });
    }

    /** Reports the wheels' values to the select listener. */
    protected abstract void returnData(View clickView);

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void show() {
        show(null);
    }

    /**
     * The picker always opens in this Dialog, even when built with isDialog(false); the library
     * instead attaches a non-dialog picker to the bottom of the activity's decor view.
     */
    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The dialog that shows the picker, or null when it was not built as a dialog (isDialog(false)). */
    public Dialog getDialog() {
        return isDialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
