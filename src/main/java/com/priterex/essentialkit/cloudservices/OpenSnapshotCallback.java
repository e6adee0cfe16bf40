package com.priterex.essentialkit.cloudservices;

import app.games.snapshot.SnapshotMetadata;

/**
 * Open step of a sync: an open error ends the sync, and a successful open goes straight to
 * closing.
 */
public final class OpenSnapshotCallback implements ICloudServices.IOpenSnapshotListener {
    public final CloudServices cloudServices;


    public OpenSnapshotCallback(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onFailure(String error) {
        cloudServices.onSyncronizeFinished(error);
    }

    @Override
    public final void onSuccess(SnapshotMetadata snapshot) {
        // The played time added is the milliseconds since the last sync, e.g. 5000 when the
        // previous sync finished five seconds earlier.
        long playedTimeSinceLastSync = System.currentTimeMillis() - cloudServices.lastSyncTimestamp;
        cloudServices.closeSnapshot(playedTimeSinceLastSync, new SyncCloseSnapshotListener(this));
    }
}
