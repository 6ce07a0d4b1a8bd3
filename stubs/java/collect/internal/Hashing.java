package collect.internal;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's Hashing.smear, which spreads a hash code over the table's low bits. */
final class Hashing {
    private Hashing() {
    }

    static int mix(int hashCode) {
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
