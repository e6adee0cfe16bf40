package com.priterex.essentialkit.cloudservices;

import x1.Task;

/**
 * Success when task.p() holds; otherwise the listener gets the message from task.l().
 */
public final class CloseSnapshotCallback implements x1.d_2 {
    public final ICloudServices.ICloseSnapshotListener listener;

    public CloseSnapshotCallback(ICloudServices.ICloseSnapshotListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.p()) {
            listener.onSuccess();
        } else {
            listener.onFailure(task.l().getMessage());
        }
    }
}
