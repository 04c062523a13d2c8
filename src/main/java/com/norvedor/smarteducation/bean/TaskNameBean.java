/*
 * Holds charge_user_id and a task's two people lists. Either list may be null; TaskExecuter items
 * can be edited through setters, but TaskReceiver items cannot.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 任务执行人/接收人 (gettasknamelist, the data member).
 */
public class TaskNameBean {

    private String charge_user_id;
    private List<TaskExecuter> task_executer_list;
    private List<TaskReceiver> task_receiver_list;

    public String getCharge_user_id() {
        return charge_user_id;
    }

    public List<TaskExecuter> getTask_executer_list() {
        return task_executer_list;
    }

    public List<TaskReceiver> getTask_receiver_list() {
        return task_receiver_list;
    }
}
