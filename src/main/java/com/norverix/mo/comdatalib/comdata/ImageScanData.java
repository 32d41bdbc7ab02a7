/*
 * Holds a single string, imgFileUrl, as a ComResponse that can be passed between Android
 * components in a Parcel.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.norverix.mo.comdatalib.response.ComResponse;

public class ImageScanData extends ComResponse implements Parcelable {

    public String imgFileUrl;      /* 이미지 파일 URL */

    public String getImgFileUrl() {
        return imgFileUrl;
    }

    /**
     * Private, so the only way shown to build one is CREATOR reading a Parcel; it reads the one
     * string writeToParcel writes, and null stays null.
     */
    private ImageScanData(Parcel in) {
        imgFileUrl = in.readString();
    }

    @Override
    public String toString() {
        return "ImageScanData{" +
                "imgFileUrl='" + imgFileUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgFileUrl);
    }

    /**
     * Rebuilds instances and arrays of this type when Android unparcels them.
     */
    public static final Creator<ImageScanData> CREATOR = new Creator<ImageScanData>() {
        @Override
        public ImageScanData createFromParcel(Parcel in) {
            return new ImageScanData(in);
        }

        @Override
        public ImageScanData[] newArray(int size) {
            return new ImageScanData[size];
        }
    };
}
