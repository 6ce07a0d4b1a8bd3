// Stand-in for the library interface that the merged class androidx.lifecycle.k_2 (no caller)
// implements, known only by this name: the smallest type that compiles.
package events

interface EventSource
