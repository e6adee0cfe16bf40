package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import x1.Task;

/**
 * Filters loaded metadata, dropping entries whose R0() appears in ignoredSnapshots.
 */
public final class SnapshotMetadataFilterListener implements x1.d_2 {
    public final ICloudServices.ILoadSnapshotsListener listener;

    public final String[] ignoredSnapshots;


    public SnapshotMetadataFilterListener(String[] ignoredSnapshots, ICloudServices.ILoadSnapshotsListener listener) {
        this.ignoredSnapshots = ignoredSnapshots;
        this.listener = listener;
    }


    @Override
    public final void onComplete(Task task) {
        if (task.p()) {
            y0.a_2<p1.e_2> metadataBuffer = (p1.f_2) ((h1.b_2) task.m()).a();

            ArrayList<p1.e_2> snapshots = new ArrayList<>();
            // Arrays.asList wraps the array without copying; a null ignoredSnapshots array throws
            // here.
            List<String> ignoredSnapshotsList = Arrays.asList(ignoredSnapshots);

            Iterator<p1.e_2> iter = metadataBuffer.iterator();
            while (iter.hasNext()) {
                p1.e_2 snapshotMeta = iter.next();
                if (ignoredSnapshotsList.contains(snapshotMeta.R0())) {
                    Logger.debug("Skipping the snapshotmeta as its ignored : " + snapshotMeta.R0());
                    continue;
                }

                // Each kept entry is stored through B0() rather than as the buffer element itself.
                snapshots.add(snapshotMeta.B0());
            }

            listener.onSuccess(snapshots);

            // The buffer is closed only after the listener returns, so the listener runs while it
            // is still open.
            metadataBuffer.close();
        } else {
            listener.onFailure(task.l().getMessage());
        }
    }
}
