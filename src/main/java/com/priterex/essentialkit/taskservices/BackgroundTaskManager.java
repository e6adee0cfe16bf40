/*
 * Schedules one-time WorkManager jobs for proxy and runtime tasks. Each task's details go into a
 * cache class under an id, and that same id is put in the request's input data under TASK_ID and
 * used as the unique work name. Every request carries one shared tag, which lets cancelAllTasks
 * reach all of them. Cancelling a single task first notifies and drops a registered proxy
 * listener, then cancels its work.
 */
package com.priterex.essentialkit.taskservices;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.priterex.essentialkit.utilities.Logger;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskManager {
    private final String WorkerTag = "EssentialKit.BackgroundTaskManager";

    private Context context;

    public BackgroundTaskManager(Activity activity) {
        this.context = activity;
    }

    public void queueProxyTask(String taskId, IBackgroundProcessingListener callback) {
        Logger.debug("queueProxyTask with Id: " + taskId);

        // Looper.myLooper() is null when the calling thread has no looper. The details are cached
        // before the request is enqueued.
        ProxyTaskDetailsCache.add(taskId, new BackgroundProcessingTaskDetails(Looper.myLooper(), callback));

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ProxyTaskWorker.class)
                .setInputData((new Data.Builder())
                        .putString("TASK_ID", taskId)
                        .build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag(WorkerTag)
                .build();

        // KEEP leaves any pending or running work with this id in place and drops the new request,
        // even though the cache call above has already run.
        WorkManager.getInstance(this.context).enqueueUniqueWork(taskId, ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
    }

    public void queueTask(IRunningTask task) {
        // A fresh random UUID per call means REPLACE finds no earlier work, and the details carry
        // no looper, options or callback.
        String uniqueTaskId = UUID.randomUUID().toString();
        RuntimeTaskDetailsCache.AddTask(uniqueTaskId, new RuntimeTaskDetails(null, task, null, null));

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(RuntimeTaskWorker.class)
                .setInputData((new Data.Builder())
                        .putString("TASK_ID", uniqueTaskId)
                        .build())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag(WorkerTag)
                .build();

        WorkManager.getInstance(this.context).enqueueUniqueWork(uniqueTaskId, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }

    public void queueTask(String taskId, IRunningTask task, BackgroundTaskOptions options, ITaskListener callback) {
        Looper callbackLooper = (options.executeOnCallingThread) ? Looper.myLooper() : null;
        RuntimeTaskDetailsCache.AddTask(taskId, new RuntimeTaskDetails(callbackLooper, task, options, callback));

        // options.delay is in seconds; 1.5 becomes 1500 ms, and fractions of a millisecond are
        // truncated.
        // WorkManager refuses to delay expedited work, so this request is not expedited.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(RuntimeTaskWorker.class)
                .setInputData((new Data.Builder())
                        .putString("TASK_ID", taskId)
                        .build())
                 .setInitialDelay((long) (options.delay * 1000), TimeUnit.MILLISECONDS)
                .addTag(WorkerTag)
                .build();

        // REPLACE cancels any unfinished work under this id and enqueues the new request; the
        // cache was updated by the AddTask call above.
        WorkManager.getInstance(this.context).enqueueUniqueWork(taskId, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }

    /**
     * Only ProxyTaskDetailsCache is consulted, and the entry is removed only when it has a
     * non-null listener, after onCancel runs.
     */
    private void notifyTaskCancelAndCleanup(String taskId) {
        BackgroundProcessingTaskDetails taskDetails = ProxyTaskDetailsCache.getDetails(taskId);

        if (taskDetails != null) {
            IBackgroundProcessingListener listener = taskDetails.listener;
            if (listener != null) {
                listener.onCancel();

                ProxyTaskDetailsCache.remove(taskId);
            }
        }
    }

    public void cancelTask(String taskId) {
        notifyTaskCancelAndCleanup(taskId);
        WorkManager.getInstance(this.context).cancelUniqueWork(taskId);
    }

    /**
     * Cancels by tag alone; no listener is notified and neither cache is cleared here.
     */
    public  void cancelAllTasks() {
        WorkManager.getInstance(this.context).cancelAllWorkByTag(WorkerTag);
    }
}
