/*
 * Declares the callbacks a media listener receives for video instances, desktop sharing,
 * whiteboards, document sharing and desktop viewing. Each callback takes a user, whiteboard or
 * document ID, a ready flag, or a payload object. Most methods sit beside a string constant whose
 * text matches the method's name, so callers can refer to a callback by that string.
 */
package com.cydelix.client.tangsdkwapper;

import com.cydelix.client.callbackBean.CbDesktopViewStarted;
import com.cydelix.client.callbackBean.CbVideoDataReadyChanged;

public interface ISdkMediaListener
{
	/**
	 * Interface fields are implicitly public static final, so each constant can share its name
	 * with the method next to it without a clash.
	 */
	String onCbVideoInstanceAdded = "onCbVideoInstanceAdded";
	void onCbVideoInstanceAdded(Long lUserID);

	String onCbVideoInstanceRemoved = "onCbVideoInstanceRemoved";
	void onCbVideoInstanceRemoved(Long lUserID);

	String onCbDesktopShareStarted = "onCbDesktopShareStarted";
	void onCbDesktopShareStarted(Long lUserID);

	String onCbAnnotationStarted = "onCbAnnotationStarted";
	void onCbDesktopShareStopped(Long lUserID);

	String onCbDesktopShareStopped = "onCbDesktopShareStopped";

	String onCbWhiteboardStarted = "onCbWhiteboardStarted";
	void onCbWhiteboardStarted(Integer whiteboardID);

	String onCbWhiteboardStopped = "onCbWhiteboardStopped";
	void onCbWhiteboardStopped(Integer whiteboardID);

	String onCbVideoDataReadyChanged = "onCbVideoDataReadyChanged";
	void onCbVideoDataReadyChanged(CbVideoDataReadyChanged callback);

	String onCbVideoServiceReadyChanged = "onCbVideoServiceReadyChanged";
	/**
	 * The parameters are boxed types such as Boolean, Long and Integer, so any of these values may
	 * arrive as null.
	 */
	void onCbVideoServiceReadyChanged(Boolean ready);

	String onCbDocShareStarted = "onCbDocShareStarted";
	void onCbDocShareStarted(Integer docID);

	String onCbDocShareStopped = "onCbDocShareStopped";
	void onCbDocShareStopped(Integer docID);

	String onCbDesktopViewStarted = "onCbDesktopViewStarted";
	void onCbDesktopViewStarted(CbDesktopViewStarted callback);

	String onCBDesktopViewStopped = "onCBDesktopViewStopped";
	void onCBDesktopViewStopped(Long lUserId);
}
