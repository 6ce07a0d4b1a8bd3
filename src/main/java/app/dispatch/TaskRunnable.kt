/*
 * Runs one of many small deferred actions from a single Runnable. Each constructor stores a kind
 * code together with a target object and a payload, and run() switches on that code. It casts both
 * values back to the types that constructor took and performs the matching action. The three
 * fields are set once and never changed, so an instance can be built on one thread and run later
 * on another. The actions cover playback updates, video listener forwarding, providers, a counting
 * callback, and UI updates to cards, pagers, web views and text fields.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Looper
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import androidx.viewpager2.widget.ViewPager2

import app.action.SetTextTask
import app.adapters.LoadingOverlay
import app.bridge.NativeJsBridge
import app.bridge.WebEventBridge
import bridge.WebEventSubscriber
import app.bus.CloseViewPagerBus
import callbacks.CountingCallback
import app.card.BaseComponent
import app.card.EditTextComponent
import app.card.PagerCard
import app.card.SpinnerCard
import androidx.core.content.res.ResourcesCompat
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import factory.ItemFactory
import flags.FlagStore
import inject.DelegateProvider
import inject.SetProvider
import app.action2.ViewActions
import app.log.Timber
import com.google.android.exoplayer2.video.VideoSize
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import perf.config.LocalConfigCache
import playback.ConcatenatedTimeline
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.firebase.inject.Provider
import app.rating.RatingDialog
import kotlin.jvm.internal.Ref
import rendering.TextureSurfaceRenderer
import reporting.Pair
import reporting.Reporter
import results.ScanResultWrapper
import app.scanner.ImeiScanHelper
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Log
import util.Synchronizer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.r_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galsavik.poslite.EventFragment

import java.util.Arrays
import java.util.Objects

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one of several deferred tasks; [kind] selects the task, [target] and [payload] are its arguments.
 */
class TaskRunnable : Runnable {
    /**
     * Branch selector for run(). Each constructor writes a fixed code, and a value that run() does
     * not list, such as 29, goes to the else branch.
     */
    @JvmField
    val kind: Int

    /**
     * The object the action is applied to. Its runtime type must match what the branch for kind
     * expects, or the cast in run() throws ClassCastException.
     */
    @JvmField
    val target: Any?

    @JvmField
    val payload: Any?

    override fun run() {
        // Every branch casts target and payload back to concrete types. The casts only hold
        // because the constructor that set kind also took those exact types.
        when (kind) {
            0 -> {
                val releaser: StringListTypeToken.Releaser = (target as StringListTypeToken.Releaser)
                val runnable: Runnable = (payload as Runnable)
                // Release sits in finally, so the releaser is released even when the runnable
                // throws. The exception still propagates after the release.
                try {
                    runnable.run()
                } finally {
                    releaser.release()
                }
            }
            1 -> {
                (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            }
            2 -> {
                val service: JobInfoSchedulerService = (target as JobInfoSchedulerService)
                val parameters: JobParameters = (payload as JobParameters)
                // Passing false to jobFinished tells JobScheduler that this job should not be
                // rescheduled.
                service.jobFinished(parameters, false)
            }
            3 -> {
                val player = target as com.google.android.exoplayer2.h_2
                val update = payload as com.google.android.exoplayer2.j_2.d_2
                // Subtracts update.c from player.w. The remaining value, held as pendingAcks,
                // gates all the work below, which runs only once it reaches zero.
                player.w -= update.c
                val pendingAcks = player.w
                // The d and f flags of the update decide whether x/y and z are overwritten. When d
                // is false, the earlier x and y stay as they were.
                if (update.d) {
                    player.x = update.e
                    player.y = true
                }
                if (update.f) {
                    player.z = update.g
                }
                if (pendingAcks == 0) {
                    val timeline = update.b.timeline
                    if (!player.H.timeline.q() && timeline.q()) {
                        player.I = -1
                        player.J = 0L
                    }
                    if (!timeline.q()) {
                        // A timeline failing q() is cast to ConcatenatedTimeline, and its parts
                        // pair one-to-one with player.l. checkArgument throws
                        // IllegalArgumentException if the counts differ, for example 3 parts
                        // against 2 entries.
                        val timelines = Arrays.asList(*(timeline as ConcatenatedTimeline).timelines)
                        Assertions.checkArgument(timelines.size == player.l.size)
                        for (i in timelines.indices) {
                            player.l[i].b = timelines[i]
                        }
                    }
                    var positionDiscontinuity = true
                    var positionUs = TIME_UNSET
                    // Only while the y flag is pending can a position change be reported.
                    // Otherwise s() gets TIME_UNSET and no discontinuity.
                    if (player.y) {
                        // The same period id and the same requested position as player.H mean
                        // nothing moved. positionDiscontinuity then drops to false and positionUs
                        // stays TIME_UNSET.
                        if (update.b.periodId.equals(player.H.periodId)
                            && update.b.requestedPositionUs == player.H.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // The position is recomputed through player.l only for a timeline
                            // failing q() and a period that is not an ad. Otherwise the requested
                            // position is used as is.
                            positionUs = if (!timeline.q() && !update.b.periodId.isAd()) {
                                val playbackState = update.b
                                player.l(timeline, playbackState.periodId, playbackState.requestedPositionUs)
                            } else {
                                update.b.requestedPositionUs
                            }
                        }
                    } else {
                        positionUs = TIME_UNSET
                        positionDiscontinuity = false
                    }
                    // y is cleared before s(), so a later update does not reuse the same pending
                    // flag.
                    player.y = false
                    player.s(update.b, 1, player.z, false, positionDiscontinuity, player.x, positionUs, -1)
                }
            }
            4 -> {
                val playerInternal = target as com.google.android.exoplayer2.j_2
                val playerMessage = payload as com.google.android.exoplayer2.s_2
                try {
                    playerInternal.b(playerMessage)
                } catch (e: ExoPlaybackException) {
                    Log.e(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    // The checked ExoPlaybackException is logged, then rethrown wrapped in
                    // RuntimeException, so it surfaces on whatever thread runs this task.
                    throw RuntimeException(e)
                }
            }
            5 -> {
                val builder: FlagStore.Builder = (target as FlagStore.Builder)
                val privateFlag: String = (payload as String)
                val store: FlagStore = builder.store
                // Writes the flag into the store the builder holds, not into the builder itself.
                store.setFlag(privateFlag)
            }
            6 -> {
                val sessionHolder = target as com.google.android.exoplayer2.drm.b_2.e_2
                val format: Format = (payload as Format)
                val sessionManager = sessionHolder.`this$0`
                // Work happens only when sessionManager.p is non-zero and the holder's v flag is
                // false. Otherwise the format is dropped.
                if (sessionManager.p != 0 && !sessionHolder.v) {
                    val looper: Looper? = sessionManager.t
                    // requireNonNull throws NullPointerException when the manager's looper t is
                    // null, before d() is called.
                    Objects.requireNonNull(looper)
                    sessionHolder.u = sessionManager.d(looper, sessionHolder.t, format, false)
                    // The holder joins the manager's n collection only after u has been assigned.
                    sessionHolder.`this$0`.n.add(sessionHolder)
                }
            }
            7 -> {
                val countingCallback: CountingCallback = (target as CountingCallback)
                val runnable2: Runnable = (payload as Runnable)
                // All counting happens under countingCallback.lock. Once hasError is set, later
                // tasks do nothing at all.
                synchronized(countingCallback.lock) {
                    if (!countingCallback.hasError) {
                        // Each task decrements pendingCount. With a count of 3, the first two
                        // tasks return early and the third, reaching 0, runs the runnable.
                        countingCallback.pendingCount--
                        if (countingCallback.pendingCount > 0) {
                            // This return leaves run() itself. The lock is released as the
                            // synchronized block exits.
                            return
                        }
                        // A count below zero means more tasks arrived than expected. That case is
                        // reported as an IllegalStateException, and the runnable is not run.
                        if (countingCallback.pendingCount >= 0) {
                            countingCallback.beginRun()
                            try {
                                runnable2.run()
                            } catch (e: IllegalStateException) {
                                countingCallback.reportError(e)
                            } catch (e2: java.lang.Exception) {
                                countingCallback.reportError(IllegalStateException(e2))
                            }
                        } else {
                            countingCallback.reportError(IllegalStateException())
                        }
                    }
                }
            }
            8 -> {
                val mediaPeriod = target as com.google.android.exoplayer2.source.q_2
                val seekTable = payload as SeekMap
                // R takes the supplied seek map only while K is null. Otherwise an unseekable map
                // with TIME_UNSET duration replaces it, yet S still takes the supplied map's
                // duration.
                mediaPeriod.R = if (mediaPeriod.K == null) {
                    seekTable
                } else {
                    SeekMap.Unseekable(TIME_UNSET, 0L)
                }
                mediaPeriod.S = seekTable.durationUs
                // Length counts as unknown only when d0 is -1 and the map's duration is
                // TIME_UNSET. That case sets U to 7; any other case sets it to 1.
                val lengthUnknown = mediaPeriod.d0 == -1L && seekTable.durationUs == TIME_UNSET
                mediaPeriod.T = lengthUnknown
                mediaPeriod.U = if (lengthUnknown) 7 else 1
                (mediaPeriod.z as r_2).v(mediaPeriod.S, seekTable.isSeekable(), mediaPeriod.T)
                // w() runs only when O is false.
                if (!mediaPeriod.O) {
                    mediaPeriod.w()
                }
            }
            9 -> {
                throw NullPointerException()
            }
            10 -> {
                val synchronizer: Synchronizer = (target as Synchronizer)
                val listener: Synchronizer.Listener = (payload as Synchronizer.Listener)
                // The count is read under the synchronizer's lock, but the listener is called
                // after the lock is released. Listener code therefore never runs while holding it.
                val count = synchronized(synchronizer.lock) { synchronizer.count }
                listener.onCountReady(count)
            }
            11 -> {
                // Kinds 11 to 13 share this handler type. Each forwards its payload to the
                // listener held in handler.b.
                val handler = target as com.google.android.exoplayer2.video.d_2.a_2
                val videoSize: VideoSize = (payload as VideoSize)
                val videoEventListener = handler.b
                videoEventListener.onVideoSizeChanged(videoSize)
            }
            12 -> {
                val handler2 = target as com.google.android.exoplayer2.video.d_2.a_2
                val string: String = (payload as String)
                val videoEventListener2 = handler2.b
                videoEventListener2.onVideoDecoderReleased(string)
            }
            13 -> {
                val handler3 = target as com.google.android.exoplayer2.video.d_2.a_2
                val exc: Exception = (payload as Exception)
                val videoEventListener3 = handler3.b
                videoEventListener3.onVideoCodecError(exc)
            }
            14 -> {
                val textureSurfaceRenderer: TextureSurfaceRenderer = (target as TextureSurfaceRenderer)
                val surfaceTexture: SurfaceTexture = (payload as SurfaceTexture)
                // Old texture and surface are captured before the fields are replaced, and
                // listeners receive the new surface first. Only then are the old ones released, so
                // listeners are switched over before the previous surface goes away.
                val oldSurfaceTexture: SurfaceTexture? = textureSurfaceRenderer.surfaceTexture
                val oldSurface: Surface? = textureSurfaceRenderer.surface
                val surface = Surface(surfaceTexture)
                textureSurfaceRenderer.surfaceTexture = surfaceTexture
                textureSurfaceRenderer.surface = surface
                for (textureSurfaceRendererListener in textureSurfaceRenderer.listeners) {
                    textureSurfaceRendererListener.onSurfaceAvailable(surface)
                }
                // The ?. calls skip release when no earlier texture or surface was set.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            15 -> {
                val delegateProvider = target as DelegateProvider<Any>
                val provider: Provider<Any> = (payload as Provider<Any>)
                // A second provide attempt throws before any lock is taken, since instance must
                // still be the UNSET marker.
                if (delegateProvider.instance !== DelegateProvider.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Taking the pending callback and publishing the instance happen together under
                // the provider's monitor. onProvided is called only after that monitor is
                // released.
                val callback = synchronized(delegateProvider) {
                    val pendingCallback = delegateProvider.callback
                    delegateProvider.callback = null
                    delegateProvider.instance = provider
                    pendingCallback
                }
                callback.onProvided(provider)
            }
            16 -> {
                val setProvider: SetProvider<Any> = (target as SetProvider<Any>)
                val provider2: Provider<Any> = (payload as Provider<Any>)
                synchronized(setProvider) {
                    // Before items exists, providers queue in pending. Afterwards each provider's
                    // value is fetched at once with get() and added, all under the set provider's
                    // monitor.
                    if (setProvider.items == null) {
                        setProvider.pending.add(provider2)
                    } else {
                        setProvider.items.add(provider2.get())
                    }
                }
            }
            17 -> {
                // Only the entry's key is used, as the handler; the entry's value is ignored.
                val entry: Map.Entry<*, *> = (target as Map.Entry<*, *>)
                val event: Event<Any> = (payload as Event<Any>)
                (entry.key as EventHandler<Any>).handle(event)
            }
            18 -> {
                val localConfigCache: LocalConfigCache = (target as LocalConfigCache)
                val context: Context? = (payload as Context?)
                // Preferences are opened at most once. An existing prefs or a null context leaves
                // the cache unchanged.
                if (localConfigCache.prefs == null && context != null) {
                    localConfigCache.prefs = context.getSharedPreferences(
                        "FirebasePerfSharedPrefs",
                        Context.MODE_PRIVATE
                    )
                }
            }
            19 -> {
                val reporter: Reporter = target as Reporter
                val pair: Pair = payload as Pair
                // Reports the pair's two halves as separate arguments.
                reporter.report(pair.first, pair.second)
            }
            20 -> {
                val json: JSONObject = target as JSONObject
                val frag: EventFragment = payload as EventFragment
                try {
                    val extras = json.optJSONObject("structure")
                    // The component is built inside the fragment's frame layout when binding is
                    // non-null, otherwise with a null parent.
                    val component = ItemFactory.create(
                        frag.context, json.optJSONObject("structure"),
                        frag.binding?.frameLayout
                    ).payload
                    // A missing structure object or a null component hits !! and throws
                    // NullPointerException. The JSONException handler does not catch that.
                    ViewActions.applyActions(extras!!, component!!)
                } catch (e: JSONException) {
                    Timber.logDebugThrowable(e)
                }
            }
            21 -> {
                val card: EditTextComponent = target as EditTextComponent
                val value: String = payload as String
                // A null view skips the update, and a view of another type makes the cast throw.
                val editText: TextInputEditText? = card.view as TextInputEditText?
                editText?.setText(value)
            }
            22 -> {
                val card: SpinnerCard = target as SpinnerCard
                val value: String = payload as String
                // ArrayAdapter.getPosition returns -1 when the text is not among the items. The
                // spinner then falls back to index 0.
                val i: Int = ((card.view as Spinner).adapter as ArrayAdapter<String>).getPosition(value)
                (card.view as Spinner).setSelection(if (i != -1) i else 0)
            }
            23 -> {
                val card: PagerCard = target as PagerCard
                val obj: Any? = payload
                val adapter = card.fragmentPagerAdapter
                // The payload must be a CloseViewPagerBus, whose position names the tab title to
                // remove. An out-of-range position makes removeAt throw.
                val position: Int = (obj as CloseViewPagerBus).position
                // With no titles left, nothing is removed, but the adapter is still notified
                // below.
                if (adapter.tabTitles.isNotEmpty()) {
                    adapter.tabTitles.removeAt(position)
                    adapter.notifyDataSetChanged()
                    Timber.logVerbose("removeFragment: " + adapter.tabTitles.toString(), *arrayOfNulls<Any>(0))
                }
                card.fragmentPagerAdapter.notifyDataSetChanged()
                // Tabs are hidden only when the config names a tabsId and the remaining page count
                // is at most hideTabsLessThanEqual, default 1. For example, closing one of two
                // pages leaves 1, which hides the tabs.
                if (card.config.has("tabsId") && card.fragmentPagerAdapter.itemCount <=
                    card.config.optInt("hideTabsLessThanEqual", 1)
                ) {
                    var tabs: View? = null
                    val viewPager2: ViewPager2? = card.view as ViewPager2?
                    if (viewPager2 != null) {
                        // The tabs view is found from the pager's root view by the configured id.
                        // A null pager or root leaves tabs null, and nothing is hidden.
                        val rootView: View? = viewPager2.rootView
                        if (rootView != null) {
                            tabs = rootView.findViewById<View>(card.config.optInt("tabsId"))
                        }
                    }
                    tabs?.visibility = View.GONE
                }
            }
            24 -> {
                val card: BaseComponent<*> = target as BaseComponent<*>
                val img: Bitmap = payload as Bitmap
                // The view must be a non-null ImageView, or the cast throws.
                val view: View? = card.view
                (view as ImageView).setImageBitmap(img)
            }
            25 -> {
                val action: SetTextTask = target as SetTextTask
                val extras: JSONObject = payload as JSONObject
                // The id comes from optInt, so a missing key looks up card 0. A missing card, view
                // or inner edit text leaves focus unchanged, while a view of another type makes
                // the cast throw.
                val card: BaseComponent<*>? =
                    action.findCard(extras.optInt("editText_selection_id"))
                val view: View? = card?.view
                (view as TextInputLayout?)?.editText?.requestFocus()
            }
            26 -> {
                val bridge: NativeJsBridge = target as NativeJsBridge
                val url: String = payload as String
                val webView: WebView? = bridge.webView
                // Loads the URL only when the bridge currently holds a WebView.
                webView?.loadUrl(url)
            }
            27 -> {
                val bridge: WebEventBridge = target as WebEventBridge
                val ref: Ref.ObjectRef<*> = payload as Ref.ObjectRef<*>
                // A new dialog is built from the bridge's context and config each time this kind
                // runs. Both subscribers get the same bridge and ref and differ only in their last
                // argument.
                val ratingDialog = RatingDialog(bridge.context, bridge.config)
                val onNextConsumer = WebEventSubscriber(bridge, ref, 0)
                val onErrorConsumer = WebEventSubscriber(bridge, ref, 1)
                // Observable.create: an error from showRating goes to onErrorConsumer, and a
                // failure during subscribe surfaces as a NullPointerException with it as cause.
                Observable.create(ObservableOnSubscribe<Any?> { ratingDialog.showRating(it) })
                    .subscribe(onNextConsumer, onErrorConsumer)
            }
            28 -> {
                val imeiScanHelper: ImeiScanHelper = target as ImeiScanHelper
                val result = payload as ScanResultWrapper
                // requestCode is used as the view id of the EditText to fill. findViewById returns
                // null for an unknown id, and the setText call then throws.
                imeiScanHelper.activity.findViewById<EditText>(imeiScanHelper.requestCode)
                    .setText(result.scanResult.contents)
            }
            else -> {
                // Reached by kind 29 and by any unlisted value. The title is set only when
                // titleView is non-null.
                val loaderCountdown: LoadingOverlay.LoaderCountdown = target as LoadingOverlay.LoaderCountdown
                val str2: String = payload as String
                loaderCountdown.titleView?.text = str2
            }
        }
    }

    /**
     * Each constructor fixes one kind code and stores its two arguments as given. The code must
     * agree with the branch in run() that casts them back.
     */
    constructor(callback: ResourcesCompat.FontCallback, typeface: Typeface) {
        kind = 1
        target = callback
        payload = typeface
    }

    constructor(reporter: Reporter, pair: Pair) {
        kind = 19
        target = reporter
        payload = pair
    }

    constructor(service: JobInfoSchedulerService, parameters: JobParameters) {
        kind = 2
        target = service
        payload = parameters
    }

    constructor(sessionHolder: com.google.android.exoplayer2.drm.b_2.e_2, format: Format) {
        kind = 6
        target = sessionHolder
        payload = format
    }

    constructor(player: com.google.android.exoplayer2.h_2, update: com.google.android.exoplayer2.j_2.d_2) {
        kind = 3
        target = player
        payload = update
    }

    constructor(playerInternal: com.google.android.exoplayer2.j_2, message: com.google.android.exoplayer2.s_2) {
        kind = 4
        target = playerInternal
        payload = message
    }

    constructor(mediaPeriod: com.google.android.exoplayer2.source.q_2, seekTable: SeekMap) {
        kind = 8
        target = mediaPeriod
        payload = seekTable
    }

    constructor(handler: com.google.android.exoplayer2.video.d_2.a_2, videoSize: VideoSize) {
        kind = 11
        target = handler
        payload = videoSize
    }

    constructor(handler: com.google.android.exoplayer2.video.d_2.a_2, exception: Exception) {
        kind = 13
        target = handler
        payload = exception
    }

    constructor(handler: com.google.android.exoplayer2.video.d_2.a_2, decoderName: String) {
        kind = 12
        target = handler
        payload = decoderName
    }

    constructor(releaser: StringListTypeToken.Releaser, runnable: Runnable) {
        kind = 0
        target = releaser
        payload = runnable
    }

    constructor(synchronizer: Synchronizer, listener: Synchronizer.Listener) {
        kind = 10
        target = synchronizer
        payload = listener
    }

    constructor(card: SpinnerCard, selectionText: String) {
        kind = 22
        target = card
        payload = selectionText
    }

    constructor(card: EditTextComponent, value: String) {
        kind = 21
        target = card
        payload = value
    }

    constructor(card: BaseComponent<*>, bitmap: Bitmap) {
        kind = 24
        target = card
        payload = bitmap
    }

    /**
     * The event is typed Any?, but run() casts it to CloseViewPagerBus. Any other payload fails
     * when the task runs, not here.
     */
    constructor(card: PagerCard, event: Any?) {
        kind = 23
        target = card
        payload = event
    }

    constructor(action: SetTextTask, extras: JSONObject) {
        kind = 25
        target = action
        payload = extras
    }

    /**
     * Code 29 is not a case in run(), so this task is handled by the else branch.
     */
    constructor(loaderCountdown: LoadingOverlay.LoaderCountdown, title: String) {
        kind = 29
        target = loaderCountdown
        payload = title
    }

    constructor(renderer: TextureSurfaceRenderer, surfaceTexture: SurfaceTexture) {
        kind = 14
        target = renderer
        payload = surfaceTexture
    }

    constructor(setProvider: SetProvider<Any>, provider: Provider<Any>) {
        kind = 16
        target = setProvider
        payload = provider
    }

    constructor(delegateProvider: DelegateProvider<Any>, provider: Provider<Any>) {
        kind = 15
        target = delegateProvider
        payload = provider
    }

    constructor(entry: Map.Entry<*, *>, event: Event<Any>) {
        kind = 17
        target = entry
        payload = event
    }

    constructor(countingCallback: CountingCallback, runnable: Runnable) {
        kind = 7
        target = countingCallback
        payload = runnable
    }

    constructor(json: JSONObject, fragment: EventFragment) {
        kind = 20
        target = json
        payload = fragment
    }

    constructor(bridge: NativeJsBridge, webUrl: String) {
        kind = 26
        target = bridge
        payload = webUrl
    }

    constructor(bridge: WebEventBridge, closeEventRef: Ref.ObjectRef<*>) {
        kind = 27
        target = bridge
        payload = closeEventRef
    }

    /**
     * The context may be null, and run() then leaves the cache without preferences.
     */
    constructor(localConfigCache: LocalConfigCache, context: Context?) {
        kind = 18
        target = localConfigCache
        payload = context
    }

    constructor(builder: FlagStore.Builder, flag: String) {
        kind = 5
        target = builder
        payload = flag
    }

    constructor(imeiScanHelper: ImeiScanHelper, result: ScanResultWrapper) {
        kind = 28
        target = imeiScanHelper
        payload = result
    }

    /**
     * TIME_UNSET equals Long.MIN_VALUE + 1. Kinds 3 and 8 compare it by plain equality, so any
     * other value, even a negative one, counts as set.
     */
    companion object {
        /** Marker for a time value that is not set. */
        private const val TIME_UNSET = -9223372036854775807L
    }
}
