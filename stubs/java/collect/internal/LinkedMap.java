package collect.internal;

import java.util.LinkedHashMap;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's insertion-ordered builder map (CompactLinkedHashMap). */
public class LinkedMap<K, V> extends LinkedHashMap<K, V> {
}
