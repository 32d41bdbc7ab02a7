/*
 * Holds one push setting flag as text and passes it between Android components as a Parcelable.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

public class PushSettingsData implements Parcelable {
    public final String TAG = PushSettingsData.class.getSimpleName();

    public String pushYn;  /* 푸시 설정 여부(Y/N) */

    public String getPushYn() {
        return pushYn;
    }

    /**
     * Reads back the single string writeToParcel writes; TAG is not part of the parcel, being a
     * final field set from the class name.
     */
    private PushSettingsData(Parcel in) {
        pushYn = in.readString();
    }

    @Override
    public String toString() {
        return "PushSettingsData{" +
                "pushYn='" + pushYn + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushYn);
    }

    /**
     * Android rebuilds instances and arrays through this creator, as the constructor is private.
     */
    public static final Creator<PushSettingsData> CREATOR = new Creator<PushSettingsData>() {
        @Override
        public PushSettingsData createFromParcel(Parcel in) {
            return new PushSettingsData(in);
        }

        @Override
        public PushSettingsData[] newArray(int size) {
            return new PushSettingsData[size];
        }
    };
}
