// Stand-in for the Firebase Realtime Database client's DatabaseReference: a small working replacement
// written from this app's callers.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A location in the tree; as a Query it covers all the children of that location. */
public class DatabaseReference extends Query {

    DatabaseReference(String[] path) {
        super(path, null, -1);
    }

    /** The reference at a path below this one; segments are split on '/'. */
    public DatabaseReference child(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(this.path));
        // Unlike Firebase, no key characters are rejected here.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty())
                segments.add(segment);
        }
        return new DatabaseReference(segments.toArray(new String[0]));
    }
}
