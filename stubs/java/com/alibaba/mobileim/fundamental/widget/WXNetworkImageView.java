/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: its picture view, which the
 * app fills itself (BitmapUtils), so it is a plain ImageView. */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WXNetworkImageView extends ImageView {

    public WXNetworkImageView(Context context) {
        super(context);
    }

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
