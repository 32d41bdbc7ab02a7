/*
 * Response whose RESPONSE_DATA JSON object Gson maps to an AHCData, alongside the inherited result
 * code and message, and which can cross an Android Parcel. The parent's two strings are written
 * and read first, then the AHCData, so both sides must keep that order.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.AHCData;

public class GetAHCResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public AHCData ahcData;

    public GetAHCResponse(Parcel in) {
        super(in);
        // Uses this class's loader to locate AHCData's creator. A null written by writeParcelable
        // comes back here as null.
        ahcData = in.readParcelable(GetAHCResponse.class.getClassLoader());
    }

    public AHCData getAHCData() {
        return ahcData;
    }

    public void setAHCData(AHCData ahcData) {
        this.ahcData = ahcData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(ahcData, flags);
    }

    public static final Creator<GetAHCResponse> CREATOR = new Creator<GetAHCResponse>() {
        @Override
        public GetAHCResponse createFromParcel(Parcel in) {
            return new GetAHCResponse(in);
        }

        @Override
        public GetAHCResponse[] newArray(int size) {
            return new GetAHCResponse[size];
        }
    };


    @Override
    public String toString() {
        return "GetAHCResponse{" +
                "AHCData=" + ahcData +
                '}';
    }
}
