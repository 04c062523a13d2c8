/*
 * One page of tasks, where has_next_page is kept as an int, not a boolean, and list may be null.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 任务分页 (getTaskList, the data member).
 */
public class TasksData {

    private int has_next_page;
    private List<TaskItem> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<TaskItem> getList() {
        return list;
    }
}
