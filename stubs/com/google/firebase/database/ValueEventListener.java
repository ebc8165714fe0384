// Stand-in for the Firebase Realtime Database client's ValueEventListener, written from this app's callers.
package com.google.firebase.database;

/** Receives the answer to a query. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
