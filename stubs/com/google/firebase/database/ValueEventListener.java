// Stand-in for Firebase's ValueEventListener (Firebase is not served here): called on the main looper
// by the in-memory database stand-in.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
