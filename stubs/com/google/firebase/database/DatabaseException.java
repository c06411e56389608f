// Stand-in for Firebase's DatabaseException (Firebase is not served here): thrown by the in-memory
// database stand-in for values it cannot convert, and made by DatabaseError.toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
