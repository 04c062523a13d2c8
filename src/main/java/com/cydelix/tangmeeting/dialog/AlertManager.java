/*
 * Queues dialogs and toast messages and shows them one at a time. showDialog and showToast push to
 * the front and start the chain when idle, and showNext shows one action and then schedules itself
 * again. It advances either after a delay on the current activity's main looper or, when the delay
 * is not positive, from the dialog's dismiss listener. The showing flag and the queue are shared
 * state, and clear() stops the timed chain.
 */
package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.util.ActivityManager;

import java.util.ArrayDeque;

/**
 * Dialog 管理类
 */
public class AlertManager {
    private static AlertManager instance = null;
    //队列
    private ArrayDeque<AlertAction> queue = new ArrayDeque<>();
    //是否正在展示
    private boolean showing = false;
    private Handler currentHandler;
    private Runnable currentRunnable;


    private AlertManager() {

    }

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static AlertManager getInstance() {
        if (instance == null) {
            synchronized (AlertManager.class) {
                if (instance == null) {
                    instance = new AlertManager();
                }
            }
        }
        return instance;
    }

    //添加到队列尾部
    public void addDialog(Dialog dialog, long duration) {
        // Appends without starting display; a later check() or show call is needed for it to
        // appear.
        queue.add(new AlertAction(duration, dialog));
    }

    /**
     * 展现一个AlertDialog
     *
     * @param dialog
     * @param duration 时间
     */
    public void showDialog(final Dialog dialog, final long duration) {
        synchronized (AlertManager.this) {
            AlertAction alertAction = new AlertAction(duration, dialog);
            // Pushed to the front, so the newest request is shown before anything queued earlier.
            queue.addFirst(alertAction);
            if (!showing) {
                showing = true;
                showNext();
            }
        }
    }

    //展现一个toast
    public void showToast(String message) {
        synchronized (AlertManager.this) {
            AlertAction alertAction = new AlertAction(message);
            queue.addFirst(alertAction);
            if (!showing) {
                showing = true;
                showNext();
            }
        }
    }

    private void showNext() {
        // An empty queue yields null, which ends the chain and resets showing so the next request
        // restarts it.
        AlertAction next = queue.poll();
        if (next != null) {
            // Type 0 is handled as a dialog, any other type as a toast message.
            if (next.getType() == 0)
                next.getDialog().show();
            else {
                QsToast.show(ActivityManager.getInstance().getCurrentActivity(), next.getMessage());
            }
            // Requires a current activity; its main looper runs the runnable that dismisses a
            // dialog and moves to the next action.
            currentHandler = new Handler(ActivityManager.getInstance().getCurrentActivity().getMainLooper());
            final AlertAction finalNext = next;
            currentRunnable = new Runnable() {
                @Override
                public void run() {
                    if (finalNext.getType() == 0)
                        finalNext.getDialog().dismiss();
                    showNext();
                }
            };
            if (next.getDelay() > 0) {
                currentHandler.postDelayed(currentRunnable, next.getDelay());
            } else {
                //不设定duration，通过Listener回调处理
                next.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        showNext();
                    }
                });
            }
        } else {
            showing = false;
        }
    }

    /**
     * 检测
     */
    public void check() {
        // Restarts display of items added with addDialog when nothing is showing.
        if (!showing && !queue.isEmpty()) {
            showing = true;
            showNext();
        }
    }

    //退出
    public void clear() {
        showing = false;
        queue.clear();
        if (currentHandler != null) {
            // Cancels a pending timed advance; a dialog waiting on its dismiss listener will still
            // call showNext when closed, which finds the queue empty.
            currentHandler.removeCallbacks(currentRunnable);
            currentHandler = null;
        }
        currentRunnable = null;
    }


}
