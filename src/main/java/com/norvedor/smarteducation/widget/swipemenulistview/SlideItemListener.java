/*
 * Callbacks fired when a list row slides open or closed, with its direction.
 */
package com.norvedor.smarteducation.widget.swipemenulistview;

public interface SlideItemListener {

	void onOpend(int position, boolean toRight);

	void onClosed(int positon, boolean fromRight);

}
