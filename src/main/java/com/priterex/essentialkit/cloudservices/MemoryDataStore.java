/*
 * Keeps the data in memory only; it is null until it is first set.
 */
package com.priterex.essentialkit.cloudservices;

public class MemoryDataStore implements IDataStore {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }
}
