// Stand-in for the call-ads SDK's XmlSerializable (SDK core, not in the tree): a part of a SOAP body.
package com.callator.mobile.common;

public interface XmlSerializable {
    String toXml(String indent);
}
