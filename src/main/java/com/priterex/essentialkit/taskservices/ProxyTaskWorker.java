/*
 * Keeps a work item running with no work of its own. startWork returns a future that nothing else
 * completes; it is set to failure only when the work manager stops the worker.
 */
package com.priterex.essentialkit.taskservices;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stands for the engine's own background processing: its work keeps running until it is
 * cancelled.
 */
public class ProxyTaskWorker extends ListenableWorker {
    /**
     * Created with the worker and returned as it is, so onStopped is the only place that completes
     * it.
     */
    private final SettableFuture<Result> result = SettableFuture.create();

    public ProxyTaskWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return result;
    }

    @Override
    public void onStopped() {
        result.set(Result.failure());
    }
}
