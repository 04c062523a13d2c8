/*
 * Shows a view in a full-width popup anchored to the bottom of a layout. It dims the whole
 * activity window while the popup is open and restores full opacity when the popup is dismissed.
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class PopupUtils {
	//共享弹出视图
	public PopupWindow shared_popupWindow;
	public View shared_contentView;
	private RelativeLayout rlMain;
	private Activity acx;
	public PopupUtils(Activity activity,View contentView,RelativeLayout ll_popup) {
		this.acx=activity;
		this.shared_contentView=contentView;
		this.rlMain=ll_popup;
	}	
	
	public void sharedWindowBottom() {
		// Each call creates a new PopupWindow and replaces the field. Focusable lets the popup
		// take key and touch input.
		shared_popupWindow = new PopupWindow(shared_contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		shared_popupWindow.setFocusable(true);
		shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		shared_popupWindow.showAtLocation(rlMain, Gravity.BOTTOM, 0, 0);
		// Dimming to 0.65 applies to the activity's entire window. The dismiss listener registered
		// next sets it back to 1.
		backgroundAlpha(0.65f);
		shared_popupWindow.setOnDismissListener(new poponDismissListener());
	}
	public void backgroundAlpha(float bgAlpha) {  
        // Window alpha runs from 0, fully transparent, to 1, fully opaque. The attributes must be
        // set back on the window for the change to apply.
        WindowManager.LayoutParams lp = acx.getWindow().getAttributes();  
        lp.alpha = bgAlpha;  
        acx.getWindow().setAttributes(lp);  
    }
    class poponDismissListener implements PopupWindow.OnDismissListener{  
        @Override  
        public void onDismiss() {  
        	backgroundAlpha(1f);  
        }       
    }  
	
}
