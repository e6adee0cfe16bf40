package com.priterex.essentialkit.cloudservices;

/**
 * Sign-in step of a sync: the first sync loads the other snapshots as a backup before opening the
 * player's; a failed sign-in finishes the sync with its reason.
 */
public final class InitialiseCallback implements ICloudServices.IInitialiseListener {
    public final CloudServices cloudServices;

    public InitialiseCallback(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess() {
        if (cloudServices.fetchedBakcups) {
            cloudServices.startOpeningSnapshot();
        } else {
            cloudServices.loadSnapshotsBackup(cloudServices::startOpeningSnapshot);
        }
    }

    @Override
    public final void onFailed(String reason) {
        cloudServices.onSyncronizeFinished(reason);
    }
}
