/*
 * Combines the inherited result code and message with a SplashData that Gson fills from
 * RESPONSE_DATA, and can be written to and rebuilt from an Android Parcel. The setter lets callers
 * replace the data object after parsing.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.SplashData;

public class GetSplashDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public SplashData splashData;

    public GetSplashDataResponse(Parcel in) {
        super(in);
        // Must follow super(in), since writeToParcel emits the parent's strings before the
        // SplashData. Reordering either side would misread the parcel.
        splashData = in.readParcelable(GetSplashDataResponse.class.getClassLoader());
    }

    public SplashData getSplashData() {
        return splashData;
    }

    public void setSplashData(SplashData splashData) {
        this.splashData = splashData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(splashData, flags);
    }

    /**
     * Needed on this class so that unparcelling creates a GetSplashDataResponse instead of a bare
     * ComResponse.
     */
    public static final Creator<GetSplashDataResponse> CREATOR = new Creator<GetSplashDataResponse>() {

        @Override
        public GetSplashDataResponse createFromParcel(Parcel in) {
            return new GetSplashDataResponse(in);
        }

        @Override
        public GetSplashDataResponse[] newArray(int size) {
            return new GetSplashDataResponse[size];
        }

    };

    @Override
    public String toString() {
        return "GetSplashDataResponse{" +
                ", splashData=" + splashData +
                '}';
    }
}
