// Stand-in for Firebase's DatabaseReference (Firebase is not served here): a location in the
// in-memory database stand-in. updateChildren writes at once (keys may be "a/b" paths, null
// removes); runTransaction runs its handler on the main looper and reports a null result as an
// error.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, FirebaseDatabase.split(mPath, pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (mDatabase) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                mDatabase.write(FirebaseDatabase.split(mPath, entry.getKey()), entry.getValue());
            }
        }
        return Tasks.forResult(null);
    }

    public void runTransaction(final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Transaction.Result result;
            DataSnapshot snapshot;
            synchronized (mDatabase) {
                // Runs the handler once, under the lock, while Firebase may call doTransaction
                // several times as it retries.
                result = handler.doTransaction(new MutableData(mDatabase.read(mPath)));
                if (result != null && result.mSuccess) {
                    mDatabase.write(mPath, result.mValue);
                }
                snapshot = new DataSnapshot(key(), mDatabase.read(mPath));
            }
            handler.onComplete(result == null ? new DatabaseError("Transaction returned no result") : null,
                    result != null && result.mSuccess, snapshot);
        });
    }
}
