package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.games.snapshot.SnapshotMetadata;

/**
 * Hands the outcome of resolving with the chosen snapshot back to the parent, which continues
 * opening with the resolved snapshot, resolves a further conflict or reports the failure.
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
        this.parent.onComplete(task);
    }
}
