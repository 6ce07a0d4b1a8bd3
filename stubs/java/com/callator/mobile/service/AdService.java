// Stand-in for the call-ads SDK's AdService (SDK core, not in the tree): fetches the subscriber's ads from the ad server
// (getAdsRequest, sending the client state) and keeps them in the ads table.
package com.callator.mobile.service;

import android.content.Context;
import com.callator.mobile.common.ClientStateXml;
import com.callator.mobile.common.CommonRequestDetails;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.Ad;
import com.callator.mobile.soap.request.SoapEnvelope;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.utils.log.AppLog;
import java.util.ArrayList;
import java.util.List;
import org.xml.sax.Attributes;

public class AdService extends AbstractSoapService {
    private final AdsDao adsDao = new AdsDao();

    public AdService(Context context) {
        super(context);
    }

    public Ad getAdByLocalId(long localId) {
        return adsDao.get(localId);
    }

    /** Replaces the stored ads by the server's; force asks the server for new ones too. */
    public void refresh(final boolean force) {
        final List<Ad> stored = adsDao.getAll();
        final List<Ad> received = new ArrayList<>();
        final String subscriberId;
        try {
            subscriberId = settings.getSubscriberId();
        } catch (Exception e) {
            return;
        }
        SoapRequest request = new SoapRequest() {
            @Override
            public String toXml(String indent) {
                ClientStateXml state = new ClientStateXml();
                state.addCampaignIds(stored);
                return "<sch:getAdsRequest>\n" + new CommonRequestDetails().toXml("   ")
                        + "   " + xmlElement("com", "subscriberId", subscriberId)
                        + "   " + xmlElement("sch", "force", force) + state.toXml("   ") + "</sch:getAdsRequest>\n";
            }

            @Override
            public BaseSoapResponse createResponse() {
                return new BaseSoapResponse();
            }

            @Override
            public CommonMessageHandler createHandler(BaseSoapResponse response) {
                return new CommonMessageHandler(response) {
                    @Override
                    protected void element(String name, String value, Attributes atts) {
                        if (!name.equals("ad")) return;
                        Ad ad = new Ad();
                        ad.adId = Long.valueOf(atts.getValue("adId"));
                        ad.campaignId = Long.valueOf(atts.getValue("campaignId"));
                        ad.timeout = atts.getValue("timeout") == null ? null : Integer.valueOf(atts.getValue("timeout"));
                        ad.url = value;
                        received.add(ad);
                    }
                };
            }
        };
        BaseSoapResponse response = execute(new SoapEnvelope<>(request));
        if (!isSuccessCode(response)) {
            AppLog.warn("AdService", "Ads not refreshed: " + response.getHeader().getCode());
            return;
        }
        adsDao.delete(stored);
        for (Ad ad : received) adsDao.insert(ad);
    }
}
