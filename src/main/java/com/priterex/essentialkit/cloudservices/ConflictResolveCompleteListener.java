package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.games.snapshot.SnapshotMetadata;

/**
 * Continues opening with the chosen snapshot once resolution finishes, whatever the outcome of the
 * task.
 */
public final class ConflictResolveCompleteListener implements OnCompleteListener {
    public final SnapshotMetadata snapshot;

    public final SnapshotLoadCompleteListener parent;


    public ConflictResolveCompleteListener(SnapshotLoadCompleteListener parent, SnapshotMetadata snapshot) {
        this.parent = parent;
        this.snapshot = snapshot;
    }


    @Override
    public final void onComplete(Task task) {
        this.parent.cloudServices.continueOpeningSnapshot(snapshot, parent.listener);
    }
}
