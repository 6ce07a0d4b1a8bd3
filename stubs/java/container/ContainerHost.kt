// Stand-in for the unknown host type behind AnimatorUpdateDispatcher's layout kind
// (container.ContainerHost and its UpdateListener; no class builds that kind): the smallest types
// that compile, with the members the dispatcher reads.
package container

import android.view.View
import app.animation.ViewUpdateListener

class ContainerHost(@JvmField val containerView: View) {
    open class UpdateListener(@JvmField val host: ContainerHost) : ViewUpdateListener
}
