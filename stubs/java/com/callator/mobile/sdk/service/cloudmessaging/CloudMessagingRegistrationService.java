// Stand-in for the call-ads SDK's CloudMessagingRegistrationService (SDK core, not in the tree): registers the stored push
// token of a registered subscriber with the ad server, once.
package com.callator.mobile.sdk.service.cloudmessaging;

import android.content.Context;
import android.text.TextUtils;
import com.callator.mobile.common.CommonRequestDetails;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.service.AbstractSoapService;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

public class CloudMessagingRegistrationService {
    public static final String STATE_PENDING = "pending";
    public static final String STATE_REGISTERED = "registered";

    public static void finalizeRegistrationIfNeeded(Context context, AdSystemSettingsDao dao) {
        final String token = dao.getCloudMessagingToken();
        final String subscriberId;
        try {
            subscriberId = new SubscriberSettingsDao().getSubscriberId();
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(subscriberId) || STATE_REGISTERED.equals(dao.getCloudMessagingRegistrationState())) {
            return;
        }
        SoapRequest request = new SoapRequest() {
            @Override
            public String toXml(String indent) {
                return "<subsch:registerPushTokenRequest>\n" + new CommonRequestDetails().toXml("   ")
                        + "   " + xmlElement("com", "subscriberId", subscriberId)
                        + "   " + xmlElement("subsch", "pushToken", token) + "</subsch:registerPushTokenRequest>\n";
            }

            @Override
            public BaseSoapResponse createResponse() {
                return new BaseSoapResponse();
            }

            @Override
            public CommonMessageHandler createHandler(BaseSoapResponse response) {
                return new CommonMessageHandler(response);
            }
        };
        BaseSoapResponse response = new AbstractSoapService(context) { }.execute(new SoapEnvelope<>(request));
        if (AbstractSoapService.isSuccessCode(response)) dao.setCloudMessagingRegistrationState(STATE_REGISTERED);
    }
}
