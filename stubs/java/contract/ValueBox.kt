// Stand-in for the library interface that contract.Holder (no caller) extends, known only by this
// name: the smallest type that compiles.
package contract

interface ValueBox<T>
