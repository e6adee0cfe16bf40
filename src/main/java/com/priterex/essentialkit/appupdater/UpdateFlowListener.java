package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Turns the result of the Play update flow into progress or failure callbacks on the prompt
 * callback.
 */
public final class UpdateFlowListener implements OnCompleteListener {

    public final UpdateInfoCallback callback;

    public UpdateFlowListener(UpdateInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task1) {
        if (task1.isSuccessful()) {
            Logger.debug("Update flow completed with result : " + task1.getResult());
            // -1 is Activity.RESULT_OK. Any other result code, including the user declining, is
            // reported as UpdateCancelled.
            int resultCode = (Integer) task1.getResult();
            if (resultCode == -1) {
                callback.complete.onDownloadProgressUpdate(0);
            } else {
                callback.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled,
                        "User cancelled update."));
            }
        } else {
            Throwable e1 = task1.getException();
            // The message of the failure's throwable is appended to the error text.
            callback.complete.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown,
                    "Installation failed due to unknown error : " + e1.getMessage()));
        }
    }
}
