/*
 * Comparator that orders values ascending by their own compareTo. Its reversed method returns the
 * ReverseOrder singleton rather than a wrapper.
 */
package app.util.order

import java.util.Comparator

object NaturalOrder : Comparator<Comparable<Any>> {

    override fun compare(o1: Comparable<Any>, o2: Comparable<Any>) = o1.compareTo(o2)

    /**
     * natural 의 역순
     *
     * @return [ReverseOrder]
     */
    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrder
    }
}
