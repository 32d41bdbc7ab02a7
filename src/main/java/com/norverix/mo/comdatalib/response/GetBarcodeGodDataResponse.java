/*
 * Response pairing the inherited result code and message with a BarcodeGodData that Gson reads
 * from RESPONSE_DATA. Parcel writes put the parent's strings first and the data object after them,
 * and the Parcel constructor reads them back in that order.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.BarcodeGodData;

public class GetBarcodeGodDataResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public BarcodeGodData barcodeGodData;

    public GetBarcodeGodDataResponse(Parcel in) {
        super(in);
        // Resolves the creator through BarcodeGodData's own class loader. A null value written
        // earlier is read back as null.
        barcodeGodData = in.readParcelable(BarcodeGodData.class.getClassLoader());
    }

    public BarcodeGodData getBarcodeGodData() {
        return barcodeGodData;
    }

    public void setBarcodeGodData(BarcodeGodData barcodeGodData) {
        this.barcodeGodData = barcodeGodData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(barcodeGodData, flags);
    }

    public static final Creator<GetBarcodeGodDataResponse> CREATOR = new Creator<GetBarcodeGodDataResponse>() {
        @Override
        public GetBarcodeGodDataResponse createFromParcel(Parcel in) {
            return new GetBarcodeGodDataResponse(in);
        }

        @Override
        public GetBarcodeGodDataResponse[] newArray(int size) {
            return new GetBarcodeGodDataResponse[size];
        }
    };


    /**
     * Prints only the data object, relying on BarcodeGodData's own toString. The result code and
     * message are left out.
     */
    @Override
    public String toString() {
        return "GetBarcodeGodDataResponse{" +
                "barcodeGodData=" + barcodeGodData +
                '}';
    }
}
