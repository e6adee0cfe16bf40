package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotMetadata;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Final step of a sync close; the timestamp and dirty flags change only when closeTask.isSuccessful() holds.
 */
public final class CloseSnapshotCompleteListener implements OnCompleteListener {
    public final CloudServices cloudServices;

    public final ICloudServices.ICloseSnapshotListener listener;

    public final SnapshotMetadata snapshot;

    public final long tag;

    public final SnapshotsClient snapshotsClient;


    public CloseSnapshotCompleteListener(CloudServices cloudServices, ICloudServices.ICloseSnapshotListener listener, long tag, SnapshotsClient snapshotsClient, SnapshotMetadata snapshot) {
        this.cloudServices = cloudServices;
        this.listener = listener;
        this.tag = tag;
        this.snapshotsClient = snapshotsClient;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task closeTask) {
        Logger.debug("Finished closing snapshot...");

        // Timestamp and flags are updated before the listener is told, so the listener sees the
        // new state.
        if (closeTask.isSuccessful()) {
            // Update the last sync timestamp.
            cloudServices.lastSyncTimestamp = System.currentTimeMillis();
            // Clear all dirty flags.
            cloudServices.localSnapshot.clearDirtyFlags();

            listener.onSuccess();
        }
        else {
            // Commit failed.
            Logger.debug("Error committing to snapshot");
            // On failure the local snapshot keeps this tag and the snapshot goes to
            // snapshotsClient.deleteSnapshot before the error is reported.
            cloudServices.localSnapshot.setTag(tag);
            snapshotsClient.deleteSnapshot(snapshot);

            listener.onFailure(closeTask.getException().getMessage());
        }
    }
}
