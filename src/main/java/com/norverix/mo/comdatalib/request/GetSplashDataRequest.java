/*
 * Holds a device type and a resolution code, passed to the constructor in that order.
 */
package com.norverix.mo.comdatalib.request;

public class GetSplashDataRequest extends ComRequest {

    public String deviceType;
    public String resolutionCode;

    public GetSplashDataRequest(String deviceType, String resolutionCode){
        this.deviceType = deviceType;
        this.resolutionCode = resolutionCode;
    }
}
