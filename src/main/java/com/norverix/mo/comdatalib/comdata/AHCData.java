/*
 * Result code and message of a response, carried between Android components as a Parcelable; the
 * Parcel constructor is private, so parcel-built copies come only through CREATOR.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.norverix.mo.comdatalib.response.ComResponse;

public class AHCData extends ComResponse implements Parcelable {

    public String resultCd;    /* 결과코드 */
    public String resultMsg;	/* 결과메세지 */

    /**
     * Fields are read in the order writeToParcel writes them, resultCd then resultMsg; changing
     * one order without the other swaps the values.
     */
    private AHCData(Parcel in) {
        resultCd = in.readString();
        resultMsg = in.readString();
    }

    @Override
    public String getResultCd() {
        return resultCd;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    @Override
    public String toString() {
        return "AHCData{" +
                "resultCd='" + resultCd + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCd);
        dest.writeString(resultMsg);
    }

    public static final Creator<AHCData> CREATOR = new Creator<AHCData>() {
        @Override
        public AHCData createFromParcel(Parcel in) {
            return new AHCData(in);
        }

        @Override
        public AHCData[] newArray(int size) {
            return new AHCData[size];
        }
    };
}
