package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.t_2;

import x1.Task;

/**
 * Unlike CloseSnapshotCompleteListener, this handler leaves the sync timestamp and dirty flags
 * untouched.
 */
public final class CommitSnapshotCompleteListener implements x1.d_2 {
    public final p1.a_2 snapshot;

    public final t_2 snapshotsClient;

    public final ICloudServices.ICloseSnapshotListener listener;

    public CommitSnapshotCompleteListener(ICloudServices.ICloseSnapshotListener listener, t_2 snapshotsClient, p1.a_2 snapshot) {
        this.listener = listener;
        this.snapshotsClient = snapshotsClient;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task closeTask) {
        Logger.debug("Finished closing snapshot...");

        if (closeTask.p()) {
            listener.onSuccess();
        }
        else {
            // Commit failed.
            Logger.debug("Error committing to snapshot");
            // The snapshot goes to snapshotsClient.b before the error reaches the listener.
            snapshotsClient.b(snapshot);
            listener.onFailure(closeTask.l().getMessage());
        }
    }
}
