/*
 * Holds an ImageScanData that Gson maps from RESPONSE_DATA, kept with the inherited result code
 * and message. It can be passed through an Android Parcel.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.ImageScanData;

public class SetImageUploadResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public ImageScanData imageScanData;

    public SetImageUploadResponse(Parcel in) {
        super(in);
        // Uses ImageScanData's class loader to find its creator, and reads after the parent's two
        // strings to mirror writeToParcel. A null value round-trips as null.
        imageScanData = in.readParcelable(ImageScanData.class.getClassLoader());
    }

    public ImageScanData getImageScanData() {
        return imageScanData;
    }

    public void setImageScanData(ImageScanData imageScanData) {
        this.imageScanData = imageScanData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written last, so that its position matches the read in the Parcel constructor.
        dest.writeParcelable(imageScanData, flags);
    }

    public static final Creator<SetImageUploadResponse> CREATOR = new Creator<SetImageUploadResponse>() {
        @Override
        public SetImageUploadResponse createFromParcel(Parcel in) {
            return new SetImageUploadResponse(in);
        }

        @Override
        public SetImageUploadResponse[] newArray(int size) {
            return new SetImageUploadResponse[size];
        }
    };


    /**
     * Shows only the scan data object.
     */
    @Override
    public String toString() {
        return "SetImageUploadResponse{" +
                "imageScanData=" + imageScanData +
                '}';
    }
}
