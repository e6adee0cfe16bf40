package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.games.snapshot.SnapshotMetadata;

/**
 * Reports the chosen snapshot as opened once resolution finishes, regardless of the task outcome.
 */
public final class ConflictResolvedListener implements OnCompleteListener {
    public final SnapshotMetadata snapshot;

    public final SnapshotConflictListener parent;


    public ConflictResolvedListener(SnapshotConflictListener parent, SnapshotMetadata snapshot) {
        this.parent = parent;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task openTask) {
        parent.listener.onSuccess(snapshot);
    }
}
