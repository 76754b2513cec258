// Stand-in for the Firebase realtime database query (not served here): reads a node of the JSON file,
// filtered to the children whose orderByChild value equals equalTo.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderKey;
    final String equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    /** Reads now and answers once on the main thread, in the order the reads were asked for. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        try {
            value = database.readTree();
            for (String key : path) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
            }
            if (equalValue != null && value instanceof JSONObject) {
                JSONObject node = (JSONObject) value, matches = new JSONObject();
                for (String key : DataSnapshot.keys(node)) {
                    JSONObject child = node.optJSONObject(key);
                    if (child != null && equalValue.equals(child.opt(orderKey))) {
                        matches.put(key, child);
                    }
                }
                value = matches.length() == 0 ? null : matches;
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError(String.valueOf(e))));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
