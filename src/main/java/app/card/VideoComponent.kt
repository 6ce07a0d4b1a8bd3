/*
 * Plays a video from the "videoUrl" config key in a VideoView with standard media controls, and
 * cannot act as a parent for other elements.
 */
package app.card

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import org.json.JSONObject

class VideoComponent : BaseComponent<View> {

    internal constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        view: ViewGroup
    ) : super(config, sharedConfig, view)


    internal constructor (
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    override fun applyProperties() {
        super.applyProperties()
        // A missing "videoUrl" gives an empty string; playback starts as soon as properties are
        // applied, with the controller anchored to this view.
        val uri = Uri.parse(config.optString("videoUrl"))
        (view as VideoView?)?.setVideoURI(uri)
        val mediaController = MediaController(context)

        mediaController.setAnchorView(view)
        mediaController.setMediaPlayer(view as VideoView?)
        (view as VideoView?)?.setMediaController(mediaController)
        (view as VideoView?)?.start()

    }

    override fun buildView(context: Context): View {
        return VideoView(context)
    }

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return false
    }


}
