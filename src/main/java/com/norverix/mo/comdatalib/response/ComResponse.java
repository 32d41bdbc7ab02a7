/*
 * Base response carrying a result code and a message, which Gson fills from the JSON keys
 * RESULT_CD and RESULT_MSG. It can also be written to an Android Parcel and rebuilt from one. Each
 * subclass here calls the Parcel constructor and writeToParcel before handling its own field, so
 * these two strings always come first in the parcel.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComResponse implements Parcelable {

    @SerializedName("RESULT_CD")
    public String resultCd;
    @SerializedName("RESULT_MSG")
    public String resultMsg;

    public ComResponse() { }

    /**
     * Reads in the same order writeToParcel writes. Swapping the two reads would swap the code and
     * the message.
     */
    public ComResponse(Parcel in) {
        resultCd = in.readString();
        resultMsg = in.readString();
    }

    public ComResponse(String resultCd, String resultMsg) {
        this.resultCd = resultCd;
        this.resultMsg = resultMsg;
    }


    public String getResultCd() {
        return resultCd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCd);
        dest.writeString(resultMsg);
    }

    public static final Creator<ComResponse> CREATOR = new Creator<ComResponse>() {
        @Override
        public ComResponse createFromParcel(Parcel in) {
            return new ComResponse(in);
        }

        @Override
        public ComResponse[] newArray(int size) {
            return new ComResponse[size];
        }
    };

}
