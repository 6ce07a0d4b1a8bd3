// Stand-in for Kotlin's internal kotlin.sequences.ConstrainedOnceSequence, used by the stdlib copy
// sequence/SequencesKt.kt: a sequence that can be iterated only once.
package sequence

import java.util.concurrent.atomic.AtomicReference

class SingleUseSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
