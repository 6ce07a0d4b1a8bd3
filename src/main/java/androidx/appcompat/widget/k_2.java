/*
 * Holds one of two unrelated shapes, chosen by which constructor is called. The int constructor
 * leaves every field at its default, while the field-and-coefficients constructor fills field and
 * a trimmed copy of the coefficients.
 */
package androidx.appcompat.widget;

import app.math.GaloisField;
import java.util.ArrayList;
import java.util.List;

/**
 * A class merged under this name by the shrinker; each constructor makes one kind:
 * - k_2(int): an analytics event property (push/AnalyticsManager, push/util/MiscUtilsKt):
 *   u = property name, v = its values;
 * - k_2(GaloisField, int[]): a polynomial over the field of app.math.GaloisField (ZXing's
 *   ModulusPoly), coefficients from the highest degree down, leading zeros dropped.
 */
public final class k_2 {
    public String u;
    public List<String> v = new ArrayList<>();

    public GaloisField field;
    public int[] coefficients;

    /**
     * The argument is ignored: u stays null, v stays an empty list, and field and coefficients
     * stay null.
     */
    public k_2(int kind) {
    }

    public k_2(GaloisField field, int[] coefficients) {
        // An empty array has no terms at all, so it is rejected before any trimming.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int firstNonZero = 0;
        // Stops one short of the end, so an all-zero input keeps a single 0. For example,
        // [0,0,3,1] keeps [3,1] and [0,0,0] keeps [0]. The caller's array is copied, never kept.
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        this.coefficients = new int[coefficients.length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
    }
}
