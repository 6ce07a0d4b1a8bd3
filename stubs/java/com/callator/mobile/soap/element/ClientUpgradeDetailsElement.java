// Stand-in for the call-ads SDK's ClientUpgradeDetailsElement (SDK core, not in the tree): upgrade advice of a response.
package com.callator.mobile.soap.element;

public class ClientUpgradeDetailsElement {
    public String latestVersion;
}
