package app.action

/**
 * Used as the listener for the overlay created in ShowTutorialAction.
 */
class TutorialListener : dd.d_2.l_2() {
    override fun a(view: dd.d_2) {
        view.c(true)
        view.c(true)
    }
}
