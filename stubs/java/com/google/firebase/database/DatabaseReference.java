/*
 * Stand-in for a Firebase Realtime Database reference: a path into the in-memory tree of
 * FirebaseDatabase. Results are delivered later on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Each call works once on FirebaseDatabase's in-memory tree, posted to the main looper, with no
 * offline write queue.
 */
public class DatabaseReference {
    private static long lastPushTime;
    private static int pushCounter;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            // Keys are a dash, 13-digit milliseconds and a 5-digit counter, unlike Firebase's
            // 20-character push IDs.
            return child(String.format("-%013d%05d", now, pushCounter));
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (database.root == null) {
                listener.onCancelled(new DatabaseError("Database unreachable"));
                return;
            }
            Object value = database.root;
            for (String key : segments()) {
                value = DataSnapshot.childValue(value, key);
            }
            listener.onDataChange(new DataSnapshot(DataSnapshot.copy(value)));
        });
    }

    public void updateChildren(final Map<String, Object> update, final CompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DatabaseError error = null;
            if (database.root == null) {
                error = new DatabaseError("Database unreachable");
            } else {
                try {
                    JSONObject node = database.root;
                    for (String key : segments()) {
                        JSONObject next = node.optJSONObject(key);
                        if (next == null) {
                            next = new JSONObject();
                            node.put(key, next);
                        }
                        node = next;
                    }
                    for (Map.Entry<String, Object> entry : update.entrySet()) {
                        // Keys go in literally, whereas Firebase treats slashes in them as deeper
                        // paths.
                        node.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    error = new DatabaseError(e.getMessage());
                }
            }
            listener.onComplete(error, this);
        });
    }

    private String[] segments() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
