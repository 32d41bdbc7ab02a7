/*
 * Plain holder for device type, device id and mbrNo, filled by the constructor in that order and
 * public for direct access.
 */
package com.norverix.mo.comdatalib.request;

public class GetPushSettingsDataRequest extends ComRequest {

    public String deviceType;
    public String deviceId;
    public String mbrNo;

    public GetPushSettingsDataRequest(String deviceType, String deviceId, String mbrNo) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.mbrNo = mbrNo;
    }
}
