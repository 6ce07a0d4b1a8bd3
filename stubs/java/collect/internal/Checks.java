package collect.internal;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's ObjectArrays.checkElementNotNull. */
final class Checks {
    private Checks() {
    }

    static Object checkElementNotNull(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }
}
