/*
 * Carries a PushSettingsData that Gson decodes from RESPONSE_DATA, alongside the inherited result
 * code and message. Its shape matches the push settings response, but it is a separate class with
 * its own CREATOR.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.PushSettingsData;

public class GetPushYnDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public PushSettingsData pushSettingsData;

    /**
     * Reads in write order: first the parent's result code and message, then the data object,
     * which is null if null was written.
     */
    public GetPushYnDataResponse(Parcel in) {
        super(in);
        pushSettingsData = in.readParcelable(GetPushYnDataResponse.class.getClassLoader());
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

    public static final Creator<GetPushYnDataResponse> CREATOR = new Creator<GetPushYnDataResponse>() {
        @Override
        public GetPushYnDataResponse createFromParcel(Parcel in) {
            return new GetPushYnDataResponse(in);
        }

        @Override
        public GetPushYnDataResponse[] newArray(int size) {
            return new GetPushYnDataResponse[size];
        }
    };

    /**
     * Prints only the data object; the result code and message are not included.
     */
    @Override
    public String toString() {
        return "GetPushYnDataResponse{" +
                "pushSettingsData=" + pushSettingsData +
                '}';
    }
}
