// Stand-in for a type reached only by dead kind 18 of the R8-merged app.actions.TaskCallback
// (nothing in the app builds that kind). Smallest type that compiles.
package com.galsavik.poslite

class CardHost(@JvmField val cardItem: Item?) {
    class Item(@JvmField val card: Any?)
}
