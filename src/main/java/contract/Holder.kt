/*
 * Declares Holder as a ValueBox subtype that adds no members of its own.
 */
package contract

interface Holder<T>: ValueBox<T> {

}
