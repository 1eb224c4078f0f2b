/*
 * Replacement for Firebase Realtime Database, a server that this host can't reach. It keeps one
 * tree of values in memory for the life of the process; DatabaseReference writes and reads it.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, new ArrayList<String>()).child(path);
    }
}
