/*
 * Decides how to carry out a prompted update once the update info request answers. When an update
 * is available or already in progress, it does one of three things. It completes an already
 * downloaded update, or it falls back to a store-page alert when the chosen update type is not
 * allowed, or it starts the Play in-app flow. In that last case it registers an install listener
 * on the same manager and an UpdateFlowListener on the flow task. Any other availability, or a
 * failed info request, ends in onFailure.
 */
package com.priterex.essentialkit.appupdater;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import com.google.android.gms.tasks.Task;

public final class UpdateInfoCallback implements IOnComplete<AppUpdateInfo> {

    public final AppUpdater updater;
    public final PromptUpdateOptions options;
    public final IOnPromptUpdateComplete complete;

    public UpdateInfoCallback(AppUpdater updater, PromptUpdateOptions options, IOnPromptUpdateComplete complete) {
        this.updater = updater;
        this.options = options;
        this.complete = complete;
    }

    @Override
    public final void onComplete(AppUpdateInfo updateInfo, ErrorInfo error) {
        if (updateInfo != null) {
            int updateAvailability = updateInfo.updateAvailability();
            // Only these two states go on. UPDATE_NOT_AVAILABLE, for example, falls to the else
            // branch and is mapped to UpdateNotAvailable.
            if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE ||
                    updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(updater.context);
                // Force update picks IMMEDIATE, otherwise FLEXIBLE, and the same options drive
                // both the allowed check and the started flow.
                AppUpdateOptions appUpdateOptions = AppUpdateOptions.newBuilder(options.isForceUpdate ?
                        AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE).build();

                // A downloaded update is installed only when forced or allowed by options, yet
                // progress 1 is reported either way. So the caller sees a finished download even
                // when installation waits.
                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    if (options.isForceUpdate || options.allowInstallationIfDownloaded)
                        appUpdateManager.completeUpdate();
                    complete.onDownloadProgressUpdate(1);
                } else if (!updateInfo.isUpdateTypeAllowed(appUpdateOptions)) {
                    Logger.debug("Update type not allowed, alert fallback is being used instead of in-app update.");
                    updater.triggerWithAlert(updateInfo.packageName(), options, complete);
                } else {
                    Task<Integer> resumedInstallTask = appUpdateManager.startUpdateFlow(updateInfo,
                            updater.context, appUpdateOptions);
                    // The install listener is bound to the same manager that starts the flow, and
                    // its installImmediately flag is true when either option is set.
                    updater.registerInstallListener(appUpdateManager, (options.allowInstallationIfDownloaded
                            || options.isForceUpdate), complete);
                    resumedInstallTask.addOnCompleteListener(new UpdateFlowListener(this));
                }
            } else {
                complete.onFailure(new ErrorInfo(updater.getErrorCodeForPromptUpdate(updateAvailability),
                        "No update available"));
            }
        } else {
            // The error here is the one built in requestUpdateInfoInternal, carrying
            // UpdateInfoNotAvailable.
            complete.onFailure(error);
        }
    }
}
