/*
 * Bundles thirteen unrelated callbacks into one class: each public constructor stores three
 * arguments together with a kind number, and each interface method casts those fields back to the
 * types that kind needs. Each method reads the fields in the layout its kind's constructor wrote,
 * so it must be called only on an instance of that kind. Kinds 1 to 4 run inside apply against a
 * SQLiteDatabase or Cursor supplied by LocalEventStore: they write an event, run maintenance
 * statements, read stored events or build a MetricsReport, and kind 0 persists an event and then
 * schedules delivery. Kinds 7, 8 and 9 start network requests whose callbacks signal a
 * SingleEmitter. Kind 11 loads segments and passes them to a kind-12 instance, whose accept either
 * fails the Flowable or shows a retry card. Kinds 5, 6 and 10 relay ExoPlayer track updates,
 * continue a remote-config fetch and launch the in-app review flow.
 */
package app.callbacks

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import app.log.Timber
import app.bulk.BulkApi
import app.card.RetryOrCheckBoxClickListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.galsavik.poslite.DynamicViewFragment
import com.galsavik.poslite.EventFragment
import com.galsavik.poslite.R
import com.galsavik.poslite.activities.BaseActivity
import configtasks.ConfigContinuation
import cursors.CursorReaders
import encoding.PayloadEncoding
import errors.RetryableException
import eventstore.LocalEventStore
import eventstore.StoreConfig
import eventstore.StoreConfigValue
import eventstore.StoreCursorCallback
import eventstore.StoredEvent
import eventstore.TimedCursorCallback
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import app.dispatch.CallBuilder
import app.login.LoginVerifyCallback
import app.network2.ApiCall
import app.network2.ApiClient
import app.util.findActivity
import metrics.DroppedEvent
import metrics.GlobalMetrics
import metrics.MetricsReport
import metrics.SourceDrops
import metrics.StorageMetrics
import metrics.TimeWindow
import org.json.JSONObject
import playback.PlaybackListener
import priority.PriorityCodes
import requests.HeaderBuilder
import requestutil.RequestFactory
import responses.ViewResponseCallback
import retry.RetryAction
import retry.RetryHandler
import review.ReviewFlowListener
import review.ReviewPrompter
import synchronization.SyncGuard
import translog.TransportLog
import transport.DeliveryContext
import transport.PayloadData
import transport.TransportEvent
import transport.TransportEventValue
import java.util.Arrays
import java.util.Collections
import kotlin.math.ceil
import kotlin.math.min

// Each constructor fixes `kind`, which selects the operation the implemented callbacks perform.
class DelegatingCallback<T> private constructor(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?
) :
    SyncGuard.GuardedWork<Any?>,
    LocalEventStore.StoreFunction<Any?, Any?>,
    ListenerSet.Event<Any>, Continuation<Any?, Any?>, SingleOnSubscribe<T>,
    OnSuccessListener<Any?>, FlowableOnSubscribe<Any?>, BiConsumer<Any?, Any?> {

    /**
     * Kind 9, which is handled by the SingleOnSubscribe branch that posts a verifylogin request;
     * the tag is stored in thirdArg, but that branch does not read it.
     */
    constructor(context: Context, zlaHeaders: Map<*, *>, tag: String) : this(9, context, zlaHeaders, tag)

    /**
     * Kind 6, which is handled by then and compares the result of the fetch task with the result
     * of the activate task.
     */
    constructor(remoteConfig: com.google.firebase.remoteconfig.a_2, fetchedTask: Task<*>, activatedTask: Task<*>) :
        this(6, remoteConfig, fetchedTask, activatedTask)

    /**
     * Kind 7, which is handled by subscribe(SingleEmitter) and sends the view request itself
     * through ApiClient.
     */
    constructor(fragment: DynamicViewFragment, apiName: String, viewJson: JSONObject) : this(7, fragment, apiName, viewJson)

    /**
     * Kind 8, which is handled by subscribe(SingleEmitter) and hands the emitter to
     * EventFragment.requestAction.
     */
    constructor(fragment: EventFragment, apiName: String, viewJson: JSONObject) : this(8, fragment, apiName, viewJson)

    /**
     * Kind 10, which is handled by onSuccess once the review-info request has completed.
     */
    constructor(prompter: ReviewPrompter, request: Task<*>, reviewClient: ReviewManager) :
        this(10, prompter, request, reviewClient)

    /**
     * Kind 12, which is the BiConsumer that subscribe(FlowableEmitter) creates for the result of
     * getSegments.
     */
    constructor(handler: RetryHandler, throwable: Throwable, flowEmitter: FlowableEmitter<*>) :
        this(12, handler, throwable, flowEmitter)

    /**
     * Kind 0, which is handled by execute as GuardedWork.
     */
    constructor(scheduler: EventScheduler, transportContext: DeliveryContext, event: TransportEvent) :
        this(0, scheduler, transportContext, event)

    /**
     * Kind 1: the parameters arrive as (event, context) but are stored as secondArg = context and
     * thirdArg = event, and apply reads them in that stored order.
     */
    constructor(store: LocalEventStore, event: TransportEvent, transportContext: DeliveryContext) :
        this(1, store, transportContext, event)

    /**
     * Kind 2: both strings hold SQL text, and apply runs them as an update statement and then as a
     * query.
     */
    constructor(store: LocalEventStore, updateTableName: String, nowTableName: String) :
        this(2, store, updateTableName, nowTableName)

    /**
     * Kind 3: as with kind 1, the context goes into secondArg and the list into thirdArg. Apply
     * adds the decoded events to this list, so the caller must pass a mutable list.
     */
    constructor(store: LocalEventStore, events: List<*>, transportContext: DeliveryContext) :
        this(3, store, transportContext, events)

    /**
     * Kind 4, which reaches the else branch of apply; the map must be mutable because per-source
     * lists are added to it.
     */
    constructor(store: LocalEventStore, dropsBySource: Map<*, *>, reportBuilder: MetricsReport.Builder) :
        this(4, store, dropsBySource, reportBuilder)

    /**
     * Kind 5, which is handled by invoke when a ListenerSet dispatches to its PlaybackListeners.
     */
    constructor(eventInfo: PlaybackListener.EventInfo, trackGroups: TrackGroupArray, selections: TrackSelectionArray) :
        this(5, eventInfo, trackGroups, selections)

    /**
     * Kind 11, which is handled by subscribe(FlowableEmitter); the handler and the throwable are
     * passed on to the kind-12 consumer.
     */
    constructor(bulkApi: BulkApi, handler: RetryHandler, throwable: Throwable) : this(11, bulkApi, handler, throwable)

    /**
     * Receives the (value, error) pair that Single.subscribe delivers, so o is null whenever
     * getSegments failed. A failure therefore always reaches the retry card, because list is null.
     */
    override fun accept(o: Any?, o1: Any?) {
        val handler = firstArg as RetryHandler
        val throwable = secondArg as Throwable
        val flowEmitter = thirdArg as FlowableEmitter<*>
        val list = o as List<*>?
        val context = handler.context
        // The loader is shown first, and then hidden again if the retry branch runs.
        if (context is BaseActivity) {
            context.findViewById<View>(R.id.prgLoader).visibility = View.VISIBLE
        }
        // The Flowable fails only for a non-retryable error while segments exist. For example, a
        // RetryableException with 3 segments, or any error with an empty list, shows the retry
        // card.
        if (throwable !is RetryableException && list != null && list.size != 0) {
            // tryOnError returns false when the emitter has already terminated or been cancelled;
            // the error then goes to the global RxJava handler instead of being lost.
            if (!flowEmitter.tryOnError(throwable)) {
                RxJavaPlugins.onError(throwable)
            }
        } else {
            // This branch requires the context to be a BaseActivity; the unconditional cast throws
            // for any other context.
            val activity = handler.context as BaseActivity
            // The retry button keeps the emitter through RetryAction, so that tapping it can
            // resume the same Flowable.
            val retryAction = RetryAction(flowEmitter as FlowableEmitter<Any?>)
            activity.findViewById<View>(R.id.prgLoader).visibility = View.INVISIBLE
            activity.findViewById<View>(R.id.retry_Card).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.retry_header).visibility = View.VISIBLE
            val button = activity.findViewById<Button>(R.id.retry_btn)
            // The splash text and the logo are removed from layout so that the retry card takes
            // their place.
            activity.findViewById<View>(R.id.textViewSplash).visibility = View.GONE
            activity.findViewById<View>(R.id.imageViewLogo).visibility = View.GONE
            button.setOnClickListener(RetryOrCheckBoxClickListener(activity, retryAction))
        }
    }

    override fun apply(input: Any?): Any? {
        // Only kinds 1 to 3 have explicit branches; every other kind, normally 4, falls into the
        // metrics-report branch.
        return when (kind) {
            1 -> {
                val `this` = firstArg as LocalEventStore
                val te = thirdArg as TransportEvent
                val t = secondArg as DeliveryContext
                val instance = input as SQLiteDatabase
                // The database size is page_count × page_size. For example, 2560 pages of 4096
                // bytes give 10485760 bytes, and the event is dropped if maxStorageSize is at or
                // below that.
                val pageCount = `this`.database().compileStatement("PRAGMA page_count").simpleQueryForLong()

                if (`this`.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= `this`.config.maxStorageSize()) {
                    // The store records one CACHE_FULL drop under the transport name, and -1 tells
                    // the caller that no row was written.
                    `this`.recordDroppedEvent(1L, DroppedEvent.Reason.CACHE_FULL, te.transportName())
                    -1L
                } else {
                    // One transport_contexts row is reused per context; a missing row is created
                    // with next_request_ms set to 0.
                    var contextId: Long? = `this`.findTransportContextId(instance, t)
                    if (contextId == null) {
                        val values = ContentValues()
                        values.put("backend_name", t.backendName())
                        values.put("priority", PriorityCodes.toValue(t.priority()))
                        values.put("next_request_ms", 0)
                        // The extras column is filled only when extras exist, as Base64 text.
                        if (t.extras() != null) {
                            values.put("extras", Base64.encodeToString(t.extras(), Base64.DEFAULT))
                        }
                        contextId = instance.insert("transport_contexts", null, values)
                    }
                    val payloadSizeLimit = `this`.config.maxBlobSizePerRow()
                    val payload = te.payload().bytes
                    // A payload exactly at the limit is still stored inline.
                    val isInline = payload.size <= payloadSizeLimit

                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", te.transportName())
                    values.put("timestamp_ms", te.eventMillis())
                    values.put("uptime_ms", te.uptimeMillis())
                    values.put("payload_encoding", te.payload().encoding.name)
                    values.put("code", te.code())
                    values.put("num_attempts", 0)
                    values.put("inline", isInline)
                    // Chunked events keep an empty inline payload; their bytes are stored only in
                    // event_payloads.
                    values.put("payload", if (isInline) payload else ByteArray(0))

                    val eventId = instance.insert("events", null, values)
                    // Payloads larger than a row are stored as numbered chunks.
                    if (!isInline) {
                        // For example, 2500 bytes with a limit of 1000 give 3 chunks, [0,1000),
                        // [1000,2000) and [2000,2500), with sequence_num values 1, 2 and 3.
                        val parts = ceil(payload.size.toDouble() / payloadSizeLimit).toInt()
                        for (i in 1..parts) {
                            val chunk = Arrays.copyOfRange(payload, (i - 1) * payloadSizeLimit, min(i * payloadSizeLimit, payload.size))
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", eventId)
                            chunkValues.put("sequence_num", i)
                            chunkValues.put("bytes", chunk)
                            instance.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry becomes its own event_metadata row keyed by the new
                    // event id.
                    for ((k, v) in Collections.unmodifiableMap(te.metadata())) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", eventId)
                        metadataValues.put("name", k)
                        metadataValues.put("value", v)
                        instance.insert("event_metadata", null, metadataValues)
                    }
                    // The row id of the new event is the result of this branch.
                    eventId
                }
            }
            2 -> {
                val `this` = firstArg as LocalEventStore
                val updateTableName = secondArg as String
                val nowTableName = thirdArg as String
                val instance = input as SQLiteDatabase

                // The order matters: the update runs first, so that the query and the callback see
                // its effects before events with 16 or more attempts are deleted.
                instance.compileStatement(updateTableName).execute()
                LocalEventStore.withCursor(instance.rawQuery(nowTableName, null), StoreCursorCallback(`this`, 2))
                instance.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                null
            }
            3 -> {
                val `this` = firstArg as LocalEventStore
                // The events list is the caller's own list; results are returned through it, and
                // the branch itself returns null.
                val events = thirdArg as MutableList<StoredEvent>
                val transportContext = secondArg as DeliveryContext
                val cursor = input as Cursor

                // The columns are read by position: 0 id, 1 transport name, 2 event time, 3
                // uptime, 4 encoding, 5 inline payload, 6 code and 7 inline flag, so the query
                // must select them in this order.
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0

                    val builder = TransportEvent.builder()
                    builder.setTransportName(cursor.getString(1))
                    builder.setEventMillis(cursor.getLong(2))
                    builder.setUptimeMillis(cursor.getLong(3))
                    if (inline) {
                        cursor.getString(4).let {
                            // A null encoding name falls back to LocalEventStore.DEFAULT_ENCODING.
                            builder.setPayload(PayloadData(if (it == null) LocalEventStore.DEFAULT_ENCODING else PayloadEncoding(it), cursor.getBlob(5)))
                        }
                    } else {
                        // A non-inline payload is rebuilt from event_payloads ordered by
                        // sequence_num, which matches the numbering used when the chunks were
                        // written.
                        cursor.getString(4).let {
                            builder.setPayload(
                                PayloadData(
                                    if (it == null) LocalEventStore.DEFAULT_ENCODING else PayloadEncoding(it),
                                    LocalEventStore.withCursor(
                                        `this`.database().query(
                                            "event_payloads", arrayOf("bytes"), "event_id = ?",
                                            arrayOf(eventId.toString()), null, null, "sequence_num"
                                        ),
                                        CursorReaders.PAYLOAD_BYTES
                                    ) as ByteArray
                                )
                            )
                        }
                    }
                    // The code is set only when the column is not NULL; otherwise the builder
                    // keeps its default.
                    if (!cursor.isNull(6)) {
                        (builder as TransportEventValue.ValueBuilder).code = cursor.getInt(6)
                    }
                    // Every StoredEvent from one call shares the single transportContext passed
                    // in.
                    events.add(StoredEvent(eventId, transportContext, builder.build()))
                }
                null
            }
            else -> {
                val `this` = firstArg as LocalEventStore
                val dropsBySource = secondArg as MutableMap<String, MutableList<DroppedEvent>>
                val reportBuilder = thirdArg as MetricsReport.Builder
                val cursor = input as Cursor

                val reasonUnknown = DroppedEvent.Reason.REASON_UNKNOWN
                // Each cursor row holds (source, reason code, count).
                while (cursor.moveToNext()) {
                    val sourceName = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    // The codes map as 0 to REASON_UNKNOWN, 1 to 5 to the listed reasons and 6 to
                    // SERVER_ERROR; any other value, such as 7, logs a warning and becomes
                    // REASON_UNKNOWN.
                    val reason = if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            DroppedEvent.Reason.MESSAGE_TOO_OLD
                        } else if (reasonCode == 2) {
                            DroppedEvent.Reason.CACHE_FULL
                        } else if (reasonCode == 3) {
                            DroppedEvent.Reason.PAYLOAD_TOO_BIG
                        } else if (reasonCode == 4) {
                            DroppedEvent.Reason.MAX_RETRIES_REACHED
                        } else if (reasonCode == 5) {
                            DroppedEvent.Reason.INVALID_PAYLOD
                        } else if (reasonCode != 6) {
                            TransportLog.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode)
                            reasonUnknown
                        } else {
                            DroppedEvent.Reason.SERVER_ERROR
                        }
                    } else {
                        reasonUnknown
                    }
                    val droppedCount = cursor.getLong(2)
                    // Rows with the same source are added to one list in cursor order.
                    if (!dropsBySource.containsKey(sourceName)) {
                        dropsBySource[sourceName] = ArrayList()
                    }
                    val list = dropsBySource[sourceName]
                    list!!.add(DroppedEvent(droppedCount, reason))
                }
                // Every entry of the map, including any that it already held, is added to the
                // report.
                for (entry in dropsBySource.entries) {
                    val sourceDrops = SourceDrops(entry.key, Collections.unmodifiableList(entry.value))
                    reportBuilder.sourceDrops.add(sourceDrops)
                }
                val now = `this`.clock.now()
                val db = `this`.database()
                db.beginTransaction()
                // The read of last_metrics_upload_ms runs in its own transaction, and
                // endTransaction in finally always closes it, even when the read throws.
                val timeWindow = try {
                    val window = LocalEventStore.withCursor(
                        db.rawQuery(
                            "SELECT last_metrics_upload_ms FROM global_log_event_state " +
                                    "LIMIT 1",
                            arrayOf<String>()
                        ),
                        TimedCursorCallback(now, 1)
                    ) as TimeWindow
                    db.setTransactionSuccessful()
                    window
                } finally {
                    db.endTransaction()
                }
                reportBuilder.timeWindow = timeWindow
                val pageCount = `this`.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val storageSize = `this`.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                // The maximum size in the storage metrics is taken from StoreConfig.DEFAULT.
                val maxStorageSizeInBytes = (StoreConfig.DEFAULT as StoreConfigValue).maxStorageSize
                val storageMetrics = StorageMetrics(storageSize, maxStorageSizeInBytes)
                reportBuilder.globalMetrics = GlobalMetrics(storageMetrics)
                reportBuilder.appNamespace = `this`.packageNameProvider.get()
                // The report is built directly from the builder's fields, with the source-drop
                // list wrapped as unmodifiable.
                MetricsReport(
                    reportBuilder.timeWindow,
                    Collections.unmodifiableList(reportBuilder.sourceDrops),
                    reportBuilder.globalMetrics,
                    reportBuilder.appNamespace
                )
            }
        }
    }

    override fun execute(): Any? {
        val scheduler = firstArg as EventScheduler
        val transportContext = secondArg as DeliveryContext
        val event = thirdArg as TransportEvent
        // The event is persisted before the work is scheduled, so the scheduled job can find it in
        // the store.
        scheduler.eventStore.persist(transportContext, event)
        scheduler.workScheduler.schedule(transportContext, 1)
        return null
    }

    override fun invoke(listener: Any) {
        (listener as PlaybackListener).onTracksUpdated()
    }

    /**
     * Segments are loaded on the io scheduler and delivered on the main thread, because the
     * kind-12 consumer changes views.
     */
    override fun subscribe(emitter: FlowableEmitter<Any?>) {
        val bulkApi = firstArg as BulkApi
        val handler = secondArg as RetryHandler
        val throwable = thirdArg as Throwable
        bulkApi.viewsDao.getSegments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DelegatingCallback<Any?>(handler, throwable, emitter))
    }

    override fun subscribe(emitter: SingleEmitter<T>) {
        // The layout variable is assigned only in the kind-8 branch.
        var layout: View? = null
        when (kind) {
            7 -> {
                val fragment = firstArg as DynamicViewFragment
                val apiName = secondArg as String
                val viewJson = thirdArg as JSONObject
                try {
                    val binding = fragment.binding
                    // A missing binding means no loader is shown, but the request still proceeds.
                    val group: ViewGroup? = if (binding == null) null else binding.loaderLayout
                    if (group != null) {
                        group.visibility = View.VISIBLE
                    }
                    val requestJson = RequestFactory.build(fragment.context, apiName, fragment.buildRequest(viewJson))
                    val context = fragment.context
                    // With no context the service is null and ApiCall receives null.
                    val service = if (context != null) ApiClient.create(context) else null
                    val request = ApiCall(service, apiName, requestJson)
                    val chain = CallBuilder(request)
                    val call = CallBuilder(chain).buildCall()
                    // The emitter is signalled only through ViewResponseCallback, and only when
                    // buildCall returns a call.
                    if (call != null) {
                        call.enqueue(ViewResponseCallback(emitter as SingleEmitter<JSONObject>, fragment))
                    }
                } catch (e1: Exception) {
                    Timber.logError(e1.message)
                    if (!emitter.tryOnError(e1)) {
                        RxJavaPlugins.onError(e1)
                    }
                }
            }
            8 -> {
                val fragment = firstArg as EventFragment
                val apiName = secondArg as String
                val viewJson = thirdArg as JSONObject
                try {
                    val binding = fragment.binding
                    if (binding != null) {
                        layout = binding.loaderLayout
                    }
                    if (layout != null) {
                        layout.visibility = View.VISIBLE
                    }
                    // EventFragment.requestAction takes over the emitter and is responsible for
                    // signalling it.
                    fragment.requestAction(apiName, viewJson, emitter as SingleEmitter<JSONObject>)
                } catch (e1: Exception) {
                    if (!TextUtils.isEmpty(EventFragment.TAG) && !TextUtils.isEmpty(e1.message)) {
                        e1.message
                    }
                    if (!emitter.tryOnError(e1)) {
                        RxJavaPlugins.onError(e1)
                    }
                }
            }
            else -> {
                // This branch has no catch block; Single.create passes an exception thrown here to
                // the emitter's onError.
                val context = firstArg as Context
                val zlaHeaders = secondArg as Map<String, String>
                val service = ApiClient.create(context)
                // The headers that HeaderBuilder builds from the zla map become the JSON body of
                // the verifylogin call.
                val headers = HeaderBuilder.buildHeaders(context, zlaHeaders) as Map<String, String>
                val body = JSONObject(headers)
                val request = ApiCall(service, "verifylogin", body)
                val chain = CallBuilder(request)
                val call = CallBuilder(chain).buildCall()
                if (call != null) {
                    // LoginVerifyCallback receives the context and the headers as well as the
                    // emitter.
                    call.enqueue(LoginVerifyCallback(emitter as SingleEmitter<Int>, context, zlaHeaders))
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        val prompter = firstArg as ReviewPrompter
        val request = secondArg as Task<*>
        val reviewClient = thirdArg as ReviewManager
        Timber.logDebug("In app review addOnSuccessListener")
        // The review info is read from the captured request task rather than from the result
        // parameter.
        val reviewInfo = request.result as ReviewInfo
        val activity = findActivity(prompter.mContext)
        // ReviewManager.launchReviewFlow: an already-completed task when no dialog is due,
        // otherwise the review dialog activity, whose result completes the task.
        val launchTask = reviewClient.launchReviewFlow(activity, reviewInfo)
        val listener = ReviewFlowListener(prompter, 1)
        // The listener runs on the main executor, also when launchTask has already completed.
        launchTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener)
    }

    override fun then(task: Task<Any?>): Any? {
        val remoteConfig = firstArg as com.google.firebase.remoteconfig.a_2
        val fetchedTask = secondArg as Task<*>
        val activatedTask = thirdArg as Task<*>
        val resultTask: Task<*>
        // A failed fetch, or a fetch with no result, resolves to false without any further step.
        if (fetchedTask.isSuccessful && fetchedTask.result != null) {
            val fetched = fetchedTask.result as com.google.firebase.remoteconfig.internal.b_2
            if (activatedTask.isSuccessful) {
                val activated = activatedTask.result as com.google.firebase.remoteconfig.internal.b_2?
                if (activated != null && fetched.c.equals(activated.c)) {
                    return Tasks.forResult(false)
                }
            }
            // In every other case the fetched result goes through the continuation chain on
            // remoteConfig.b, and the Task returned is what the caller waits on.
            resultTask = remoteConfig.d.c(fetched).continueWith(remoteConfig.b, ConfigContinuation(remoteConfig, 1))
        } else {
            resultTask = Tasks.forResult(false)
        }
        return resultTask
    }
}
