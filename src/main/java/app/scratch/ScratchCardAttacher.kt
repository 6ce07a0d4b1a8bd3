package app.scratch

/**
 * Holds the card so adding its scratch card can run whenever this Runnable executes.
 */
class ScratchCardAttacher(val card: RequestState) : Runnable {

    // Adds the scratch card view to its container.
    override fun run() {
        card.addView(card.scratchCard)
    }

}
