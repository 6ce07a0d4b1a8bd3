/*
 * Descending comparator that swaps the arguments to compareTo. Its reversed method returns
 * NaturalOrder.
 */
package app.util.order

import java.util.Comparator

object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(o1: Comparable<Any>, o2: Comparable<Any>) = o2.compareTo(o1)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
