// Stand-in for the call-ads SDK's ListMessageHandler (SDK core, not in the tree): <tag id="..">name</tag> items.
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.sdk.model.NamedObject;
import org.xml.sax.Attributes;

public class ListMessageHandler extends CommonMessageHandler {
    private final String tag;

    public ListMessageHandler(String tag, NamedObjectsResponse response) {
        super(response);
        this.tag = tag;
    }

    @Override
    protected void element(String name, String value, Attributes atts) {
        if (name.equals(tag)) ((NamedObjectsResponse) response).getNamedObjects().add(new NamedObject(Long.valueOf(atts.getValue("id")), value));
    }
}
