/*
 * Request carrying a device id and mbrNo. Its public deviceType starts as "O" and can still be
 * reassigned after construction.
 */
package com.norverix.mo.comdatalib.request;

public class GetPublicSecretKeyRequest extends ComRequest {

    public String deviceType = "O";
    public String deviceId;
    public String mbrNo;

    public GetPublicSecretKeyRequest(String deviceId, String mbrNo) {
        this.deviceId = deviceId;
        this.mbrNo = mbrNo;
    }

}
