/*
 * Replacement for Firebase Realtime Database's reference to one path (see FirebaseDatabase).
 * setValue stores as Firebase does: an object becomes the map of its bean properties, read
 * through its getters, with null properties left out, and replaces what was at the path.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final Map<String, Object> root;
    private final List<String> keys;

    DatabaseReference(Map<String, Object> root, List<String> keys) {
        this.root = root;
        this.keys = keys;
    }

    /** A child path may hold several keys joined by slashes. */
    public DatabaseReference child(String path) {
        List<String> childKeys = new ArrayList<>(keys);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childKeys.add(key);
            }
        }
        return new DatabaseReference(root, childKeys);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object next = node.get(key);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(key, next);
                }
                node = (Map<String, Object>) next;
            }
            Object stored = toStored(value);
            String last = keys.get(keys.size() - 1);
            if (stored == null) {
                node.remove(last);
            } else {
                node.put(last, stored);
            }
        }
        return Tasks.forResult(null);
    }

    /** What is stored at this path (a String, Number, Boolean or Map), or null. */
    public Object readValue() {
        synchronized (root) {
            Object node = root;
            for (String key : keys) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(key);
            }
            return node;
        }
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfNotNull(map, String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || getter.getParameterCount() != 0
                    || Modifier.isStatic(getter.getModifiers())
                    || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
            try {
                putIfNotNull(map, property, toStored(getter.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't read " + property, e);
            }
        }
        return map;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
