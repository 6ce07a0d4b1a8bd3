/*
 * Signals lost connectivity with a fixed user-facing message and no cause.
 */
package app.network

class NoInternetException : Exception("Please check your internet connection!")
