// Stand-in for Firebase's Query (Firebase is not served here): a read of the in-memory database
// stand-in, optionally ordered by a child's value (null, false, true, numbers, strings, nodes; ties by
// key) and cut to the last n children. The snapshot is taken at once and handed over on the main
// looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase mDatabase;
    final List<String> mPath;
    private final String mOrderByChild;
    private final int mLimitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, int limitToLast) {
        mDatabase = database;
        mPath = path;
        mOrderByChild = orderByChild;
        mLimitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        return new Query(mDatabase, mPath, path, mLimitToLast);
    }

    /**
     * A limit of zero or below means no limit in this stub, unlike Firebase, which throws
     * IllegalArgumentException for a limit that is not positive.
     */
    public Query limitToLast(int limit) {
        return new Query(mDatabase, mPath, mOrderByChild, limit);
    }

    /**
     * This stub never calls onCancelled, unlike Firebase, which calls it when the read is refused,
     * for example by the database's security rules.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(key(), select(mDatabase.read(mPath)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    String key() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private Object select(Object value) {
        if (!(value instanceof Map) || (mOrderByChild == null && mLimitToLast <= 0)) {
            return value;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (mOrderByChild != null) {
            entries.sort((a, b) -> {
                int result = compare(childValue(a.getValue()), childValue(b.getValue()));
                return result != 0 ? result : a.getKey().compareTo(b.getKey());
            });
        }
        if (mLimitToLast > 0 && entries.size() > mLimitToLast) {
            entries = entries.subList(entries.size() - mLimitToLast, entries.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private Object childValue(Object node) {
        for (String part : FirebaseDatabase.split(new ArrayList<>(), mOrderByChild)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    private static int compare(Object a, Object b) {
        int result = Integer.compare(rank(a), rank(b));
        if (result != 0) {
            return result;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
