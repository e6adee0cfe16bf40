package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.t_2;

import x1.Task;

/**
 * Handles a snapshot load. A conflict is resolved first and opening continues afterwards.
 * Otherwise opening continues directly, and a failure goes to the listener.
 */
public final class SnapshotLoadCompleteListener implements x1.d_2 {
    public final CloudServices cloudServices;

    public final t_2 snapshotsClient;

    public final ICloudServices.IOpenSnapshotListener listener;


    public SnapshotLoadCompleteListener(CloudServices cloudServices, t_2 snapshotsClient, ICloudServices.IOpenSnapshotListener listener) {
        this.cloudServices = cloudServices;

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

                // Payload logging is wrapped so that an exception while reading the bytes is
                // printed and does not stop resolution.
                try {
                    Logger.debug("SnapshotA :" + new String(snapshotA.S0().Z()));
                    Logger.debug("SnapshotB :" + new String(snapshotB.S0().Z()));
                    Logger.debug("SnapshotConflict :" + new String(conflict.c().Z()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Resolve with the snapshot whose metadata value is larger; ties go to snapshotB.
                if (snapshotA.p0().H() > snapshotB.p0().H()) {
                    // Resolve with snapshotA
                    Task openTask = snapshotsClient.e(conflict.a(), snapshotA);
                    // Both branches pass conflict.a() with the chosen snapshot. For example,
                    // values 11 and 10 pick snapshotA, and 10 and 10 pick snapshotB.
                    openTask.e(new ConflictResolveCompleteListener(this, snapshotA));
                } else {
                    // Resolve with snapshotB
                    Task openTask = snapshotsClient.e(conflict.a(), snapshotB);
                    openTask.e(new ConflictResolveCompleteListener(this, snapshotB));
                }
            } else {
                // There was no conflict, so we can just read the snapshot.
                p1.a_2 snapshot = (p1.a_2) result.b();

                // Same listener as the conflict path, so callers see one flow whether or not a
                // conflict occurred.
                cloudServices.continueOpeningSnapshot(snapshot, listener);
            }
        } else {
            Logger.error("Error while loading: " + task.l().getMessage());

            listener.onFailure(task.l().getMessage());
        }
    }
}
