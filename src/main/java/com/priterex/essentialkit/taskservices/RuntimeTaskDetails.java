package com.priterex.essentialkit.taskservices;

import android.os.Looper;

/**
 * A queued task with its listener, and the looper to call the listener on (null: the worker's
 * thread).
 */
public class RuntimeTaskDetails {
    public final Looper looper;
    public final IRunningTask task;
    public final BackgroundTaskOptions options;
    public final ITaskListener listener;

    public RuntimeTaskDetails(Looper looper, IRunningTask task, BackgroundTaskOptions options, ITaskListener listener) {
        this.looper = looper;
        this.task = task;
        this.options = options;
        this.listener = listener;
    }
}
