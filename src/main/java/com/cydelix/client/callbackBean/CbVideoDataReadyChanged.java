/*
 * Holds one video-data-ready change for a user: the user ID plus the old and new values. All three
 * are set only in the constructor and are only read through the getters.
 */
package com.cydelix.client.callbackBean;

public class CbVideoDataReadyChanged
{
	private long m_lUserId;
	private long m_lOldValue;
	private long m_lNewValue;

	/**
	 * Argument order is user, old value, new value; swapping the last two reverses the reported
	 * change.
	 */
	public CbVideoDataReadyChanged(long lUserId, long lOldVal, long lNewVal)
	{
		m_lUserId = lUserId;
		m_lOldValue = lOldVal;
		m_lNewValue = lNewVal;
	}

	public long getUserId()
	{
		return m_lUserId;
	}

	public long getOldValue()
	{
		return m_lOldValue;
	}

	public long getNewValue()
	{
		return m_lNewValue;
	}
}
