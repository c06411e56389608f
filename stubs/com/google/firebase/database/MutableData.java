// Stand-in for Firebase's MutableData (Firebase is not served here): the current value of a location,
// handed to Transaction.Handler.doTransaction by the in-memory database stand-in.
package com.google.firebase.database;

public class MutableData {
    private Object mValue;

    MutableData(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = FirebaseDatabase.toTreeValue(value);
    }
}
