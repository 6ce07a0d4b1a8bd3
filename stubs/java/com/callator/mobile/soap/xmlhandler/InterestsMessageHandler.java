// Stand-in for the call-ads SDK's InterestsMessageHandler (SDK core, not in the tree): <interest id>name</interest> items.
package com.callator.mobile.soap.xmlhandler;

import com.callator.mobile.common.NamedObjectsResponse;
import com.callator.mobile.soap.response.BaseSoapResponse;

public class InterestsMessageHandler extends ListMessageHandler {
    public InterestsMessageHandler(BaseSoapResponse response) {
        super("interest", (NamedObjectsResponse) response);
    }
}
