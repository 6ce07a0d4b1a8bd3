// Stand-in for the call-ads SDK's DataObject (SDK core, not in the tree): base of its data models.
package com.callator.mobile.sdk.model;

public class DataObject implements java.io.Serializable {
}
