/*
 * Declares a yes-or-no test on an integer position.
 */
package app.bottombar

internal interface PositionPredicate {
    fun test(position: Int): Boolean
}
