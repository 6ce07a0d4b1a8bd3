/*
 * Writes a NamedObject as a subsch:attribute element, with the name in the type attribute and the
 * id as the text.
 */
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.NamedObject;

public class AttributeXml implements XmlSerializable {
    private String name;
    private Long id;

    public AttributeXml(NamedObject attribute) {
        this.name = attribute.getName();
        this.id = attribute.getId();
    }

    @Override
    public String toXml(String indent) {
        StringBuilder xml = new StringBuilder();
        xml.append(indent);
        // For example, name "Age" with id 7 gives <subsch:attribute
        // type="Age">7</subsch:attribute>. The name is escaped as a String, and a null name or id
        // gives empty text.
        xml.append("<subsch:attribute type=\"").append(SoapRequest.toXmlValue(name)).append("\">");
        xml.append(SoapRequest.toXmlValue(id));
        xml.append("</subsch:attribute>\n");
        
        return xml.toString();
    }
}
