// Stand-in for the Firebase Realtime Database client: a small working replacement written from this app's
// callers. The tree is read from a local JSON file instead of a server (see Query for the file's name).
package com.google.firebase.database;

/** Entry point: hands out the root reference of the database. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp has to be initialized here, unlike Firebase.
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}
