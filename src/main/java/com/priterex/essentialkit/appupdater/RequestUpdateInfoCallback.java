/*
 * Adapts a raw update-info result to the update-info listener. A non-null info is turned into an
 * UpdateStatus through the updater's getStatus, using its availability and install status. A null
 * info passes the error to onFailure.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

/**
 * Handles update info for requestUpdateInfo: the info becomes an UpdateStatus, and an error is
 * passed on.
 */
public final class RequestUpdateInfoCallback implements IOnComplete<AppUpdateInfo> {
    public final AppUpdater updater;
    public final IOnRequestUpdateInfoComplete complete;

    public RequestUpdateInfoCallback(AppUpdater updater, IOnRequestUpdateInfoComplete complete) {
        this.updater = updater;
        this.complete = complete;
    }

    @Override
    public final void onComplete(AppUpdateInfo updateInfo, ErrorInfo error) {
        // The branch is chosen by the info, not by the error, in line with the IOnComplete rule
        // that one of the two is null.
        if (updateInfo != null) {
            complete.onSuccess(updater.getStatus(updateInfo.updateAvailability(), updateInfo.installStatus()));
        } else {
            complete.onFailure(error);
        }
    }
}
