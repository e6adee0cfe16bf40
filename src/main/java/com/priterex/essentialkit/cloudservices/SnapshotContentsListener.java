/*
 * Handles one snapshot opened while contents are gathered for a list of snapshots. It adds that
 * snapshot's bytes, as Base64 text, to the shared contents object under the metadata's unique
 * name. Both outcomes hand the same contents, snapshotList and listener back to
 * cloudServices.loadSnapshotContents, so a snapshot that fails to open or read is simply left out
 * of contents.
 */
package com.priterex.essentialkit.cloudservices;

import android.util.Base64;

import com.priterex.essentialkit.utilities.Logger;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;

public final class SnapshotContentsListener implements ICloudServices.IOpenSnapshotListener {
    public final CloudServices cloudServices;

    public final SnapshotInfo snapshotMeta;

    public final JSONObject contents;

    public final List snapshotList;

    public final ICloudServices.ILoadSnapshotsContentsListener listener;


    public SnapshotContentsListener(CloudServices cloudServices, SnapshotInfo snapshotMeta, JSONObject contents, List snapshotList, ICloudServices.ILoadSnapshotsContentsListener listener) {
        this.cloudServices = cloudServices;
        this.snapshotMeta = snapshotMeta;
        this.contents = contents;
        this.snapshotList = snapshotList;
        this.listener = listener;
    }

    /**
     * errorMessage is dropped, and this snapshot adds nothing to contents.
     */
    @Override
    public final void onFailure(String errorMessage) {
        // Handle error while loading here
        // We will try to load rest of the snapshots
        cloudServices.loadSnapshotContents(contents, snapshotList, listener);
    }

    @Override
    public final void onSuccess(SnapshotMetadata snapshot) {
        try {
            // Read the Snapshot data and append to contents
            String base64EncodedData = Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.DEFAULT);
            Logger.debug("Byte value : " + base64EncodedData);
            Logger.debug("Contents of : " + snapshotMeta.getUniqueName() + " => (Byte64 encoded : ) " + base64EncodedData);
            // Keyed by snapshotMeta.getUniqueName(); a repeated key overwrites the earlier value, as
            // JSONObject.put does.
            contents.put(snapshotMeta.getUniqueName(), base64EncodedData);
        } catch (JSONException e) {
            // A JSON or read error only prints a stack trace; the entry is skipped and the call
            // below still runs.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cloudServices.loadSnapshotContents(contents , snapshotList, listener);
    }
}
