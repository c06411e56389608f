// Stand-in for Firebase's DataSnapshot (Firebase is not served here): a copy of a location of the
// in-memory database stand-in, taken when the read was made. Children come in the read's order (key
// order, or the query's order).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public boolean exists() {
        return mValue != null;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.fromTreeValue(mValue, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = mValue;
        String key = mKey;
        for (String part : FirebaseDatabase.split(new ArrayList<>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            key = part;
        }
        return new DataSnapshot(key, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + mValue + " }";
    }
}
