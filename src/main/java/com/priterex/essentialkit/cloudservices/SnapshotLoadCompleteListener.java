/*
 * Handles the result of opening a snapshot for loading. Plain data goes on to
 * cloudServices.continueOpeningSnapshot together with the caller's listener, and a failed task
 * reports its exception message. A conflict is settled by reopening under the conflict's unique
 * name with whichever of the server and local copies has more played time. A
 * ConflictResolveCompleteListener sends the new result back into this onComplete. Before choosing
 * a copy, it logs the raw contents of both copies and of the conflict.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotMetadata;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SnapshotLoadCompleteListener implements OnCompleteListener {
    public final CloudServices cloudServices;

    public final SnapshotsClient snapshotsClient;

    public final ICloudServices.IOpenSnapshotListener listener;


    public SnapshotLoadCompleteListener(CloudServices cloudServices, SnapshotsClient snapshotsClient, ICloudServices.IOpenSnapshotListener listener) {
        this.cloudServices = cloudServices;

        this.snapshotsClient = snapshotsClient;

        this.listener = listener;
    }


    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {

            SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) task.getResult();

            if (result.hasConflict()) {
                // There was a conflict.
                SnapshotsClient.ConflictDetails conflict = result.getConflict();
                // getServerSnapshot gives snapshotA and getLocalSnapshot gives snapshotB, so the
                // tie rule below favours the local copy.
                SnapshotMetadata snapshotA = conflict.getServerSnapshot();
                SnapshotMetadata snapshotB = conflict.getLocalSnapshot();

                // These reads only feed the debug logs, and new String decodes with the platform
                // default charset. Any exception is printed, and the conflict is still resolved
                // below.
                try {
                    Logger.debug("SnapshotA :" + new String(snapshotA.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotB :" + new String(snapshotB.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotConflict :" + new String(conflict.getContents().readFully()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Resolve with the snapshot whose played time is larger; ties go to snapshotB.
                if (snapshotA.getSnapshotInfo().getPlayedTime() > snapshotB.getSnapshotInfo().getPlayedTime()) {
                    // Resolve with snapshotA
                    Task openTask = snapshotsClient.openSnapshot(conflict.getUniqueName(), snapshotA);
                    // Both branches pass conflict.getUniqueName() with the chosen snapshot. For example,
                    // values 11 and 10 pick snapshotA, and 10 and 10 pick snapshotB.
                    openTask.addOnCompleteListener(new ConflictResolveCompleteListener(this, snapshotA));
                } else {
                    // Resolve with snapshotB
                    Task openTask = snapshotsClient.openSnapshot(conflict.getUniqueName(), snapshotB);
                    openTask.addOnCompleteListener(new ConflictResolveCompleteListener(this, snapshotB));
                }
            } else {
                // There was no conflict, so we can just read the snapshot.
                SnapshotMetadata snapshot = (SnapshotMetadata) result.getData();

                // This branch never calls listener itself; it passes the listener to
                // continueOpeningSnapshot along with the snapshot.
                cloudServices.continueOpeningSnapshot(snapshot, listener);
            }
        } else {
            Logger.error("Error while loading: " + task.getException().getMessage());

            listener.onFailure(task.getException().getMessage());
        }
    }
}
