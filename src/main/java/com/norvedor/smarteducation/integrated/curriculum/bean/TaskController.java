/*
 * Interface for running work: plain Runnables can be posted at once, posted after a delay or
 * removed, and xUtils AbsTask objects can be started singly, as a group reporting to a
 * GroupCallback and returning a Cancelable, or synchronously through startSync, which returns the
 * result and declares Throwable.
 */
package com.norvedor.smarteducation.integrated.curriculum.bean;

import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;

/**
 * 任务控制接口
 */
public interface TaskController {
    /**
     * 执行任务
     */
    public void post(Runnable task);

    /**
     * 延时执行
     */
    public void postDelayed(Runnable task, long delayMillis);

    /**
     * 移除任务
     */
    public void removeCallbacks(Runnable task);

    public void autoPost(Runnable task);

    /**
     * 启动单个任务
     */
    public <T> AbsTask<T> start(AbsTask<T> task);

    /**
     * 启动组队任务
     */
    public <T extends AbsTask<?>> Callback.Cancelable startTasks(Callback.GroupCallback<T> callback, T... task);

    /**
     * 同步执行任务
     */
    public <T> T startSync(AbsTask<T> task) throws Throwable;

    public void run(Runnable task);
}
