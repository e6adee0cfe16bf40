package com.priterex.essentialkit.cloudservices;

/**
 * Where a SnapshotData keeps its serialised form.
 */
public interface IDataStore {
    String getData();

    void setData(String data);
}
