package com.norvedor.smarteducation.adapter;

import android.content.Context;

import com.norvedor.smarteducation.bean.TaskItem;

import java.util.List;

/**
 * The task home's list: the same rows as the task list.
 */
public class TaskHomeAdapter extends TasksAdapter {

	public TaskHomeAdapter(List<TaskItem> list, Context context) {
		// The parent takes the same arguments in the reverse order.
		super(context, list);
	}
}
