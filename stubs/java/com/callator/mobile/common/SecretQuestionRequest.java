// Stand-in for the call-ads SDK's SecretQuestionRequest (SDK core, not in the tree): the profile's preferences element; this
// slice sets no secret question, so it is written empty.
package com.callator.mobile.common;

public class SecretQuestionRequest implements XmlSerializable {
    @Override
    public String toXml(String indent) {
        return indent + "<subsch:preferences/>\n";
    }
}
