package com.priterex.essentialkit.cloudservices;

/**
 * Close step of a sync: the sync finishes with the result of the close.
 */
public final class SyncCloseSnapshotListener implements ICloudServices.ICloseSnapshotListener {
    public final OpenSnapshotCallback parent;

    public SyncCloseSnapshotListener(OpenSnapshotCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess() {
        parent.cloudServices.onSyncronizeFinished(null);
    }

    @Override
    public final void onFailure(String error) {
        parent.cloudServices.onSyncronizeFinished(error);
    }
}
