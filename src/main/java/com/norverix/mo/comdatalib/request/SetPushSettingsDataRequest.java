/*
 * Holds device type, device id, token, pushYn and mbrNo, passed to the constructor in that order.
 * Every field is public and can be reassigned afterward.
 */
package com.norverix.mo.comdatalib.request;

public class SetPushSettingsDataRequest extends ComRequest {

    public String deviceType;
    public String deviceId;
    public String token;
    public String pushYn;
    public String mbrNo;

    public SetPushSettingsDataRequest(String deviceType, String deviceId, String token, String pushYn, String mbrNo) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.token = token;
        this.pushYn = pushYn;
        this.mbrNo = mbrNo;
    }

}
