/*
 * Handles the result of opening a snapshot, and delivers either the data or the error message to
 * an IOpenSnapshotListener. On a conflict, it reopens under the conflict's unique name, using
 * whichever of the server and local copies has more played time. It registers a
 * ConflictResolvedListener that calls back into this same onComplete, so each further conflict is
 * settled the same way before the listener hears anything.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotMetadata;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SnapshotConflictListener implements OnCompleteListener {
    public final SnapshotsClient snapshotsClient;

    public final ICloudServices.IOpenSnapshotListener listener;


    public SnapshotConflictListener(SnapshotsClient snapshotsClient, ICloudServices.IOpenSnapshotListener listener) {
        this.snapshotsClient = snapshotsClient;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            // Only a successful task reaches this cast, which assumes the result is a
            // DataOrConflict.
            SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) task.getResult();

            if (result.hasConflict()) {
                // There was a conflict.
                SnapshotsClient.ConflictDetails conflict = result.getConflict();
                // snapshotA is the server copy and snapshotB the local one, so played times of
                // 12000 and 9000 resolve with the server copy.
                SnapshotMetadata snapshotA = conflict.getServerSnapshot();
                SnapshotMetadata snapshotB = conflict.getLocalSnapshot();

                // Resolve with the snapshot whose played time is larger; ties go to snapshotB.
                if (snapshotA.getSnapshotInfo().getPlayedTime() > snapshotB.getSnapshotInfo().getPlayedTime()) {
                    // Resolve with snapshotA
                    Task openTask = snapshotsClient.openSnapshot(conflict.getUniqueName(), snapshotA);
                    openTask.addOnCompleteListener(new ConflictResolvedListener(this, snapshotA));
                } else {
                    // Resolve with snapshotB
                    Task openTask = snapshotsClient.openSnapshot(conflict.getUniqueName(), snapshotB);
                    openTask.addOnCompleteListener(new ConflictResolvedListener(this, snapshotB));
                }
            } else {
                // There was no conflict, so we can just read the snapshot.
                SnapshotMetadata snapshot = (SnapshotMetadata) result.getData();
                // Only this branch and the failure branch call the listener; the conflict branches
                // wait for a later onComplete call.
                listener.onSuccess(snapshot);
            }
        } else {
            Logger.error("Error while loading: " + task.getException().getMessage());


            // The message comes from task.getException(), and no snapshot is delivered.
            listener.onFailure(task.getException().getMessage());
        }
    }
}
