/*
 * Stand-in for the Firebase Realtime Database's DatabaseError. The in-memory database of this
 * stand-in has no rules and no server, so no read is ever refused and none of these is made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
