package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A copy of the key-value data with its tag and version code. Keys written since the last commit
 * are write-dirty. The snapshot form is {"tag", "version_code", "data"}; the store also keeps the
 * dirty keys, so unsaved writes outlive the instance.
 */
public class SnapshotData {
    private final IDataStore store;
    private JSONObject values = new JSONObject();
    private final Set<String> dirtyKeys = new HashSet<>();
    private long tag;
    private int versionCode;

    public SnapshotData(IDataStore store) {
        this.store = store;
        String saved = store.getData();
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                read(json);
                JSONArray dirty = json.optJSONArray("dirty");
                for (int i = 0; dirty != null && i < dirty.length(); i++) {
                    dirtyKeys.add(dirty.getString(i));
                }
            } catch (JSONException e) {
                throw new IllegalStateException("Stored data is not JSON", e);
            }
        }
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
        save();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        save();
    }

    public boolean hasSameTag(SnapshotData other) {
        return tag == other.tag;
    }

    public boolean isWriteDirty() {
        return !dirtyKeys.isEmpty();
    }

    public void clearDirtyFlags() {
        dirtyKeys.clear();
        save();
    }

    public Object getValue(String key) {
        return values.opt(key);
    }

    public boolean hasKey(String key) {
        return values.has(key);
    }

    public void setValue(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dirtyKeys.add(key);
        save();
    }

    public void remove(String key) {
        if (values.remove(key) != null) {
            dirtyKeys.add(key);
            save();
        }
    }

    /**
     * Iterates over a copy of the keys, so the caller may remove keys meanwhile.
     */
    public Iterator<String> getKeys(boolean dirtyOnly) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!dirtyOnly || dirtyKeys.contains(key)) {
                keys.add(key);
            }
        }
        return keys.iterator();
    }

    /**
     * Keys whose values differ between this copy and other, or that only one of them has.
     */
    public List<String> getChangedKeys(SnapshotData other, boolean dirtyOnly) {
        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = getKeys(dirtyOnly); it.hasNext(); ) {
            keys.add(it.next());
        }
        for (Iterator<String> it = other.getKeys(dirtyOnly); it.hasNext(); ) {
            keys.add(it.next());
        }
        List<String> changed = new ArrayList<>();
        for (String key : keys) {
            if (!String.valueOf(getValue(key)).equals(String.valueOf(other.getValue(key)))) {
                changed.add(key);
            }
        }
        return changed;
    }

    /**
     * Takes other's values, tag and version code. A key that other lacks stays only while it has
     * an uncommitted local write.
     */
    public void updateFrom(SnapshotData other) {
        for (Iterator<String> it = getKeys(false); it.hasNext(); ) {
            String key = it.next();
            if (!other.hasKey(key) && !dirtyKeys.contains(key)) {
                values.remove(key);
            }
        }
        for (Iterator<String> it = other.getKeys(false); it.hasNext(); ) {
            String key = it.next();
            try {
                values.put(key, other.getValue(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            dirtyKeys.remove(key);
        }
        tag = other.tag;
        versionCode = other.versionCode;
        save();
    }

    /**
     * Loads a snapshot's bytes; no bytes give an empty copy.
     */
    public void load(byte[] bytes) throws JSONException {
        String text = bytes == null ? "" : new String(bytes, StringUtil.CHAR_SET);
        load(text.isEmpty() ? new JSONObject() : new JSONObject(text));
    }

    public void load(JSONObject json) {
        read(json);
        dirtyKeys.clear();
        save();
    }

    private void read(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        values = data == null ? new JSONObject() : data;
        tag = json.optLong("tag");
        versionCode = json.optInt("version_code");
    }

    /**
     * The data alone, or with tag and version code as a snapshot holds it.
     */
    public String toString(boolean withMetadata) {
        return withMetadata ? toJson().toString() : values.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    private JSONObject toJson() {
        try {
            return new JSONObject().put("tag", tag).put("version_code", versionCode).put("data", values);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() {
        try {
            store.setData(toJson().put("dirty", new JSONArray(dirtyKeys)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
