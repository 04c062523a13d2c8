package com.norvedor.smarteducation.adapter;

import android.content.Context;

import com.norvedor.smarteducation.bean.ApproveItem;

import java.util.List;

/**
 * The approval home's list: the rows of ApprovalAdapter.
 */
public class ApprovalHomeAdapter extends ApprovalAdapter {

	/**
	 * The list comes first and the context second here, the reverse of ApprovalAdapter's
	 * constructor.
	 */
	public ApprovalHomeAdapter(List<ApproveItem> list, Context context) {
		super(context, list);
	}
}
