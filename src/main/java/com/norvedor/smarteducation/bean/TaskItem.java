/*
 * A read-only task list entry. A freshly made instance holds status 0, which is none of the codes
 * listed on that field.
 */
package com.norvedor.smarteducation.bean;

/**
 * 任务列表项
 */
public class TaskItem {

    private String task_id;
    private String title;
    /**
     * is_read is an int rather than a boolean, and nothing here limits its values.
     */
    private int is_read;
    private String u_name;
    private String u_head_img;
    private String created_time;
    private String end_time;
    /** 1 进行中, 2 已完成, 3 已逾期, 4 已取消 */
    private int status;

    public String getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }
}
