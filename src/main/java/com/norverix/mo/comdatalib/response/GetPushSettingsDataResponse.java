/*
 * Wraps a PushSettingsData that Gson fills from the RESPONSE_DATA key, together with the inherited
 * result code and message, and supports Parcel round trips.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.PushSettingsData;

public class GetPushSettingsDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public PushSettingsData pushSettingsData;

    public GetPushSettingsDataResponse(Parcel in) {
        super(in);
        // Reads the data object after the parent's two strings, matching writeToParcel. A null
        // written there comes back as null.
        pushSettingsData = in.readParcelable(GetPushSettingsDataResponse.class.getClassLoader());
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
     * A subclass CREATOR is required so that unparcelling yields this type rather than a plain
     * ComResponse.
     */
    public static final Creator<GetPushSettingsDataResponse> CREATOR = new Creator<GetPushSettingsDataResponse>() {
        @Override
        public GetPushSettingsDataResponse createFromParcel(Parcel in) {
            return new GetPushSettingsDataResponse(in);
        }

        @Override
        public GetPushSettingsDataResponse[] newArray(int size) {
            return new GetPushSettingsDataResponse[size];
        }
    };

    @Override
    public String toString() {
        return "GetPushSettingsDataResponse{" +
                "pushSettingsData=" + pushSettingsData +
                '}';
    }
}
