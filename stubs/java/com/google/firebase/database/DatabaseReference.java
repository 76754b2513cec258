// Stand-in for the Firebase realtime database reference (not served here): a path in the JSON file.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Sets the given children of this node and writes the tree back to the file. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        try {
            JSONObject tree = database.readTree(), node = tree;
            for (String key : path) {
                if (node.optJSONObject(key) == null) {
                    node.put(key, new JSONObject());
                }
                node = node.getJSONObject(key);
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                node.put(entry.getKey(), entry.getValue());
            }
            database.writeTree(tree);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
