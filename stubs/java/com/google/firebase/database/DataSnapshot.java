/*
 * Stand-in for a Firebase Realtime Database snapshot: an immutable copy of one node of the
 * in-memory JSON tree (objects, arrays, strings, numbers, booleans).
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads nodes straight from org.json values; child paths are split on slashes without the key
 * checks Firebase makes, which throw on invalid paths.
 */
public class DataSnapshot {
    /** The node's value, or null where nothing is stored. */
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = childValue(node, key);
        }
        return new DataSnapshot(node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        ArrayList<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            // Keys come in JSONObject.keys() order, not sorted by key as Firebase gives them.
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                children.add(child(keys.next()));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                children.add(new DataSnapshot(childValue(value, String.valueOf(i))));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        if (value instanceof JSONObject) return ((JSONObject) value).length();
        if (value instanceof JSONArray) return ((JSONArray) value).length();
        return 0;
    }

    /** Numbers convert to Integer; any other type must match the stored one. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (valueType == Integer.class) return valueType.cast(((Number) value).intValue());
        // Firebase maps values onto bean classes, but this only casts, throwing ClassCastException
        // on a mismatch.
        return valueType.cast(value);
    }

    static Object childValue(Object node, String key) {
        Object child = null;
        if (node instanceof JSONObject) {
            child = ((JSONObject) node).opt(key);
        } else if (node instanceof JSONArray && key.matches("\\d+")) {
            child = ((JSONArray) node).opt(Integer.parseInt(key));
        }
        return child == JSONObject.NULL ? null : child;
    }

    static Object copy(Object node) {
        if (!(node instanceof JSONObject || node instanceof JSONArray)) return node;
        try {
            return new JSONTokener(node.toString()).nextValue();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
