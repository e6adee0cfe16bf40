/*
 * Wraps the SnapshotsClient of one Activity. Each method fetches the client afresh and starts one
 * asynchronous call. It then hands the caller's listener to a completion listener class that
 * reports the outcome. Only openSnapshot catches exceptions thrown while starting the call.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import app.games.GamesClients;
import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;

public class SnapshotLoader {

    /**
     * Must be an Activity, since getSnapshotClient casts it.
     */
    private Context context;
    public SnapshotLoader(Context context)
    {
        this.context = context;
    }

    private SnapshotsClient getSnapshotClient() {
        return GamesClients.getSnapshotsClient((Activity)context);
    }

    /**
     * Commits a snapshot after saving data into it.
     */
    public void commitSnapshot(SnapshotMetadata snapshot,
                               SnapshotMetadataChange snapshotMetadataChange,
                               byte[] writeData, ICloudServices.ICloseSnapshotListener callback){

        SnapshotsClient snapshotsClient = getSnapshotClient();

        // With null writeData the existing contents are committed as they are, so only the
        // metadata change applies.
        if(writeData != null) {
            snapshot.getSnapshotContents().writeBytes(writeData);
        }

        // commit changes
        snapshotsClient.commitSnapshot(snapshot, snapshotMetadataChange)
                .addOnCompleteListener(new CommitSnapshotCompleteListener(callback, snapshotsClient, snapshot));
    }

    /**
     * Discards the snapshot.
     */
    public void discardSnapshot(SnapshotMetadata snapshot, ICloudServices.ICloseSnapshotListener callback){
        SnapshotsClient snapshotsClient = getSnapshotClient();
        // Deletes the snapshot rather than closing it unsaved; CloseSnapshotCallback reports the
        // result.
        snapshotsClient.deleteSnapshot(snapshot).addOnCompleteListener(new CloseSnapshotCallback(callback));
    }

    /**
     * Loads the existing snapshots.
     * @param prefixFilters list of filters on snapshots name.
     */
    public void loadSnapshots(String[] prefixFilters, ICloudServices.ILoadSnapshotsListener callback)
    {
        SnapshotsClient snapshotsClient = getSnapshotClient();
        // Filtering by name is left to the listener, which receives prefixFilters.
        snapshotsClient.loadSnapshots(true).addOnCompleteListener(new SnapshotMetadataFilterListener(prefixFilters, callback));
    }

    public void openSnapshot(String snapshotName, boolean createIfNotFound, int conflictPolicy, ICloudServices.IOpenSnapshotListener callback)
    {
        // Any exception while starting the load, including one from the Activity cast, is reported
        // through onFailure instead of propagating.
        try
        {
            SnapshotsClient snapshotsClient = getSnapshotClient();

            snapshotsClient.loadSnapshotRecord(snapshotName, createIfNotFound, conflictPolicy)
                    .addOnCompleteListener(new SnapshotConflictListener(snapshotsClient, callback));
        }
        catch (Exception e)
        {
            callback.onFailure(e.getMessage());
        }
    }
}
