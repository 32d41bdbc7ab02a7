/*
 * Holds device type, device id and mbrNo, using the same fields and constructor order as the push
 * settings request.
 */
package com.norverix.mo.comdatalib.request;

public class GetPushYnDataRequest extends ComRequest {

    public String deviceType;
    public String deviceId;
    public String mbrNo;

    public GetPushYnDataRequest(String deviceType, String deviceId, String mbrNo) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.mbrNo = mbrNo;
    }
}
