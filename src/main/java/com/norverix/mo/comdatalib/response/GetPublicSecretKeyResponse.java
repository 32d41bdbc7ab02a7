/*
 * Holds the PublicSecretKey object that Gson reads from RESPONSE_DATA, plus the inherited result
 * code and message, and can be passed through an Android Parcel. Serialization writes the parent's
 * two strings and then the key object, and the Parcel constructor reads them in the same order.
 */
package com.norverix.mo.comdatalib.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norverix.mo.comdatalib.comdata.PublicSecretKey;

public class GetPublicSecretKeyResponse extends ComResponse implements Parcelable {

    @SerializedName("RESPONSE_DATA")
    public PublicSecretKey publicSecretKey;

    /**
     * This is the only constructor. Because Gson finds no no-argument constructor, it allocates
     * instances without calling any constructor and sets the fields directly.
     */
    public GetPublicSecretKeyResponse(Parcel in) {
        super(in);
        publicSecretKey = in.readParcelable(GetPublicSecretKeyResponse.class.getClassLoader());
    }

    public PublicSecretKey getPublicSecretKey() {
        return publicSecretKey;
    }

    public void setPublicSecretKey(PublicSecretKey publicSecretKey) {
        this.publicSecretKey = publicSecretKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(publicSecretKey, flags);
    }

    public static final Creator<GetPublicSecretKeyResponse> CREATOR = new Creator<GetPublicSecretKeyResponse>() {
        @Override
        public GetPublicSecretKeyResponse createFromParcel(Parcel in) {
            return new GetPublicSecretKeyResponse(in);
        }

        @Override
        public GetPublicSecretKeyResponse[] newArray(int size) {
            return new GetPublicSecretKeyResponse[size];
        }
    };


    /**
     * Includes only the key object's toString, not the result code or message.
     */
    @Override
    public String toString() {
        return "GetPublicSecretKeyResponse{" +
                "publicSecretKey=" + publicSecretKey +
                '}';
    }
}
