// Stand-in for the call-ads SDK's CommonRequestDetails (SDK core, not in the tree): the common <com:header> of a request,
// carrying the client version and the ids the host application supplies.
package com.callator.mobile.common;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.HostApplication;
import java.util.Map;

public class CommonRequestDetails implements XmlSerializable {
    @Override
    public String toXml(String indent) {
        StringBuilder sb = new StringBuilder();
        sb.append(indent).append("<com:header>\n");
        sb.append(indent).append("   ").append(SoapRequest.xmlElement("com", "clientVersion", CallatorService.SDK_VERSION));
        HostApplication host = CallatorService.getHostApplication();
        if (host != null) {
            for (Map.Entry<String, String> e : host.onSupplyClientIds().entrySet()) {
                sb.append(indent).append("   <com:clientId type=\"").append(XmlText.escape(e.getKey())).append("\">")
                        .append(XmlText.escape(e.getValue())).append("</com:clientId>\n");
            }
        }
        sb.append(indent).append("</com:header>\n");
        return sb.toString();
    }
}
