/*
 * Appends the four given strings to the list in argument order, nulls included.
 */
package scan;

import java.util.ArrayList;

public final class ListUtils {
    public static void addAllStrings(ArrayList arrayList, String str, String str2, String str3, String str4) {
        arrayList.add(str);
        arrayList.add(str2);
        arrayList.add(str3);
        arrayList.add(str4);
    }
}
