/*
 * Holds the styleable attribute id array for the sliding layout.
 */
package viewpager;

public final class Attrs {
    public static final int[] SlidingLayout = {16842948, 16842964, 2130968761, 2130969011, 2130969440, 2130969497,
            2130969608, 2130969690, 2130969691};
}
