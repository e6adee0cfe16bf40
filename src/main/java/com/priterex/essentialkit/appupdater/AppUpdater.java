package com.priterex.essentialkit.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import com.google.android.gms.tasks.Task;

/**
 * The main class for In App Update extension.
 */
public class AppUpdater implements IFeature {

    /**
     * Must be an Activity: both the Play update flow and the fallback alert dialog are started
     * from it.
     */
    Activity context;
    /**
     * Holds only the listener from the most recent registerInstallListener call.
     */
    InstallStateUpdatedListener installStateUpdatedListener = null;

    public AppUpdater(Activity context) {
        this.context = context;
    }

    /**
     * A new AppUpdateManager is created on every call, and this class does not keep it.
     */
    private Task<AppUpdateInfo> getAppUpdateInfoTask() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        return appUpdateManager.getAppUpdateInfo();
    }

    /**
     * Returns the error code for prompt update failures.
     */
    final AppUpdaterErrorCode getErrorCodeForPromptUpdate(int value) {
        // Only UPDATE_NOT_AVAILABLE and DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS map to specific
        // errors; any other value, including UPDATE_AVAILABLE, becomes Unknown.
        switch (value) {
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return AppUpdaterErrorCode.UpdateNotAvailable;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return AppUpdaterErrorCode.UpdateInProgress;
        }
        return AppUpdaterErrorCode.Unknown;
    }

    /**
     * Returns the corresponding update status from update availability and install status codes.
     */
    final UpdateStatus getStatus(int updateAvailability, int installStatus) {
        UpdateStatus status = UpdateStatus.Unknown;
        // Install status DOWNLOADED takes precedence over availability, so a downloaded update
        // reports UpdateDownloaded whatever updateAvailability says.
        if (installStatus == InstallStatus.DOWNLOADED) {
            status = UpdateStatus.UpdateDownloaded;
        } else {
            // Other availability values, such as UNKNOWN, leave the status as Unknown.
            switch (updateAvailability) {
                case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                    status = UpdateStatus.UpdateNotAvailable;
                    break;
                case UpdateAvailability.UPDATE_AVAILABLE:
                    status = UpdateStatus.UpdateAvailable;
                    break;
                case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                    status = UpdateStatus.UpdateInProgress;
                    break;
            }
        }
        return status;
    }

    /**
     * Registers a listener for tracking in-app update actions.
     */
    final void registerInstallListener(AppUpdateManager appUpdateManager, boolean installImmediately,
                                       IOnPromptUpdateComplete callback) {
        // The field is assigned before registering, so it refers to the same instance the manager
        // holds.
        installStateUpdatedListener = new InstallStateListener(this, appUpdateManager,
                installImmediately, callback);
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Abstraction across update methods to fetch update info.
     */
    private void requestUpdateInfoInternal(IOnComplete<AppUpdateInfo> callback) {
        Task<AppUpdateInfo> task = getAppUpdateInfoTask();
        // The callback gets either the info with a null error, or null info with an ErrorInfo,
        // never both.
        task.addOnCompleteListener(completedTask -> {
            if (completedTask.isSuccessful()) {
                callback.onComplete(completedTask.getResult(), null);
            } else {
                // If no throwable is available, a fixed message is used so the ErrorInfo always
                // has text.
                Throwable exception = completedTask.getException();
                callback.onComplete(null, new ErrorInfo(AppUpdaterErrorCode.UpdateInfoNotAvailable,
                        exception != null ? exception.getMessage() : "Failed fetching update info."));
            }
        });
    }

    /**
     * Opens an alert with options "Update" and "Cancel", unless force update is enabled.
     *
     * @param packageName the package name to help for redirection to app store.
     * @param options     the options for update prompt.
     */
    final void triggerWithAlert(String packageName, PromptUpdateOptions options, IOnPromptUpdateComplete callback) {
        // The Holo dialog theme is applied on top of the activity, whatever theme the activity
        // uses.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder dialog = new AlertDialog.Builder(contextWrapper);
        dialog.setTitle(options.title);
        dialog.setMessage(options.message);
        // A forced update cannot be dismissed with back or an outside touch.
        dialog.setCancelable(!options.isForceUpdate);
        dialog.setPositiveButton("Update", (v, which) -> {
            // The dialog is dismissed explicitly only when the update is optional.
            if (!options.isForceUpdate) {
                v.dismiss();
            }
            ApplicationUtil.openStorePage(context, packageName);
            // Progress 0 is reported once the store page is opened; this path reports no
            // completion.
            callback.onDownloadProgressUpdate(0);
        });
        if (!options.isForceUpdate) {
            // The Cancel button exists only for optional updates. Cancelling with back or an
            // outside touch does not call this listener.
            dialog.setNegativeButton("Cancel", (v, which) -> {
                callback.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled."));
            });
        }
        dialog.create().show();
    }

    ////////////////////////////////
    // Public method implementations
    ////////////////////////////////

    @Override
    public String getFeatureName() {
        return "In App Update";
    }

    /**
     * Prompts the user to update the app to the latest version.
     *
     * @param options the options for update prompt.
     */
    public void promptUpdate(PromptUpdateOptions options, IOnPromptUpdateComplete callback) {
        // The result arrives asynchronously through UpdateInfoCallback.
        UpdateInfoCallback infoComplete = new UpdateInfoCallback(this, options, callback);
        requestUpdateInfoInternal(infoComplete);
    }

    /**
     * Requests information about available updates.
     */
    public void requestUpdateInfo(IOnRequestUpdateInfoComplete callback) {
        // The result arrives asynchronously through RequestUpdateInfoCallback.
        RequestUpdateInfoCallback infoComplete = new RequestUpdateInfoCallback(this, callback);
        requestUpdateInfoInternal(infoComplete);
    }

}
