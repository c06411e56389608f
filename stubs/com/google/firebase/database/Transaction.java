// Stand-in for Firebase's Transaction (Firebase is not served here): the handler run by
// DatabaseReference.runTransaction of the in-memory database stand-in. A handler commits with
// success(data) and gives up with abort(); a null result is reported as an error.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean mSuccess;
        final Object mValue;

        private Result(boolean success, Object value) {
            mSuccess = success;
            mValue = value;
        }
    }

    public static Result success(MutableData data) {
        return new Result(true, data.getValue());
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
