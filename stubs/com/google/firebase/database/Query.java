// Stand-in for the Firebase Realtime Database client's Query: a small working replacement written from
// this app's callers. Data comes from the JSON file named by the system property "firebase.database.file"
// (default "stubs/database.json", relative to the working directory).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Children of a location ordered by key (plain String order), optionally cut to keys <= endAt and then
 * to the last n. Each builder call returns a new Query.
 */
public class Query {
    final String[] path;
    private final String endAt;
    private final int limit;

    Query(String[] path, String endAt, int limit) {
        this.path = path;
        this.endAt = endAt;
        this.limit = limit;
    }

    /** Children are always ordered by key here, so this only returns a copy. */
    public Query orderByKey() {
        return new Query(path, endAt, limit);
    }

    /** Keeps only the last n children (after the endAt cut). */
    public Query limitToLast(int n) {
        // A zero or negative n is accepted here, unlike Firebase, which throws.
        return new Query(path, endAt, n);
    }

    /** Keeps only children whose key is <= key. */
    public Query endAt(String key) {
        return new Query(path, key, limit);
    }

    /**
     * Reads the file on the calling thread and posts the answer to the main looper: onDataChange with the
     * matching children (an empty snapshot for a missing path), or onCancelled if the file can't be read
     * or parsed.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        final DataSnapshot snapshot;
        try {
            // The file is read on the calling thread; Firebase does not block the caller.
            snapshot = query(readTree());
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(DatabaseError.fromException(e));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static JSONObject readTree() throws Exception {
        File file = new File(System.getProperty("firebase.database.file", "stubs/database.json"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Walks to this query's location and builds its snapshot with the filtered children. */
    private DataSnapshot query(JSONObject root) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
        }
        DataSnapshot all = DataSnapshot.of(path.length == 0 ? null : path[path.length - 1], node);
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : all.getChildren()) {
            // Keys compare in plain String order here, unlike Firebase, which puts integer-like
            // keys first, in numeric order.
            if (endAt == null || child.getKey().compareTo(endAt) <= 0)
                children.add(child);
        }
        if (limit >= 0 && children.size() > limit)
            children = children.subList(children.size() - limit, children.size());
        return new DataSnapshot(all.getKey(), node, children);
    }
}
