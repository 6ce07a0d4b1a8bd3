package app.bus

/** A bus event the bottom sheet accepts without further handling. */
open class BusEvent
