/*
 * Holds a latitude and longitude converted into grid identifiers by LocationUtils, and writes them
 * as sch:gridUuids.
 */
package com.callator.mobile.common;

import java.util.Locale;

public class GridUuids implements XmlSerializable{
	private String gridUuid1 = null;
	private String gridUuid2 = null;
	
	@Override
	public String toXml(String indent) {
		// An id that was never set is still written, as an empty element.
		return indent + "<sch:gridUuids>\n" +
		       indent + "   " + SoapRequest.xmlElement("sch", "gridUuid1", gridUuid1) +
		       indent + "   " + SoapRequest.xmlElement("sch", "gridUuid2", gridUuid2) +
		       indent + "</sch:gridUuids>\n";
	}
	
	
	public void setGridUuid2(double longitude) {
		// %s gives the Double.toString form, so 48.1 becomes "48.1"; that string goes to
		// formatLongitude, which calls IdentifierUtils.createIdentifier with "lon".
		String longitudeAsString = String.format(Locale.US, "%s", longitude);
		this.gridUuid2 = LocationUtils.formatLongitude(longitudeAsString);
	}
	
	
	public void setGridUuid1(double latitude) {
		String latitudeAsString = String.format(Locale.US, "%s", latitude);
		this.gridUuid1 = LocationUtils.formatLatitude(latitudeAsString);
	}	
	
}
