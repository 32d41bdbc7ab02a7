/*
 * Carries one string, secretKey, between Android components as a Parcelable.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicSecretKey implements Parcelable {
    public String secretKey;

    /**
     * Public, unlike most Parcel constructors here, so code outside CREATOR can also build one
     * straight from a Parcel positioned at this string.
     */
    public PublicSecretKey(Parcel in) {
        secretKey = in.readString();
    }

    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String toString() {
        return "PublicSecretKey{" +
                "secretKey='" + secretKey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secretKey);
    }

    /**
     * Rebuilds the key from a Parcel through the public constructor.
     */
    public static final Creator<PublicSecretKey> CREATOR = new Creator<PublicSecretKey>() {
        @Override
        public PublicSecretKey createFromParcel(Parcel in) {
            return new PublicSecretKey(in);
        }

        @Override
        public PublicSecretKey[] newArray(int size) {
            return new PublicSecretKey[size];
        }
    };
}
