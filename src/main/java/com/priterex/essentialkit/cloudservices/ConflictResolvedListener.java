package com.priterex.essentialkit.cloudservices;

import x1.Task;

/**
 * Reports the chosen snapshot as opened once resolution finishes, regardless of the task outcome.
 */
public final class ConflictResolvedListener implements x1.d_2 {
    public final p1.a_2 snapshot;

    public final SnapshotConflictListener parent;


    public ConflictResolvedListener(SnapshotConflictListener parent, p1.a_2 snapshot) {
        this.parent = parent;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task openTask) {
        parent.listener.onSuccess(snapshot);
    }
}
