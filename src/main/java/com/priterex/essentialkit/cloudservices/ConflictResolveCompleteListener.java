package com.priterex.essentialkit.cloudservices;

import x1.Task;

/**
 * Continues opening with the chosen snapshot once resolution finishes, whatever the outcome of the
 * task.
 */
public final class ConflictResolveCompleteListener implements x1.d_2 {
    public final p1.a_2 snapshot;

    public final SnapshotLoadCompleteListener parent;


    public ConflictResolveCompleteListener(SnapshotLoadCompleteListener parent, p1.a_2 snapshot) {
        this.parent = parent;
        this.snapshot = snapshot;
    }


    @Override
    public final void onComplete(Task task) {
        this.parent.cloudServices.continueOpeningSnapshot(snapshot, parent.listener);
    }
}
