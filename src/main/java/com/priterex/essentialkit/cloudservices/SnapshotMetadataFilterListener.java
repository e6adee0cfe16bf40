/*
 * Turns a finished metadata-load task into a list of SnapshotInfo for an ILoadSnapshotsListener,
 * or into the task's exception message on failure. Kept entries stay in the buffer's order. The
 * buffer is closed after the listener has been called.
 */
package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.games.DataResult;
import app.games.snapshot.SnapshotBuffer;
import app.games.snapshot.SnapshotInfo;

/**
 * Filters loaded metadata, dropping entries whose getUniqueName() appears in ignoredSnapshots.
 */
public final class SnapshotMetadataFilterListener implements OnCompleteListener {
    public final ICloudServices.ILoadSnapshotsListener listener;

    public final String[] ignoredSnapshots;


    public SnapshotMetadataFilterListener(String[] ignoredSnapshots, ICloudServices.ILoadSnapshotsListener listener) {
        this.ignoredSnapshots = ignoredSnapshots;
        this.listener = listener;
    }


    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            // The success result is cast to DataResult and its data to SnapshotBuffer; any other
            // type throws ClassCastException.
            AbstractDataBuffer<SnapshotInfo> metadataBuffer = (SnapshotBuffer) ((DataResult) task.getResult()).getData();

            ArrayList<SnapshotInfo> snapshots = new ArrayList<>();
            // Matching is exact string equality through List.contains. An empty ignoredSnapshots
            // array keeps every entry, and a name listed twice changes nothing.
            List<String> ignoredSnapshotsList = Arrays.asList(ignoredSnapshots);

            Iterator<SnapshotInfo> iter = metadataBuffer.iterator();
            while (iter.hasNext()) {
                SnapshotInfo snapshotMeta = iter.next();
                if (ignoredSnapshotsList.contains(snapshotMeta.getUniqueName())) {
                    Logger.debug("Skipping the snapshotmeta as its ignored : " + snapshotMeta.getUniqueName());
                    continue;
                }

                // Each kept entry is stored through freeze() rather than as the buffer element itself.
                snapshots.add(snapshotMeta.freeze());
            }

            // When every entry is ignored or the buffer is empty, the listener gets an empty list,
            // not a failure.
            listener.onSuccess(snapshots);

            metadataBuffer.close();
        } else {
            listener.onFailure(task.getException().getMessage());
        }
    }
}
