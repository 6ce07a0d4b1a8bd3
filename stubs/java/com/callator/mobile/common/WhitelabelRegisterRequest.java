// Stand-in for the call-ads SDK's WhitelabelRegisterRequest (SDK core, not in the tree): registers a device, with or
// without an MSISDN; the reply is a list of values (subscriber id first).
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.AdvertisingDevice;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

public class WhitelabelRegisterRequest extends SoapRequest {
    private final AdvertisingDevice device;
    private final String msisdn;
    private String language;

    public WhitelabelRegisterRequest(AdvertisingDevice device) {
        this(device, null);
    }

    public WhitelabelRegisterRequest(AdvertisingDevice device, String msisdn) {
        this.device = device;
        this.msisdn = msisdn;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toXml(String indent) {
        StringBuilder sb = new StringBuilder("<subsch:whitelabelRegisterRequest>\n");
        sb.append(new CommonRequestDetails().toXml("   "));
        sb.append("   ").append(xmlElementOrSkip("subsch", "msisdn", msisdn, false));
        sb.append("   ").append(xmlElement("com", "language", language));
        sb.append("   ").append(xmlElement("subsch", "deviceAdvertisingUUID", device.getAdvertisingInfo().getId()));
        sb.append("   ").append(xmlElement("subsch", "clientVersion", device.getClientVersion()));
        sb.append("   ").append(xmlElement("subsch", "UUID3", device.getUuid3()));
        sb.append("   ").append(xmlElement("subsch", "UUID4", device.getUuid4()));
        sb.append("   ").append(xmlElement("subsch", "deviceBrand", device.getDeviceBrand()));
        sb.append("   ").append(xmlElement("subsch", "deviceModel", device.getDeviceModel()));
        sb.append("   ").append(xmlElement("subsch", "deviceHeight", device.getDeviceHeight()));
        sb.append("   ").append(xmlElement("subsch", "deviceWidth", device.getDeviceWidth()));
        return sb.append("</subsch:whitelabelRegisterRequest>\n").toString();
    }

    @Override
    public BaseSoapResponse createResponse() {
        return new ValuesSoapResponse();
    }

    @Override
    public CommonMessageHandler createHandler(BaseSoapResponse response) {
        return new CommonMessageHandler(response);
    }
}
