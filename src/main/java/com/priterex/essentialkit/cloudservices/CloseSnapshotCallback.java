/*
 * Turns a completed close task into a call on ICloseSnapshotListener, and keeps no state of its
 * own.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Success when task.isSuccessful() holds; otherwise the listener gets the message from task.getException().
 */
public final class CloseSnapshotCallback implements OnCompleteListener {
    public final ICloudServices.ICloseSnapshotListener listener;

    public CloseSnapshotCallback(ICloudServices.ICloseSnapshotListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            listener.onSuccess();
        } else {
            // The listener gets only the exception's message text, not the exception itself.
            listener.onFailure(task.getException().getMessage());
        }
    }
}
