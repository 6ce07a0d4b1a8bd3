/*
 * A sealed base joining ActionBase with GroupExpandListener. It declares no members of its own.
 */
package app.ui

import app.core.ActionBase
import app.core.GroupExpandListener

sealed class LooperBase : ActionBase(), GroupExpandListener {
    
}
