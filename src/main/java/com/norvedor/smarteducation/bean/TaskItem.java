package com.norvedor.smarteducation.bean;

/**
 * 任务列表项
 */
public class TaskItem {

    private String task_id;
    private String title;
    private int is_read;

    public String getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_read() {
        return is_read;
    }
}
