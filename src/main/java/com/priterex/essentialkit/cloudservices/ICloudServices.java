/*
 * Declares the callback interfaces that carry results of sign-in, snapshot loading, opening,
 * committing and synchronization to callers of CloudServices and SnapshotLoader. Most of them pair
 * a success method with a failure method that takes a message.
 */
package com.priterex.essentialkit.cloudservices;

import java.util.List;

import org.json.JSONObject;

import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;

public interface ICloudServices {
    public interface ILoadSnapshotsContentsListener
    {
        /**
         * Receives the JSONObject built up by loadSnapshotContents.
         */
        void onSuccess(JSONObject backupData);
    }

    public interface IActionCompleteListener
    {
        void onComplete();
    }

    public interface ISyncronizeListener
    {
        void onSuccess();

        void onFailure(String error);
    }

    public interface ILoadSnapshotsListener
    {
        void onSuccess(List<SnapshotInfo> metadataBuffer);
        void onFailure(String error);
    }

    public interface ICloseSnapshotListener
    {
        void onSuccess();

        void onFailure(String error);
    }

    public interface IOpenSnapshotListener
    {
        void onSuccess(SnapshotMetadata openedSnapshot);

        void onFailure(String error);
    }

    public interface IInitialiseListener
    {
        void onSuccess();

        void onFailed(String reason);
    }

    public interface IOnUserChangedListener
    {
        void onChange(String userId);
    }

    public interface IExternalDataChangedListener {
        /**
         * updatedKeys are the keys found changed between server and local copies before the merge,
         * and reason tells server sync, initial sync or user change apart.
         */
        void onChange(ExternalChangeReason reason, String[] updatedKeys);
    }
}
