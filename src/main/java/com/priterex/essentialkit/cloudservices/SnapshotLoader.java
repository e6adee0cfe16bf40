package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import app.games.t_2;

/**
 * Wraps snapshot client calls for loading, opening, committing and discarding snapshots. Each call
 * fetches the client again from the context.
 */
public class SnapshotLoader {

    private Context context;
    public SnapshotLoader(Context context)
    {
        this.context = context;
    }

    private t_2 getSnapshotClient() {
        // The context must be an Activity, or this cast throws.
        return h1.l_2.e((Activity)context);
    }

    /**
     * Commits a snapshot after saving data into it.
     */
    public void commitSnapshot(p1.a_2 snapshot,
                               p1.g_2 snapshotMetadataChange,
                               byte[] writeData, ICloudServices.ICloseSnapshotListener callback){

        t_2 snapshotsClient = getSnapshotClient();

        // A null writeData commits only the metadata change and leaves the contents as they were.
        if(writeData != null) {
            snapshot.S0().C0(writeData);
        }

        // commit changes
        snapshotsClient.c(snapshot, snapshotMetadataChange)
                .e(new CommitSnapshotCompleteListener(callback, snapshotsClient, snapshot));
    }

    /**
     * Discards the snapshot.
     */
    public void discardSnapshot(p1.a_2 snapshot, ICloudServices.ICloseSnapshotListener callback){
        t_2 snapshotsClient = getSnapshotClient();
        snapshotsClient.b(snapshot).e(new CloseSnapshotCallback(callback));
    }

    /**
     * Loads the existing snapshots.
     * @param prefixFilters list of filters on snapshots name.
     */
    public void loadSnapshots(String[] prefixFilters, ICloudServices.ILoadSnapshotsListener callback)
    {
        // The filtering by prefix is done in SnapshotMetadataFilterListener, not by the client
        // call.
        t_2 snapshotsClient = getSnapshotClient();
        snapshotsClient.a(true).e(new SnapshotMetadataFilterListener(prefixFilters, callback));
    }

    /**
     * Exceptions thrown while starting the open are passed to onFailure instead of being thrown to
     * the caller. Later outcomes go through SnapshotConflictListener.
     */
    public void openSnapshot(String snapshotName, boolean createIfNotFound, int conflictPolicy, ICloudServices.IOpenSnapshotListener callback)
    {
        try
        {
            t_2 snapshotsClient = getSnapshotClient();

            snapshotsClient.f(snapshotName, createIfNotFound, conflictPolicy)
                    .e(new SnapshotConflictListener(snapshotsClient, callback));
        }
        catch (Exception e)
        {
            callback.onFailure(e.getMessage());
        }
    }
}
