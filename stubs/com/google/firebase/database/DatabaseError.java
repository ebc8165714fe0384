// Stand-in for the Firebase Realtime Database client's DatabaseError, written from this app's callers.
package com.google.firebase.database;

/** Why a query was cancelled. */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getClass().getSimpleName() + ": " + e.getMessage());
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
