package com.callator.mobile.common;

import com.callator.mobile.soap.response.BaseSoapResponse;
import com.callator.mobile.soap.xmlhandler.CommonMessageHandler;

import java.util.List;

public abstract class SoapRequest implements XmlSerializable {

    
    public abstract BaseSoapResponse createResponse();
    
    public abstract CommonMessageHandler createHandler (BaseSoapResponse response);


	/**
	 * If the object is an instance of a String escape the XML characters; an XmlText gives its text.
	 * @param value the value to convert
	 * @return the XML value, or an empty string for null
	 */
	public static String toXmlValue(Object value) {
		// The order matters. Strings are escaped, XmlText is passed through as getText() gives it,
		// other objects use toString(), and null becomes "".
		String stringValue;
		if (value instanceof String) {
			stringValue = XmlText.escape((String)value);
		}
		else if (value instanceof XmlText) {
			stringValue = ((XmlText)value).getText();
		}
		else if (value != null) {
			stringValue = value.toString();
		} else {
			stringValue = "";
		}
		
		return stringValue;
	}
	
	/**
	 * Add an element to the XML document
	 * @param namespace the prefix used before ":" in the element name
	 * @param elementName element name
	 * @param value element value
	 * @return the element
	 */
	public static String xmlElement(String namespace, String elementName, Object value) {
		return xmlElementOrSkip(namespace, elementName, value, true);
	}
	
	/**
	 * A null value gives an empty element "<p:n></p:n>" when required, and "" otherwise. The
	 * output has a trailing newline but no indent, which callers prepend.
	 */
	public static String xmlElementOrSkip(String namespace, String elementName, Object value, boolean required) {
		String element;
		
		if (value != null || required) {
			element = "<" + namespace + ":" + elementName + ">" + toXmlValue(value) + "</" + namespace + ":" + elementName + ">\n";
		} else {
			element = "";
		}
		
		return element;
	}
	
	public static String xmlList(String namespace, String elementName, String valueNamespace, String value, List list, String indent) {
		return xmlListOrSkip(namespace, elementName, valueNamespace, value, list, indent, true);
	}
	
	public static String xmlListOrSkip(String namespace, String elementName,
			String valueNamespace, String value, List list, String indent, boolean required) {
		String xml;
		
		// A null list counts as empty.
		boolean notEmpty = list != null && !list.isEmpty();
		
		// There are three outcomes: "" when empty and optional, a self-closing element when empty
		// and required, and a wrapper with items indented three more spaces otherwise.
		if (!notEmpty && !required) {
			xml = "";
		} else if (notEmpty) {
			StringBuilder sb = new StringBuilder();
			sb.append(indent).append("<").append(namespace).append(":").append(elementName).append(">\n");
			
			sb.append(xmlListItems(valueNamespace, value, list, indent + "   ")).append(indent).append("</").append(namespace).append(":").append(elementName).append(">\n");
			xml = sb.toString();
		} else {
			xml = indent + "<" + namespace + ":" + elementName + "/>\n";
		}
		
		return xml;
	}
	
	private static String xmlListItems(String namespace, String value, List list, String indent) {
		String xml = "";
		for (Object item : list) {
			// XmlSerializable items render themselves at the given indent. Other items are wrapped
			// as escaped strings, and a null item throws.
			if (item instanceof XmlSerializable) {
				xml += ((XmlSerializable)item).toXml(indent);
			} else {
				xml += indent + xmlElement(namespace, value, item.toString());	
			}
		}
		return xml;
	}

	/**
	 * Print a string only when object is not null.
	 * @param string the string to return
	 * @param object the object that must be non-null to return the string
	 * @return the string when the object is not null, an empty string otherwise 
	 */
	public static String ifPresent(String string, Object object) {
		// Lets callers drop an indent together with an element that xmlElementOrSkip skips.
		return object != null ? string : "";
	}	
}
