/*
 * Stand-in for the Firebase Realtime Database client and server (the real package is not served
 * here). It keeps one JSON tree in memory, read at first use from the file that the system property
 * "firebase.database.file" names (default: stubs/firebase-database.json). Writes change the tree
 * only, never the file. A file that can't be read acts as an unreachable server: reads are
 * cancelled and writes fail.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final String DEFAULT_FILE = "stubs/firebase-database.json";
    private static final HashMap<String, FirebaseDatabase> instances = new HashMap<>();

    /** The tree, or null when its file can't be read. */
    final JSONObject root;

    private FirebaseDatabase(String file) {
        JSONObject tree;
        try {
            tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            tree = null;
        }
        root = tree;
    }

    /** One database per file, so a changed setting opens another one. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        FirebaseDatabase database = instances.get(file);
        if (database == null) {
            database = new FirebaseDatabase(file);
            instances.put(file, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
