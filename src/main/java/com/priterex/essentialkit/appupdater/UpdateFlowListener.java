/*
 * Turns the completion of the in-app update flow task into calls on the prompt callback held by
 * the UpdateInfoCallback it wraps. A successful task whose result is RESULT_OK reports download
 * progress 0. Any other result code reports UpdateCancelled, and a failed task reports Unknown
 * with the exception message.
 */
package com.priterex.essentialkit.appupdater;

import android.app.Activity;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class UpdateFlowListener implements OnCompleteListener {

    /**
     * Only its complete field, the caller's prompt callback, is used here.
     */
    public final UpdateInfoCallback callback;

    public UpdateFlowListener(UpdateInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            Logger.debug("Update flow completed with result : " + task.getResult());
            // Any result code but Activity.RESULT_OK, including the user declining, is reported as
            // UpdateCancelled.
            int resultCode = (Integer) task.getResult();
            // Progress 0 marks the flow as accepted and started, not any downloaded amount.
            if (resultCode == Activity.RESULT_OK) {
                callback.complete.onDownloadProgressUpdate(0);
            } else {
                callback.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled,
                        "User cancelled update."));
            }
        } else {
            Throwable exception = task.getException();
            callback.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown,
                    "Installation failed due to unknown error : " + exception.getMessage()));
        }
    }
}
