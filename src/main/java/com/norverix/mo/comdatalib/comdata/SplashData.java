/*
 * Holds three strings, imageUrl, animation and logoColor, and passes them between Android
 * components in a Parcel.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashData implements Parcelable {

    public String imageUrl;     /* 이미지파일 URL */
    public String animation;     /* 애니메이션 */
    public String logoColor;    /* 로고컬러 */

    /**
     * Reads imageUrl, animation, logoColor in the order writeToParcel writes them; reordering
     * either side shifts values into the wrong fields. Public, so callers may build one straight
     * from a Parcel.
     */
    public SplashData(Parcel in) {
        imageUrl = in.readString();
        animation = in.readString();
        logoColor = in.readString();
    }

    public String getAnimation() {
        return animation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoColor() {
        return logoColor;
    }

    @Override
    public String toString() {
        return "SplashData{" +
                ", imageUrl='" + imageUrl + '\'' +
                ", animation='" + animation + '\'' +
                ", logoColor='" + logoColor + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(animation);
        dest.writeString(logoColor);
    }

    /**
     * Rebuilds instances and arrays of SplashData when Android unparcels them.
     */
    public static final Creator<SplashData> CREATOR = new Creator<SplashData>() {
        @Override
        public SplashData createFromParcel(Parcel in) {
            return new SplashData(in);
        }

        @Override
        public SplashData[] newArray(int size) {
            return new SplashData[size];
        }
    };
}
