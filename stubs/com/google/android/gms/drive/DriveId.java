// Stand-in for play-services-drive's DriveId (not served). The app only reads it from a result
// intent (getParcelableExtra) and uses nothing of it, so it is an empty Parcelable.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId();
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
