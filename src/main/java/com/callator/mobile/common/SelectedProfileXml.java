/*
 * Collects a subscriber's chosen profile values and writes them as subsch:selectedProfile.
 * Attributes arrive as NamedObjects and become AttributeXml children. Interests are plain ids, and
 * status, state, city and post code are set one by one. The SoapRequest helpers handle the
 * rendering.
 */
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.sdk.model.ProfileStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * <subsch:selectedProfile>
 *   <subsch:profileStatus>
 *   <subsch:selectedAttributes>
 *      <subsch:attribute type="{AttributeName}">
 *   <subsch:interests>
 *      <subsch:interest>
 *   <subsch:state>
 *   <subsch:city>
 *   <subsch:postCode>
 * </subsch:selectedProfile>
 */
public class SelectedProfileXml implements XmlSerializable {
    /**
     * Defaults to 0 until setProfileStatus copies ProfileStatus.getStatus(); a null argument there
     * throws NullPointerException.
     */
    private int profileStatus ;
    private ArrayList<AttributeXml> attributes = new ArrayList<AttributeXml>();
    private ArrayList<Long> interests = new ArrayList<Long>();
    /**
     * Because state is a primitive, it defaults to 0 and is always written, and setState(null)
     * keeps the previous value.
     */
    private long state;
    /**
     * Because city is a Long, null means the city element is left out.
     */
    private Long city;
    private String postCode;
    
    public SelectedProfileXml() {}

    @Override
    public String toXml(String indent) {
        StringBuilder xml = new StringBuilder();
        xml.append(indent).append("<subsch:selectedProfile>\n");
        
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("subsch", "profileStatus", profileStatus));
        
        // Lists are required, so an empty list gives <subsch:selectedAttributes/>. Attributes
        // render through their own toXml, and each interest id goes through toString, so [3, 9]
        // gives two subsch:interest elements.
        xml.append(SoapRequest.xmlList("subsch", "selectedAttributes", "subsch", "attribute", attributes, indent + "   "));
        xml.append(SoapRequest.xmlList("subsch", "interests", "subsch", "interest", interests, indent + "   "));
        
        xml.append(indent).append("   ").append(SoapRequest.xmlElement("subsch", "state", state));
        
        // City and post code are optional: a null value leaves neither the element nor its
        // indentation.
        xml.append(SoapRequest.ifPresent(indent + "   ", city)).append(SoapRequest.xmlElementOrSkip("subsch", "city", city, false));
        xml.append(SoapRequest.ifPresent(indent + "   ", postCode)).append(SoapRequest.xmlElementOrSkip("subsch", "postCode", postCode, false));
        
        xml.append(indent).append("</subsch:selectedProfile>\n");
        
        return xml.toString();
    }

    /**
     * Appends to the existing interests, so repeated calls accumulate ids and keep duplicates; a
     * null list throws NullPointerException.
     */
    public void addInterests(List<Long> interests) {
        for (Long interest : interests) {
            this.interests.add(interest);
        }
    }

    public void setState(Long state) {
        if (state != null) {
            this.state = state.longValue();
        }
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setProfileStatus(ProfileStatus profileStatus) {
        this.profileStatus = profileStatus.getStatus();
    }

    /**
     * Each NamedObject is wrapped at once, so later changes to the name or id are not seen.
     */
    public void addAttributes(List<NamedObject> attributes) {
        for (NamedObject attribute : attributes) {
            this.attributes.add(new AttributeXml(attribute));
        }
    }

    public void setCity(Long city) {
        this.city = city;
    }
}
