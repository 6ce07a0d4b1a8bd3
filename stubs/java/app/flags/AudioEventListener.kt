// Stand-in for an ExoPlayer internal (the audio renderer's event dispatcher, reached only by dead
// kind 0 of app.flags.FlagRunnable; its listener field is private in the real library).
// Smallest type that compiles; nothing in the app builds it.
package app.flags

interface AudioEventListener {
    fun onSkipSilenceEnabledChanged(enabled: Boolean)

    class Dispatcher(@JvmField val listener: AudioEventListener)
}
