/*
 * Reports the outcome of a finished snapshot commit to an ICloseSnapshotListener. When the commit
 * fails, it also asks the snapshots client to delete the snapshot it was built with, and only then
 * reports the error. It records no sync timestamp and changes no local snapshot state, unlike the
 * close path that goes through CloseSnapshotCompleteListener.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotMetadata;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CommitSnapshotCompleteListener implements OnCompleteListener {
    public final SnapshotMetadata snapshot;

    public final SnapshotsClient snapshotsClient;

    public final ICloudServices.ICloseSnapshotListener listener;

    public CommitSnapshotCompleteListener(ICloudServices.ICloseSnapshotListener listener, SnapshotsClient snapshotsClient, SnapshotMetadata snapshot) {
        this.listener = listener;
        this.snapshotsClient = snapshotsClient;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task closeTask) {
        Logger.debug("Finished closing snapshot...");

        // Success passes nothing back, so the listener learns only that the task completed
        // successfully.
        if (closeTask.isSuccessful()) {
            listener.onSuccess();
        }
        else {
            // Commit failed.
            Logger.debug("Error committing to snapshot");
            // The snapshot goes to snapshotsClient.deleteSnapshot before the error reaches the listener.
            snapshotsClient.deleteSnapshot(snapshot);
            listener.onFailure(closeTask.getException().getMessage());
        }
    }
}
