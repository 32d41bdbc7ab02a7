/*
 * Adds an AppVersionData, filled by Gson from RESPONSE_DATA, to the inherited result code and
 * message. It supports Parcel round trips through the matching constructor and writeToParcel.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.AppVersionData;

public class GetAppVersionDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public AppVersionData appVersionData;

    public GetAppVersionDataResponse(Parcel in) {
        super(in);
        // Must run after super(in), because writeToParcel puts the parent's two strings ahead of
        // this object in the parcel.
        appVersionData = in.readParcelable(GetAppVersionDataResponse.class.getClassLoader());
    }

    public AppVersionData getAppVersionData() {
        return appVersionData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(appVersionData, flags);
    }

    /**
     * Declared here so that unparcelling builds this subclass. The inherited CREATOR would yield a
     * plain ComResponse without the version data.
     */
    public static final Creator<GetAppVersionDataResponse> CREATOR = new Creator<GetAppVersionDataResponse>() {
        @Override
        public GetAppVersionDataResponse createFromParcel(Parcel in) {
            return new GetAppVersionDataResponse(in);
        }

        @Override
        public GetAppVersionDataResponse[] newArray(int size) {
            return new GetAppVersionDataResponse[size];
        }
    };

    @Override
    public String toString() {
        return "GetAppVersionDataResponse{" +
                "appVersionData=" + appVersionData +
                '}';
    }
}
