package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.os.Handler;

import com.norvedor.smarteducation.bean.PersonSelected;

import java.util.List;

/**
 * The CC rows of ApprovalPersonListActivity2: the rows of ApprovalReceiverAdapter.
 */
public class ApprovalReceiverAdapter2 extends ApprovalReceiverAdapter {

	/**
	 * Adds nothing. The rows and the 4003/4004 messages are those of ApprovalReceiverAdapter.
	 */
	public ApprovalReceiverAdapter2(List<PersonSelected> listSel, Context context, Handler handler) {
		super(listSel, context, handler);
	}
}
