package com.priterex.essentialkit.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the data on the device in the shared preferences of the given name.
 */
public class PersistentDataStore implements IDataStore {
    private static final String KEY = "data";
    private final SharedPreferences preferences;

    public PersistentDataStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getData() {
        return preferences.getString(KEY, null);
    }

    @Override
    public void setData(String data) {
        preferences.edit().putString(KEY, data).commit();
    }
}
