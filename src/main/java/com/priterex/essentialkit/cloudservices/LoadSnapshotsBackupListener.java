package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.games.snapshot.SnapshotInfo;

/**
 * Reads the listed snapshots' contents into backupData, keyed by name. A failed listing leaves
 * the backup to a later sync; either way the sync goes on.
 */
public final class LoadSnapshotsBackupListener implements ICloudServices.ILoadSnapshotsListener {
    public final CloudServices cloudServices;

    public final ICloudServices.IActionCompleteListener callback;

    public LoadSnapshotsBackupListener(CloudServices cloudServices, ICloudServices.IActionCompleteListener callback) {
        this.cloudServices = cloudServices;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(List<SnapshotInfo> metadataBuffer) {
        cloudServices.loadSnapshotContents(new JSONObject(), new ArrayList<>(metadataBuffer), backupData -> {
            cloudServices.backupData = backupData.toString();
            cloudServices.fetchedBakcups = true;
            callback.onComplete();
        });
    }

    @Override
    public final void onFailure(String error) {
        Logger.error("Failed loading snapshots for backup : " + error);
        callback.onComplete();
    }
}
