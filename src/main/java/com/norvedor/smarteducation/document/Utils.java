/*
 * Shows two full-size drop-down popups anchored to a view, one listing types and one listing
 * states, and reports the picked item and each dismissal to one shared listener, together with the
 * caller's flag. Each popup is built on its first call from the same layout, which holds both
 * lists, and shows only one of them. Later calls reuse the built popup and adapter, so the item
 * handler keeps the items and flag from the first call. The dismiss listener is replaced on every
 * call with the current flag.
 */
package com.norvedor.smarteducation.document;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ItemAdapter;

import java.util.List;

public class Utils {

	/**
	 * Shared by both popups; while it is null, an item click does nothing: no callback, no marked
	 * position and no dismiss.
	 */
	OnItemClickTypeListener onItemClickTypeListener;
	private PopupWindow popType;
	private PopupWindow popStates;
	/**
	 * Overwritten by whichever popup was built last, as are lvType and lvStatus.
	 */
	private View contentView;
	ListView lvType;
	ListView lvStatus;
	ItemAdapter typeAdapter;
	ItemAdapter statusAdapter;

	private int showPoi = -1;

	/**
	 * 公文类型
	 */
	public void showPopForType(Context context, final List<String> items, final int flag, View view, int poi) {
		// Built only once; later calls skip straight to resetting the dismiss listener and
		// showing.
		if (popType == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_type, null);
			popType = new PopupWindow(context);
			popType.setContentView(contentView);
			popType.setWidth(LayoutParams.MATCH_PARENT);
			popType.setHeight(LayoutParams.MATCH_PARENT);
			popType.setOutsideTouchable(true);
			popType.setFocusable(true);
			// A non-null background lets outside touches and the back key close the popup.
			popType.setBackgroundDrawable(new BitmapDrawable());
			lvType = (ListView) contentView.findViewById(R.id.lv_type);
			lvStatus = (ListView) contentView.findViewById(R.id.lv_states);
			lvType.setVisibility(View.VISIBLE);
			// The states list stays INVISIBLE, so it still takes up layout space.
			lvStatus.setVisibility(View.INVISIBLE);

			// poi sets the adapter's starting selected position; only the first call's value is
			// used.
			typeAdapter = new ItemAdapter(context, items, poi);
			lvType.setAdapter(typeAdapter);
			typeAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
				@Override
				public void OnItemClick(int poi) {
					if (onItemClickTypeListener != null) {
						// Order matters: the caller gets onItemClick first, then the adapter marks
						// the row, then dismiss fires onDismiss.
						onItemClickTypeListener.onItemClick(poi, items.get(poi), flag);
						typeAdapter.clickPosition(poi);
						popType.dismiss();
					}
				}
			});
		}

		// Reset on each call, so onDismiss reports the flag of the latest show.
		popType.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onItemClickTypeListener != null) {
					onItemClickTypeListener.onDismiss(flag);
				}
			}
		});
		popType.showAsDropDown(view);
	}

	/**
	 * 状态
	 */
	public void showPopForStates(Context context, final List<String> items, final int flag, View view) {
		if (popStates == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_type, null);
			popStates = new PopupWindow(context);
			popStates.setContentView(contentView);
			popStates.setWidth(LayoutParams.MATCH_PARENT);
			popStates.setHeight(LayoutParams.MATCH_PARENT);
			popStates.setOutsideTouchable(true);
			popStates.setFocusable(true);
			popStates.setBackgroundDrawable(new BitmapDrawable());

			lvType = (ListView) contentView.findViewById(R.id.lv_type);
			lvStatus = (ListView) contentView.findViewById(R.id.lv_states);
			lvType.setVisibility(View.INVISIBLE);
			lvStatus.setVisibility(View.VISIBLE);

			// The states adapter always starts with position 0 selected.
			statusAdapter = new ItemAdapter(context, items, 0);
			lvStatus.setAdapter(statusAdapter);
			statusAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {

				@Override
				public void OnItemClick(int poi) {
					if (onItemClickTypeListener != null) {
						onItemClickTypeListener.onItemClick(poi, items.get(poi), flag);
						statusAdapter.clickPosition(poi);
						popStates.dismiss();
					}
				}
			});
		}
		popStates.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (onItemClickTypeListener != null) {
					onItemClickTypeListener.onDismiss(flag);
				}
			}
		});
		popStates.showAsDropDown(view);

	}

	/**
	 * Does nothing if the popup was never built or is not showing; otherwise it also triggers
	 * onDismiss.
	 */
	public void dismissPopType() {
		if (popType != null && popType.isShowing()) {
			popType.dismiss();
		}
	}

	public void dismissPopStatue() {
		if (popStates != null && popStates.isShowing()) {
			popStates.dismiss();
		}
	}

	/**
	 * 事件离开接口
	 */
	public interface OnItemClickTypeListener {

		void onItemClick(int position, String value, int flag);

		void onDismiss(int flag);
	}

	/**
	 * 设置监听器
	 * 
	 * @param onItemClickTypeListener
	 */
	public void setOnItemClickTypeListener(OnItemClickTypeListener onItemClickTypeListener) {
		// The handlers read this field at click or dismiss time, so a new listener takes effect
		// even for popups that are already built.
		this.onItemClickTypeListener = onItemClickTypeListener;
	}
}
