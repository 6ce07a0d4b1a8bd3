/*
 * Wraps a ScratchCardLayout from the scratchcardlayout library, configures it from JSON, and runs
 * a configured action when scratching completes. applyProperties registers this node as the
 * scratch listener. It then builds the scratch cover as a LayerDrawable, with a fixed background
 * under a named drawable resource that may be tinted, and sets enabling, reveal percentage, brush
 * width and elevation. populate renders each object in "items" as a child. onScratchComplete
 * builds the "onScratchCompleteAction" action and runs it, and the scratched flag limits this to
 * one run per node.
 */
package app.card

import app.log.Timber

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import app.action.Action
import app.actions.MultiKindTaskHandler
import app.actions.ProviderDispatcher
import com.galsavik.poslite.R
import org.json.JSONObject
import push.util.isNotNull

/**
 * Registers itself on the dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout view in applyProperties and receives scratch callbacks through
 * dev.skymansandy.scratchcardlayout.listener.ScratchListener.
 */
class ScratchCardNode : ContainerElement<ViewGroup>, dev.skymansandy.scratchcardlayout.listener.ScratchListener {
    /**
     * Set on the first completion that has an action configured; later completions return early.
     */
    var scratched = false

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    override fun applyProperties() {
        super.applyProperties()

        // The drawable named by "setScratchDrawable" is looked up by name. getIdentifier returns 0
        // for an unknown name, and loading resource 0 throws Resources.NotFoundException. The card
        // calls below are skipped when the view is null, but the drawable lookup still runs.
        val card = view as dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout?

        if (card != null) {
            // Set Listener
            card.setScratchListener(this)
        }

        // Set Scratch Drawable
        val contents = androidx.core.content.res.ResourcesCompat.getDrawable(
            context.resources,
            context.resources.getIdentifier(
                config!!.optString(
                    "setScratchDrawable",
                    "new_default_banner"
                ), "drawable", context.packageName
            ),
            context.theme
        )

        // Color Filter.
        if (config!!.has("colorFilter") && contents != null) {
            // Tinting changes contents in place. If "colorFromBundle" is also set, its colour is
            // applied afterwards and wins.
            contents.setTint(Color.parseColor(config!!.optString("colorFilter", "#0057FF")))
        }

        // Color from Bundle.
        if (config!!.has("colorFromBundle")) {
            // The bundle's "apiAllData" string must hold a JSON object, and its "cardColor" must
            // be a colour that Color.parseColor accepts, or this block throws.
            val content = JSONObject(getActivityBundle(this).getString("apiAllData") ?: "")

            if (contents != null) {
                contents.setTint(Color.parseColor(content.optString("cardColor")))
            }
        }

        // Set Background Layer Drawable.
        val layers = arrayOf<Drawable?>(
            androidx.core.content.res.ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.map_consent_background,
                null
            ), contents
        )
        // map_consent_background is the bottom layer and contents is drawn over it. The layered
        // drawable is only installed when contents was found.
        val layerDrawable = LayerDrawable(layers)
        if (isNotNull(contents)) {
            card?.setScratchDrawable(layerDrawable)
        }

        // Set Scratch Enabled.
        card?.setScratchEnabled(config!!.optBoolean("setScratchEnabled", true))

        // Set Scratch Completed Percent.
        card?.setRevealFullAtPercent(config!!.optInt("revealFullAtPercent", 50))

        // Set Scratch Width.
        card?.setScratchWidthDip(
            config!!.optInt(
                "setScratchWidth",
                50
            ).toFloat()
        )

        // Set Elevation.
        card?.setCardElevation(
            config!!.optInt("elevation").toFloat()
        )

        // Let's scratch it.
        if (config!!.optBoolean("revealScratch")) {
            // optBoolean returns false for a missing key, so the card is revealed only when
            // "revealScratch" is explicitly true.
            if (card != null) {
                card.revealScratch()
            }
        }
    }

    override fun populate() {
        // Without "items" the card gets no children.
        if (!config!!.has("items")) {
            return
        }

        val items = config!!.optJSONArray("items")

        // Recursively Build Child Views.
        for (i in 0..<items.length()) {
            // Non-object entries are skipped instead of failing.
            if (items.optJSONObject(i) == null) {
                continue
            }

            // Children receive the shared config as extra data, the same as ContainerNode's items.
            this.createChildWithExtra(
                items.optJSONObject(i), sharedConfig
            ).render(context, true)
        }
    }

    override fun buildView(context: Context?): View? {
        return dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout(context)
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }

    override fun onScratchStarted() {
        // Start and progress callbacks only log; all behaviour is triggered on completion.
        Timber.logVerbose("onScratchStarted")

        // No Action to Execute.
    }

    override fun onScratchProgress(requestState: dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout?, i: Int) {
        Timber.logVerbose("onScratchProgress")

        // No Action to Execute.
    }

    override fun onScratchComplete() {
        // Returns before scratched is set, so with no action configured the flag stays false.
        if (!config!!.has("onScratchCompleteAction")) {
            return
        }

        if (scratched) {
            Timber.logVerbose("onScratchComplete: Already Scratched")
            return
        }

        // The flag is set before the action is built. A null action therefore still counts as
        // scratched and will not be retried.
        scratched = true

        Timber.logVerbose("onScratchComplete")

        val action = Action.Factory.createWithParent(
            this,
            config!!.optJSONObject("onScratchCompleteAction"),
            null
        )

        // The completion and subscription handlers passed here are RxJava's no-op helpers.
        action?.executeAll()?.subscribe(
            MultiKindTaskHandler.TASK_TWENTY_THREE,
            ProviderDispatcher.INSTANCE_27,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
    }

    companion object {
        const val VIEW_TYPE: Int = 0
    }
}
