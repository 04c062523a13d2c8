/*
 * Wraps one inflated row and caches its child views by id, so repeated binds of a recycled row
 * skip findViewById. Each setter returns the helper, so calls can be chained.
 */
package com.norvedor.smarteducation.integrated.curriculum.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** One row of a QuickAdapter: its view, and setters for the views in it by id. */
public class BaseAdapterHelper {
    private final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    private BaseAdapterHelper(View view) {
        this.view = view;
        // The tag links the row view to its helper, which get later reads back from a recycled
        // convertView.
        view.setTag(this);
    }

    /**
     * A non-null convertView must be a view made here, or its tag is not a helper.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return view;
    }

    private <V extends View> V find(int viewId) {
        View found = views.get(viewId);
        if (found == null) {
            found = view.findViewById(viewId);
            views.put(viewId, found);
        }
        // The cast to V is unchecked: asking for the wrong view type fails where the result is
        // used.
        return (V) found;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        this.<TextView>find(viewId).setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        this.<TextView>find(viewId).setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        find(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        find(viewId).setBackgroundResource(backgroundRes);
        return this;
    }
}
