/*
 * Follows the install state of an update that was started through the app update manager and turns
 * it into callback calls. While downloading, progress goes out as a fraction. Each of the three
 * end states (downloaded, failed, cancelled) unregisters this listener before it calls back, so
 * later state updates no longer reach it. Any other status is ignored.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

/**
 * Follows a flexible update's download: reports its progress, completes the update once it is
 * downloaded when installImmediately is set, and reports a failed or cancelled install.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {
    public final AppUpdater updater;
    public final AppUpdateManager appUpdateManager;
    public final boolean installImmediately;
    public final IOnPromptUpdateComplete callback;

    public InstallStateListener(AppUpdater updater, AppUpdateManager appUpdateManager, boolean installImmediately,
                                IOnPromptUpdateComplete callback) {
        this.updater = updater;
        this.appUpdateManager = appUpdateManager;
        this.installImmediately = installImmediately;
        this.callback = callback;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADING:
                // The total can be 0 before the download size is known; skipping that case avoids
                // reporting NaN or infinity. For example, 5,000 of 20,000 bytes reports 0.25.
                if (state.totalBytesToDownload() > 0) {
                    callback.onDownloadProgressUpdate((float) state.bytesDownloaded() / state.totalBytesToDownload());
                }
                break;
            case InstallStatus.DOWNLOADED:
                appUpdateManager.unregisterListener(this);
                // Without installImmediately the update stays downloaded, and completing it is
                // left to another call.
                if (installImmediately) {
                    appUpdateManager.completeUpdate();
                }
                // 1 is reported in both cases, whether or not completeUpdate was called.
                callback.onDownloadProgressUpdate(1);
                break;
            case InstallStatus.FAILED:
                appUpdateManager.unregisterListener(this);
                // The install error code is kept only in the message; the code passed on is always
                // Unknown.
                callback.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown,
                        "Installation failed with error code : " + state.installErrorCode()));
                break;
            case InstallStatus.CANCELED:
                appUpdateManager.unregisterListener(this);
                callback.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled."));
                break;
        }
    }
}
