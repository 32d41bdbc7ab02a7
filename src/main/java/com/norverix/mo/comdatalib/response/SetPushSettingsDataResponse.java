/*
 * Pairs a PushSettingsData decoded from RESPONSE_DATA with the inherited result code and message.
 * It supports Parcel round trips like the other responses here.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.PushSettingsData;

public class SetPushSettingsDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public PushSettingsData pushSettingsData;

    public SetPushSettingsDataResponse(Parcel in) {
        super(in);
        // Reads this class's field only after super(in) has taken the result code and message,
        // matching the order in writeToParcel. A null data object survives the round trip as null.
        pushSettingsData = in.readParcelable(SetPushSettingsDataResponse.class.getClassLoader());
    }

    public PushSettingsData getPushSettingsData() {
        return pushSettingsData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(pushSettingsData, flags);
    }

    /**
     * This class has its own CREATOR so that unparcelling returns this subclass; the inherited one
     * would drop the data field.
     */
    public static final Creator<SetPushSettingsDataResponse> CREATOR = new Creator<SetPushSettingsDataResponse>() {
        @Override
        public SetPushSettingsDataResponse createFromParcel(Parcel in) {
            return new SetPushSettingsDataResponse(in);
        }

        @Override
        public SetPushSettingsDataResponse[] newArray(int size) {
            return new SetPushSettingsDataResponse[size];
        }
    };

    @Override
    public String toString() {
        return "SetPushSettingsDataResponse{" +
                "pushSettingsData=" + pushSettingsData +
                '}';
    }
}
