// Stand-in for the listener type of AnimatorUpdateDispatcher's layout kind (no class builds that
// kind): the smallest type that compiles.
package app.animation

interface ViewUpdateListener
