/*
 * Builds the body of a whitelabelActivationV2Request, made of a device timestamp, language,
 * activation code, advertising identifier and, when present, a list of discovered apps. The
 * constructor stamps the current time, and the setters fill in the other fields before toXml is
 * called. setActivationData turns two parallel string lists from a Bundle into DiscoveredApp
 * entries and skips the device's own identifier. Replies go to an ActivationMessageResponse filled
 * by an ActivationMessageHandler.
 */
package com.callator.mobile.soap.request;

import android.os.Bundle;

import com.callator.mobile.model.AdvertisingInfo;
import com.callator.mobile.common.DiscoveredApp;
import com.callator.mobile.common.StringHelper;
import com.callator.mobile.common.SoapRequest;
import com.callator.mobile.common.XmlText;
import com.callator.mobile.soap.response.ActivationMessageResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.ActivationMessageHandler;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;
import com.callator.mobile.utils.DeviceInfoUtils;
import com.callator.mobile.utils.IdentifierUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class WhitelabelActivationRequest extends SoapRequest {

	private XmlText activationCode = new XmlText();
	/**
	 * Null until setActivationData adds its first entry; entries pile up across calls because the
	 * vector is never cleared.
	 */
	private Vector<DiscoveredApp> discoveredApps;
	private XmlText deviceTimestamp;
	private XmlText language;
	/**
	 * Starts as an empty string, so the advertising element is written even when no valid
	 * advertising info was given.
	 */
	private String deviceAdvertisingUuid = "";

	public WhitelabelActivationRequest() {
		super();

		// Sets a default timestamp of construction time; setTimestamp can replace it later.
		setTimestamp(Calendar.getInstance());
	}

	/**
	 * Writes one discoveredApp element per entry, with UUID3 before gid; the caller must make sure
	 * discoveredApps is not null.
	 */
	private String buildDiscoveredApps() {
		String result = "";

		for(DiscoveredApp discoveredApp : discoveredApps) {
			result += "      <subsch:discoveredApp>\n         "
				+ xmlElement("subsch", "UUID3", discoveredApp.uuid3) + "         "
				+ xmlElement("subsch", "gid", discoveredApp.gid) +
		      	"      </subsch:discoveredApp>\n"
		      	;
		}

		return result;
	}

	@Override
	public String toXml(String spaces) {
		// The fields go out in a fixed order: timestamp, language, activation code, advertising
		// identifier, then the optional apps block.
		String result =
			"<subsch:whitelabelActivationV2Request>\n   "
			+ xmlElement("com", "deviceTimestamp", deviceTimestamp) + "   "
			+ xmlElement("com", "language", language) + "   "
			+ xmlElement("subsch", "activationCode", activationCode) + "   "
			+ xmlElement("subsch", "deviceAdvertisingUUID", deviceAdvertisingUuid);
	        // With no discovered apps, the discoveredApps wrapper is left out entirely instead of
	        // being written empty.
	        if (discoveredApps != null && !discoveredApps.isEmpty()) {
	        	result += "   <subsch:discoveredApps>\n"
	        		+ buildDiscoveredApps() + "   </subsch:discoveredApps>\n";
	        }
	        result += "</subsch:whitelabelActivationV2Request>\n";

	        return result;
	}

	public void setLanguage(String language) {
		this.language = new XmlText(language);
	}

	@Override
	public BaseSoapResponse createResponse() {
		return new ActivationMessageResponse();
	}

	@Override
	public CommonMessageHandler createHandler(BaseSoapResponse response) {
		return new ActivationMessageHandler(response);
	}

	/**
	 * Replaces the activation code each time, but only adds apps when the Bundle holds both the
	 * "i" and the "g" list. For example, i=[a,b,c] and g=[x,y,z], where b equals the device's own
	 * id, add two entries: (x, derived from a) and (z, derived from c).
	 */
	public void setActivationData(String activationCode, Bundle discovered) {
		this.activationCode = new XmlText(activationCode);

		if (discovered != null && discovered.containsKey("i") && discovered.containsKey("g")) {
			ArrayList<String> uuids2 = discovered.getStringArrayList("i");
			ArrayList<String> gids = discovered.getStringArrayList("g");

			// Entries pair up by index, so lists of different lengths are ignored completely and
			// no apps are added.
			if (uuids2.size() == gids.size()) {
				final String ownUuid3 = DeviceInfoUtils.getOwnUuid();
				for (int i = 0, size = uuids2.size(); i < size; ++i) {
					final String uuid2 = uuids2.get(i);
					// the device's own entry is not reported as a discovered app
					if (!ownUuid3.equals(uuid2)) {
						if (discoveredApps == null) {
							discoveredApps = new Vector<DiscoveredApp>();
						}
						// The raw value is compared with the device's own id, but the stored
						// identifier is the derived value.
						final String uuid3 = IdentifierUtils.derive("uuid3", uuid2);
						discoveredApps.add(new DiscoveredApp(gids.get(i), uuid3));
					}
				}
			}
		}
	}

	public void setAdvertisingInfo(AdvertisingInfo advertisingInfo) {
		// An invalid advertising info leaves the previous identifier in place; the argument must
		// not be null.
		if (advertisingInfo.isValid()) {
			deviceAdvertisingUuid = advertisingInfo.getId();
		}
	}

	public void setTimestamp(Calendar timestamp) {
		this.deviceTimestamp = new XmlText(StringHelper.formatTimestamp(timestamp));
	}
}
