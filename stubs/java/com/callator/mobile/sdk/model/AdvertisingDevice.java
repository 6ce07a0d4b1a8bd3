// Stand-in for the call-ads SDK's AdvertisingDevice model (SDK core, not in the tree): what a registration tells of the device.
package com.callator.mobile.sdk.model;

import com.callator.mobile.model.AdvertisingInfo;

public class AdvertisingDevice {
    private AdvertisingInfo advertisingInfo;
    private String clientVersion, uuid3, uuid4, deviceBrand, deviceModel;
    private int deviceHeight, deviceWidth;

    public AdvertisingInfo getAdvertisingInfo() { return advertisingInfo; }
    public void setAdvertisingInfo(AdvertisingInfo i) { this.advertisingInfo = i; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String v) { this.clientVersion = v; }
    public String getUuid3() { return uuid3; }
    public void setUuid3(String v) { this.uuid3 = v; }
    public String getUuid4() { return uuid4; }
    public void setUuid4(String v) { this.uuid4 = v; }
    public String getDeviceBrand() { return deviceBrand; }
    public void setDeviceBrand(String v) { this.deviceBrand = v; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String v) { this.deviceModel = v; }
    public int getDeviceHeight() { return deviceHeight; }
    public void setDeviceHeight(int v) { this.deviceHeight = v; }
    public int getDeviceWidth() { return deviceWidth; }
    public void setDeviceWidth(int v) { this.deviceWidth = v; }
}
