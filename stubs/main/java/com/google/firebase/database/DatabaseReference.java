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
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (!name.startsWith("get") || name.length() == 3 || getter.getParameterCount() != 0
                    || Modifier.isStatic(getter.getModifiers())
                    || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            try {
                Object stored = toStored(getter.invoke(value));
                if (stored != null) {
                    map.put(property, stored);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't read " + property, e);
            }
        }
        return map;
    }
}
