/*
 * Dismisses the tutorial overlay when its target is tapped.
 */
package app.action

class TutorialListener : com.getkeepsafe.taptargetview.TapTargetView.Listener() {
    override fun onTargetClick(view: com.getkeepsafe.taptargetview.TapTargetView) {
        view.dismiss(true)
        view.dismiss(true)
    }
}
