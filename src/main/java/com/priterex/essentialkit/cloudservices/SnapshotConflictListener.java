package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.t_2;

import x1.Task;

/**
 * Resolves like SnapshotLoadCompleteListener but without payload logging, and hands the snapshot
 * straight to the listener.
 */
public final class SnapshotConflictListener implements x1.d_2 {
    public final t_2 snapshotsClient;

    public final ICloudServices.IOpenSnapshotListener listener;


    public SnapshotConflictListener(t_2 snapshotsClient, ICloudServices.IOpenSnapshotListener listener) {
        this.snapshotsClient = snapshotsClient;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.p()) {
            t_2.a_2 result = (t_2.a_2) task.m();

            if (result.c()) {
                // There was a conflict.
                t_2.b_2 conflict = result.a();
                p1.a_2 snapshotA = conflict.b();
                p1.a_2 snapshotB = conflict.d();

                // Resolve with the snapshot whose metadata value is larger; ties go to snapshotB.
                if (snapshotA.p0().H() > snapshotB.p0().H()) {
                    // Resolve with snapshotA
                    Task openTask = snapshotsClient.e(conflict.a(), snapshotA);
                    openTask.e(new ConflictResolvedListener(this, snapshotA));
                } else {
                    // The listener later receives this same snapshotB object.
                    Task openTask = snapshotsClient.e(conflict.a(), snapshotB);
                    openTask.e(new ConflictResolvedListener(this, snapshotB));
                }
            } else {
                // There was no conflict, so we can just read the snapshot.
                p1.a_2 snapshot = (p1.a_2) result.b();
                listener.onSuccess(snapshot);
            }
        } else {
            Logger.error("Error while loading: " + task.l().getMessage());


            // The message comes from task.l(), and no snapshot is delivered.
            listener.onFailure(task.l().getMessage());
        }
    }
}
