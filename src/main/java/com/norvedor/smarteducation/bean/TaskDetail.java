/*
 * The full form of one task: title, content, creator, times, status, the person in charge, and two
 * lists of executers and receivers. Every field is read-only, and unset fields stay null or 0.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 任务详情 (gettaskdetail, the data member).
 */
public class TaskDetail {

    private String task_id;
    private String title;
    private String content;
    private String u_id;
    private String u_name;
    private String u_head_img;
    private String created_time;
    /**
     * created_time and end_time are plain strings; nothing here parses them or compares them with
     * status.
     */
    private String end_time;
    /** as in TaskItem */
    private int status;
    /**
     * charge_user_id and charge_user_name are a separate pair of values, and nothing here checks
     * that the id appears in task_executer_list.
     */
    private String charge_user_id;
    private String charge_user_name;
    private List<TaskExecuter> task_executer_list;
    private List<TaskReceiver> task_receiver_list;

    public String getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getU_id() {
        return u_id;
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

    public String getCharge_user_id() {
        return charge_user_id;
    }

    public String getCharge_user_name() {
        return charge_user_name;
    }

    public List<TaskExecuter> getTask_executer_list() {
        return task_executer_list;
    }

    public List<TaskReceiver> getTask_receiver_list() {
        return task_receiver_list;
    }
}
