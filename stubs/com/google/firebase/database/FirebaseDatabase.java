// Stand-in for Firebase Realtime Database (Firebase is not served here, and there is no server): one
// in-memory tree per process. A node is a map of its children (kept in key order), a leaf is a
// Boolean, String, Long or Double. Writes take effect at once; listeners are called on the main
// looper. Test hook: clearForTest() empties the tree; tests seed it through updateChildren.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String TAG = FirebaseDatabase.class.getSimpleName();
    // In ASCII order, so that keys made of them sort as their numbers do.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random sRandom = new Random();
    private static FirebaseDatabase sInstance;
    private static long sLastPushTime;
    private static long sPushCounter;
    private final TreeMap<String, Object> mRoot = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<>(), path));
    }

    /**
     * Test hook: empties the tree.
     */
    public static void clearForTest() {
        FirebaseDatabase database = getInstance();
        synchronized (database) {
            database.mRoot.clear();
        }
    }

    static List<String> split(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * A copy of the value at the path, or null when there is none.
     */
    synchronized Object read(List<String> path) {
        Object node = mRoot;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /**
     * Puts the value at the path (null removes it) and drops the nodes left empty.
     */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object treeValue = toTreeValue(value);
        if (path.isEmpty()) {
            mRoot.clear();
            // A leaf value written at the root only empties the tree here, unlike Firebase, which
            // keeps it as the root's value.
            if (treeValue instanceof Map) {
                mRoot.putAll((Map<String, Object>) treeValue);
            }
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = mRoot;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof TreeMap)) {
                if (treeValue == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (treeValue == null) {
            node.remove(last);
        } else {
            node.put(last, treeValue);
        }
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /**
     * A unique key that sorts after every key made before it: the time in ms, a counter for keys
     * made in the same ms, then random characters.
     */
    static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), sLastPushTime);
        sPushCounter = now == sLastPushTime ? sPushCounter + 1 : 0;
        sLastPushTime = now;
        StringBuilder key = new StringBuilder();
        appendPushChars(key, now, 8);
        // Firebase puts 12 random characters after the time part and bumps them within one ms.
        // Here a 4-character counter and 8 random characters keep the same order.
        appendPushChars(key, sPushCounter, 4);
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(sRandom.nextInt(PUSH_CHARS.length())));
        }
        return key.toString();
    }

    private static void appendPushChars(StringBuilder key, long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) ((value >> (6 * i)) & 63)));
        }
    }

    /**
     * Turns a value given by the app into a tree value: whole numbers become Long, maps and objects
     * (their public fields without @Exclude) become nodes; null children and empty nodes are dropped.
     */
    static Object toTreeValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Lists and arrays throw here, unlike Firebase, which stores a list as a node whose keys
        // are the indexes.
        if (value instanceof Collection || value.getClass().isArray()) {
            throw new DatabaseException("Lists are not supported: " + value.getClass().getName());
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            try {
                // Only public fields are read here, unlike Firebase, which also reads an object
                // through its public getters.
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                        putChild(node, field.getName(), field.get(value));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DatabaseException(e.toString());
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        Object child = toTreeValue(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            node.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /**
     * Reads a tree value as the given type: Boolean, String, a number type, Map/Object, or a class
     * with a public no-argument constructor filled through its setters and public fields.
     */
    @SuppressWarnings("unchecked")
    static <T> T fromTreeValue(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) {
            return (T) copy(value);
        }
        if (value instanceof Number) {
            if (boxed == Long.class) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            if (boxed == Integer.class) {
                return (T) Integer.valueOf(((Number) value).intValue());
            }
            if (boxed == Double.class) {
                return (T) Double.valueOf(((Number) value).doubleValue());
            }
        }
        if (!(value instanceof Map) || boxed == String.class || boxed == Boolean.class
                || Number.class.isAssignableFrom(boxed)) {
            throw new DatabaseException("Failed to convert value of type "
                    + value.getClass().getName() + " to " + type.getName());
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                if (!setProperty(object, entry.getKey(), entry.getValue())
                        && !type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w(TAG, "No setter/field for " + entry.getKey() + " found on class " + type.getName());
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not make " + type.getName() + ": " + e);
        }
    }

    private static boolean setProperty(Object object, String name, Object value) throws ReflectiveOperationException {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !method.isAnnotationPresent(Exclude.class)) {
                method.invoke(object, fromTreeValue(value, method.getParameterTypes()[0]));
                return true;
            }
        }
        Field field;
        try {
            field = object.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            return false;
        }
        if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class)) {
            return false;
        }
        field.set(object, fromTreeValue(value, field.getType()));
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        return type;
    }
}
