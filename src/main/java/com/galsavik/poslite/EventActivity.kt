/*
 * Hosts one server-driven screen. onCreate reads the ActivityId extra into displayMode, creates
 * the cards view model, subscribes to the app's buses and starts loading, and ActivitySubscriber
 * hands the loaded screen to bindCardLayout. Activity and permission results are first answered
 * for the web page and the location flows, then passed to the registered listeners and to the
 * screen's onActivityResult actions. Every Rx subscription shares one CompositeDisposable, which
 * is disposed in onDestroy.
 */
package com.galsavik.poslite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.bindings.LoadingBaseBinding
import app.adapters.ItemClickHandler
import app.bridge.NativeJsBridge
import app.card.WebViewElement
import app.card.action.RequestCodeAction
import app.action.ContactPickerAction
import app.action.NoOpSubscriber
import app.fragment.InvoiceActionFragment
import app.imagepicker.ImagePicker
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.card2.CardsViewModel
import app.location.LocationPickerFragment
import app.list.ViewItem
import app.model.ActionEventHolder
import app.model.CardEventHolder
import app.model.CarouselBusHolder
import app.model.KeyMoveListener
import app.model.ListStateHolder
import app.model.TabStateHolder
import banner.ActivityResultListener
import banner.ActivitySubscriber
import banner.BusSubscriber
import banner.PermissionResultListener
import com.galsavik.poslite.activities.BaseActivity
import factory.ItemFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import permission.PermissionUtils
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The one host screen: shows the server screen named by the extra "ActivityId" (from ViewsDb, else
 * the API, else the bundled error screen), and routes the app's buses, activity results and
 * permission results to it.
 */
class EventActivity : BaseActivity(), ItemClickHandler {

    /**
     * Created in onCreate with the shared disposables; loadScreen returns early while it is null.
     */
    var cardViewModel: CardsViewModel? = null

    /** The card tree of the screen shown. */
    @JvmField
    var card: ViewItem? = null

    /**
     * Receives every activity result except the file chooser's, which returns before this listener
     * is called.
     */
    var activityResultHandler: ActivityResultListener? = null
    var permissionResultListener: PermissionResultListener? = null

    /** The same listener under the name the payment bridge sets. */
    var activityResultListener: ActivityResultListener?
        get() = activityResultHandler
        set(value) {
            activityResultHandler = value
        }

    /** The web view card of the screen (set when one is built), its file chooser and photo. */
    @JvmField
    var webHolder: WebViewElement? = null

    /**
     * Set while the web view's file chooser waits; onActivityResult clears it before answering.
     */
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The camera's target file, used when the result carries no URI and the file is not empty.
     */
    @JvmField
    var photoFile: File? = null

    /** The location picker the location-settings resolution reports to. */
    @JvmField
    var locationFragment: LocationPickerFragment? = null

    @JvmField
    val disposables = CompositeDisposable()

    private var loadingBinding: LoadingBaseBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = DataBindingUtil.setContentView<LoadingBaseBinding>(this, R.layout.content_events)
        loadingBinding = screen
        displayMode = intent.getIntExtra("ActivityId", 1)
        cardViewModel = CardsViewModel(this, disposables)
        subscribeBuses()
        loadScreen(screen)
    }

    private fun subscribeBuses() {
        disposables.add(ActionEventHolder.getInstance().bus.subscribe(BusSubscriber(this, 1)))
        disposables.add(CardEventHolder.getInstance().bus.subscribe(BusSubscriber(this, 2)))
        disposables.add(ListStateHolder.getInstance().bus.subscribe(BusSubscriber(this, 3)))
        // ListStateHolder's bus gets two subscribers, kinds 3 and 6, so each of its events reaches
        // both handlers.
        disposables.add(ListStateHolder.getInstance().bus.subscribe(BusSubscriber(this, 6)))
        disposables.add(TabStateHolder.getInstance().bus.subscribe(BusSubscriber(this, 7)))
        disposables.add(CarouselBusHolder.getInstance().bus.subscribe(BusSubscriber(this, 8)))
        // The location picker's point (bus.LocationBus) comes on KeyMoveListener's bus.
        disposables.add(KeyMoveListener.getInstance().bus.subscribe(BusSubscriber(this, 4)))
    }

    /** Fetches the screen for [displayMode] and binds it (ActivitySubscriber kind 1). */
    private fun loadScreen(binding: LoadingBaseBinding) {
        // Without a view model nothing is loaded and the loader is left as it was.
        val viewModel = cardViewModel ?: return
        binding.loaderLayout.visibility = View.VISIBLE
        // Fetching runs on the io scheduler and the result arrives on the main thread, where
        // ActivitySubscriber binds it; a failure shows its message through showProgressToast.
        disposables.add(
            viewModel.getCardsWithLocalFallback(displayMode, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { ActivitySubscriber(this, binding, 1).accept(it) },
                    { showProgressToast(it.localizedMessage, null, null) })
        )
    }

    /** Builds the card tree of [walkThroughConfig] into the screen's frame. */
    fun bindCardLayout(binding: LoadingBaseBinding) {
        // Old views are removed first so that a reload does not stack a second card tree.
        binding.frameLayout.removeAllViews()
        // A null walkThroughConfig still builds a tree, as the fragment's error path does; only
        // the walk-through step below needs a config.
        card = ItemFactory.create(this, walkThroughConfig, binding.frameLayout)
        binding.loaderLayout.visibility = View.GONE
        binding.buttonsLayout.visibility = View.GONE
        binding.frameLayout.visibility = View.VISIBLE
        if (walkThroughConfig != null) {
            showWalkThrough(card?.payload, walkThroughConfig, false)
        }
    }

    /** True while permissions of the screen's request are still to be granted (and asks for them). */
    fun needsPermissionRequest(): Boolean {
        // With no pending request in helper there is nothing to ask for.
        val request = helper ?: return false
        val missing = !PermissionUtils.hasPermissions(this, request.permissions)
        // Asking is a side effect, so a caller that gets true must wait for
        // onRequestPermissionsResult.
        if (missing) PermissionUtils.requestPermissions(request, this)
        return missing
    }

    /** A home refresh reloads the screen shown. */
    fun onHomeRefresh(refreshId: Int, binding: LoadingBaseBinding) {
        // Ids of zero or below reload any screen, and a positive id reloads only the screen with
        // that ActivityId. For example, with displayMode 5 the ids 5, 0 and -1 reload, and 6 does
        // not.
        if (refreshId == displayMode || refreshId <= 0) loadScreen(binding)
    }

    /** List items that are not card views have no layout of their own. */
    fun getLayoutIdFor(item: Any?): Int = if (item is ViewItem) item.itemView.id else 0

    fun showMessage(message: String?, type: String?, listener: View.OnClickListener?) {
        showProgressToast(message, type, listener)
    }

    fun showToast(message: String?, type: String?, listener: View.OnClickListener?) {
        showProgressToast(message, type, listener)
    }

    /** The JS bridge of the web view shown, to answer the page (location, ...). */
    fun getViewerFragment(): NativeJsBridge? {
        // A new bridge is built on every call from the current web holder. The view is cast with
        // as?, so a view that is not a WebView gives the bridge null.
        val web = webHolder ?: return null
        return NativeJsBridge(this, web.view as? WebView, web.config, web)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page's own requests (NativeJsBridge) answer its handleNativeResponse: the photo or picked
        // image (999, when no file chooser waits), the contact picked (996), the consented SMS's OTP (997).
        if (resultCode == Activity.RESULT_OK && (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null)) {
            // Only successful results reach the page. A FILE_CHOOSER_REQUEST result skips this
            // step while a chooser callback waits, so only the chooser gets it. A request code
            // that pageAnswer does not handle gives null and sends nothing.
            pageAnswer(requestCode, data)?.let { getViewerFragment()?.sendResponseToWeb(it) }
        }
        if (requestCode == FILE_CHOOSER_REQUEST) {
            // The web view's file chooser: the picked files, else the camera photo, else nothing.
            val callback = filePathCallback ?: return
            // Cleared before answering so the callback gets one value; a later chooser result with
            // no callback returns at the line above.
            filePathCallback = null
            // A cancelled result passes null to the web view. Otherwise multi-select clip data is
            // used first, then a single data URI, then a non-empty camera photo; if none exists,
            // the value is also null.
            val picked = if (resultCode != Activity.RESULT_OK) null
            else data?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
                ?: data?.data?.let { arrayOf(it) }
                ?: photoFile?.takeIf { it.exists() && it.length() > 0 }?.let { arrayOf(Uri.fromFile(it)) }
            callback.onReceiveValue(picked)
            // The chooser result ends here, so the listener and the screen actions below never see
            // it.
            return
        }
        // LocationHost's settings resolution (10010): once location is on, the page's request goes on.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) app.adapters.LocationHost(this).requestLocation()
        // The location picker's settings resolution (TaskCallback, 199): once location is on, the picker asks for the permission.
        if (requestCode == LocationPickerFragment.REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            // takeIf isAdded skips a picker fragment that is no longer attached.
            locationFragment?.takeIf { it.isAdded }?.requestLocationPermission()
        }
        activityResultHandler?.onActivityResult(requestCode, resultCode, data)
        // The screen's "onActivityResult" actions take the result (contact pick, image/PDF pick),
        // as EventFragment's ResultSubscriber does for a fragment's screen.
        val screen = walkThroughConfig?.optJSONObject("onActivityResult") ?: return
        // The screen actions need both the screen's onActivityResult config and a built card tree;
        // if either is missing, handling stops here.
        val root = card?.payload ?: return
        // execute may return null, and then nothing is subscribed; otherwise NoOpSubscriber starts
        // the chain.
        RequestCodeAction(data, requestCode, resultCode, root, screen).execute()?.subscribe(NoOpSubscriber())
    }

    /** The page's answer to result [requestCode]: the image as the image pickers encode it, the number as the contact picker reads it, the OTP as smsUserConsent takes it. */
    private fun pageAnswer(requestCode: Int, data: Intent?): String? = when (requestCode) {
        // The picked URI is used first, then a non-empty camera file; ImagePicker scales and
        // encodes the image, and a null at any step gives no answer.
        FILE_CHOOSER_REQUEST -> (data?.data ?: photoFile?.takeIf { it.length() > 0 }?.let { Uri.fromFile(it) })
            ?.let { ImagePicker.loadScaledImage(this, it, JSONObject())?.encodedImage }
        // The contact number needs a web holder; without one the page gets no answer.
        996 -> webHolder?.let { ContactPickerAction(it, JSONObject(), data).readPhoneNumber(data?.data) }
        // InvoiceActionFragment.extractOtp cuts the OTP out of the consented SMS text.
        997 -> data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { InvoiceActionFragment.extractOtp(it) }
        else -> null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // LocationHost's permission request (10011): once granted, the page's request goes on.
        if (requestCode == 10011 && grantResults.firstOrNull() == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked, so a request for several permissions goes on
            // when the first one is granted.
            app.adapters.LocationHost(this).requestLocation()
        }
        permissionResultListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Disposing before super stops bus and load callbacks from reaching a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        /** Java's view of the companion (`EventActivity.EMPTY`); no instance is held. */
        @JvmField
        val EMPTY: EventActivity? = null

        @JvmField
        val job: Job = SupervisorJob()

        @JvmField
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, t -> timber.log.Timber.e(t) }

        @JvmField
        val contextElement: CoroutineContext = job + coroutineExceptionHandler

        @JvmField
        val scopeContext: CoroutineContext = contextElement

        /** Home-refresh bookkeeping of the card lists (ActivitySubscriber, CardRecyclerView). */
        @JvmField
        var sessionCounter = 0

        @JvmField
        var lastScreenIndex = 0

        /** Request code of the web view's file chooser (WebViewElement). */
        const val FILE_CHOOSER_REQUEST = 999
    }
}
