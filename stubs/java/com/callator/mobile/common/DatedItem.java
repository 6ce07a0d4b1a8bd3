// Stand-in for the call-ads SDK's DatedItem (SDK core, not in the tree).
package com.callator.mobile.common;

import java.util.Date;

public interface DatedItem {
    Date getDate();
}
