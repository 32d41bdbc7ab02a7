/*
 * Holds device type, device id and token, passed to the constructor in that order, plus the
 * inherited cookie domain.
 */
package com.norverix.mo.comdatalib.request;

public class SetDeviceInfoRequest extends ComRequest {

    public String deviceType;
    public String deviceId;
    public String token;

    public SetDeviceInfoRequest(String deviceType, String deviceId, String token) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.token = token;
    }
}
