/*
 * Version information for the app, with download link, message, force-update flag and OS type, as
 * a ComResponse that can travel in a Parcel. All five values are Strings, nulls included, and
 * writeToParcel and the Parcel constructor must keep the same order for them.
 */
package com.norverix.mo.comdatalib.comdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.norverix.mo.comdatalib.response.ComResponse;

public class AppVersionData extends ComResponse implements Parcelable {
    public String version;         /* 버전 */
    public String downloadUrl;     /* 다운로드 URL */
    public String message;         /* 메시지 */
    /**
     * Held as text, not a boolean, so callers compare the string themselves.
     */
    public String isForceUpdate;   /* 강제업데이트 필요여부 */
    public String osType;          /* OS타입 */

    /**
     * Reads version, downloadUrl, message, isForceUpdate, osType in exactly the order written in
     * writeToParcel; a new field must go at the same position in both.
     */
    private AppVersionData(Parcel in) {
        version = in.readString();
        downloadUrl = in.readString();
        message = in.readString();
        isForceUpdate = in.readString();
        osType = in.readString();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public String getOsType() {
        return osType;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "AppVersionData{" +
                ", version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", message='" + message + '\'' +
                ", isForceUpdate='" + isForceUpdate + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(downloadUrl);
        dest.writeString(message);
        dest.writeString(isForceUpdate);
        dest.writeString(osType);
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<AppVersionData> CREATOR = new Creator<AppVersionData>() {
        @Override
        public AppVersionData createFromParcel(Parcel in) {
            return new AppVersionData(in);
        }

        @Override
        public AppVersionData[] newArray(int size) {
            return new AppVersionData[size];
        }
    };
}
