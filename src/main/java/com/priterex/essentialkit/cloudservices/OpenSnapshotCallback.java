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
        // Tag is milliseconds since the last sync, e.g. 5000 when the previous sync finished five
        // seconds earlier.
        long tagId = System.currentTimeMillis() - cloudServices.lastSyncTimestamp;
        cloudServices.closeSnapshot(tagId, new SyncCloseSnapshotListener(this));
    }
}
