/*
 * Turns an AdLog record into an sch:adLog XML fragment. The constructor copies the ids, the
 * duration and the flags, and formats each non-null date as a UTC timestamp string. It also wraps
 * the flag and hot-key values in XmlText. toXml then writes everything through the SoapRequest
 * helpers. The three dates become optional child elements, while every other child element is
 * always written.
 */
package com.callator.mobile.common;

import com.callator.mobile.model.AdLog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdLogXml implements XmlSerializable {

    private Long campaignId = null;
    private Long adId = null;
    private String dateOfView;
    private String dateOfAction;
    private String dateOfSave;
    private Long adViewDuration;
    private XmlText adSaved = new XmlText();
    private XmlText adShared = new XmlText();
    /**
     * Nothing in the constructor changes this value, so the expired element is always written as
     * false.
     */
    private String expired = String.valueOf(false);
    private XmlText hotKey = new XmlText();
    private XmlText hotKeyData = new XmlText();

    public AdLogXml (AdLog adLog) {
        campaignId = adLog.getCampaignId();
        adId = adLog.getAdId();
        if (adLog.getDateOfView() != null) {
            dateOfView = formatUtcTimestamp(adLog.getDateOfView());   
        }
        if (adLog.getDateOfAction() != null) {
            dateOfAction = formatUtcTimestamp(adLog.getDateOfAction());           
        }
        if (adLog.getDateOfSave() != null) {
            dateOfSave = formatUtcTimestamp(adLog.getDateOfSave());   
        }     
        adViewDuration = adLog.getAdViewDuration();
        // Wrapping the value in XmlText means toXmlValue writes getText() rather than passing a
        // String through XmlText.escape.
        adSaved = new XmlText(String.valueOf(adLog.isAdSaved()));
        adShared = new XmlText(String.valueOf(adLog.isAdShared()));
        // When the hot key is null, the field keeps its default XmlText, so the hotKey element is
        // still written.
        if (adLog.getHotKey() != null) {
            hotKey = new XmlText(adLog.getHotKey());
        }
        if (adLog.getHotKeyData() != null) {
            hotKeyData = new XmlText(adLog.getHotKeyData());
        }
    }

    /**
     * Format a date as a UTC timestamp.
     * @param dateValue the date to format
     * @return the formatted timestamp
     */
    private String formatUtcTimestamp(Date dateValue) {
        // The calendar carries the UTC zone into StringHelper.formatTimestamp.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(dateValue);
        return StringHelper.formatTimestamp(calendar);
    }
    
    @Override
    public String toXml(String indent) {
        StringBuilder xml = new StringBuilder();
        xml.append(indent);
        // The ids are written as attributes, and a null id gives an empty value such as adId="".
        xml.append("<sch:adLog adId=\"").append(SoapRequest.toXmlValue(adId)).append("\"");
        xml.append(" campaignId=\"").append(SoapRequest.toXmlValue(campaignId)).append("\"");
        xml.append(">\n");
        // ifPresent adds the indentation only when the date is set, matching xmlElementOrSkip with
        // required false, which returns "" for null; a missing date therefore leaves no blank
        // indented line.
        xml.append(SoapRequest.ifPresent(indent + "   ", dateOfView)).append(SoapRequest.xmlElementOrSkip("sch", "dateOfView", dateOfView, false));
        xml.append(SoapRequest.ifPresent(indent + "   ", dateOfAction)).append(SoapRequest.xmlElementOrSkip("sch", "dateOfAction", dateOfAction, false));
        xml.append(SoapRequest.ifPresent(indent + "   ", dateOfSave)).append(SoapRequest.xmlElementOrSkip("sch", "dateOfSave", dateOfSave, false));
        // xmlElement always writes the element, and a null duration gives
        // <sch:adViewDuration></sch:adViewDuration>.
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "adViewDuration", adViewDuration));
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "adSaved", adSaved));
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "adShared", adShared));
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "expired", expired));
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "hotKey", hotKey));
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("sch", "hotKeyData", hotKeyData));
        xml.append(indent).append("</sch:adLog>\n");
        
        return xml.toString();
    }    
}
