// Stand-in for the call-ads SDK's ManifestMetaDataReader (SDK core, not in the tree): only created by this slice.
package com.callator.mobile.sdk.utils;

public class ManifestMetaDataReader {
}
