// Stand-in for the Firebase realtime database (not served here): a small working replacement that keeps the
// JSON tree in a file on this machine. The file is the setting "firebase.database.file" (a system property,
// default target/firebase-database.json); a missing file starts from the seed firebase-seed.json.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public final class FirebaseDatabase {
    public final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(new File(System.getProperty("firebase.database.file", "target/firebase-database.json")));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** The whole tree, from the file or else the seed. */
    synchronized JSONObject readTree() throws Exception {
        if (file.exists()) {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream seed = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            return new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    synchronized void writeTree(JSONObject tree) throws Exception {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), tree.toString(2).getBytes(StandardCharsets.UTF_8));
    }
}
