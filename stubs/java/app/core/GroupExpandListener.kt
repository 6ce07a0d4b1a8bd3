// Stand-in for kotlinx-coroutines' Delay as the coroutines copy app.ui.LooperBase (HandlerDispatcher,
// no caller) implements it: the smallest type that compiles.
package app.core

interface GroupExpandListener
