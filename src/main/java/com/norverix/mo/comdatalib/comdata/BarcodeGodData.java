/*
 * Holds a single string, godDetailUrl, as a ComResponse that can be passed between Android
 * components in a Parcel.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.norverix.mo.comdatalib.response.ComResponse;

public class BarcodeGodData extends ComResponse implements Parcelable {

    public String godDetailUrl;

    /**
     * The parcel carries only godDetailUrl, so this single read mirrors the single write in
     * writeToParcel; a null value round-trips as null.
     */
    private BarcodeGodData(Parcel in) {
        godDetailUrl = in.readString();
    }

    public String getGodDetailUrl() {
        return godDetailUrl;
    }

    @Override
    public String toString() {
        return "BarcodeGodData{" +
                "godDetailUrl='" + godDetailUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(godDetailUrl);
    }

    /**
     * Entry point Android uses to rebuild instances from a Parcel, since the constructor itself is
     * private.
     */
    public static final Creator<BarcodeGodData> CREATOR = new Creator<BarcodeGodData>() {
        @Override
        public BarcodeGodData createFromParcel(Parcel in) {
            return new BarcodeGodData(in);
        }

        @Override
        public BarcodeGodData[] newArray(int size) {
            return new BarcodeGodData[size];
        }
    };
}
