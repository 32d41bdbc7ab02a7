package com.norverix.mo.fashionmall.Enum;

/**
 * The app's platform, with the device-type code the servers know it by.
 */
public enum AppEnum {
    Android("A");

    public String deviceType;

    AppEnum(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
