// Stand-in for the call-ads SDK's BaseHolder (SDK core, not in the tree): base of its Gson models.
package com.callator.mobile.common;

public class BaseHolder {
}
