// Stand-in for kotlinx-coroutines' CoroutineDispatcher as the coroutines copy app.ui.LooperBase
// (HandlerDispatcher, no caller) extends it: the smallest type that compiles.
package app.core

abstract class ActionBase
