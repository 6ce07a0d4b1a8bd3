// Stand-in for the call-ads SDK's ConfigValues (SDK core, not in the tree): name/value metadata of a response.
package com.callator.mobile.common;

import java.util.LinkedHashMap;

public class ConfigValues extends LinkedHashMap<String, String> {
}
