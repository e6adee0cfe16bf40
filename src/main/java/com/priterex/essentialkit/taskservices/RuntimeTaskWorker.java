/*
 * Takes the task stored under the TASK_ID input out of RuntimeTaskDetailsCache and runs it on the
 * worker's thread. It then calls the task's listener, posting the call to the task's looper when
 * there is one.
 */
package com.priterex.essentialkit.taskservices;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Runs the task queued under TASK_ID, then tells its listener, on the task's looper when it has
 * one.
 */
public class RuntimeTaskWorker extends Worker {
    public RuntimeTaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        RuntimeTaskDetails details = RuntimeTaskDetailsCache.RemoveTask(getInputData().getString("TASK_ID"));
        // When no details are found, for example on a second run for an id that was already taken,
        // the work fails without running anything.
        if (details == null) {
            return Result.failure();
        }
        details.task.run();
        ITaskListener listener = details.listener;
        if (listener != null) {
            if (details.looper != null) {
                // Because the call is posted, the listener can run after doWork has already
                // returned success.
                new Handler(details.looper).post(listener::onComplete);
            } else {
                listener.onComplete();
            }
        }
        return Result.success();
    }
}
