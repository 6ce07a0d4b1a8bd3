/*
 * Declares an abstract EventSource subtype that adds no members of its own.
 */
package androidx.lifecycle

import events.EventSource

/**
 * Concrete subclasses must implement whatever EventSource leaves abstract.
 */
abstract class k_2 : EventSource
