/*
 * Serves a JsonActionRunner both as the start of an API request and as the handler of its reply.
 * subscribe() checks the runner's config for a name, then checks the network and permissions,
 * builds the parameters and a Retrofit call, and enqueues the call with the emitter. apply() with
 * mode 1 reads the JSON reply. Status code 2001 chains a RequestBuilder single into a mode-2
 * handler that re-runs the runner, a "success" status runs the onSuccess steps, and any other
 * status runs the onError steps. Every step reads and writes the one shared runner: its config,
 * context, prefs and card.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import app.action2.ViewActions;
import app.adapters.PreferenceStore;
import app.bus.ApiCallBus;
import app.crypto.CryptoUtils;
import app.dispatch.CallBuilder;
import app.model.StringListTask;
import app.model.TabStateHolder;
import app.network.NoInternetException;
import app.network2.ApiCall;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.session.RequestBuilder;

import com.google.gson.Gson;
import com.galsavik.poslite.utils.AppUtils;
import com.galsavik.poslite.utils.ConditionUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import requestutil.RequestFactory;

public final class ApiCallHandler implements io.reactivex.SingleOnSubscribe, io.reactivex.functions.Function {

    /**
     * Chooses the branch in apply(): 1 handles a JSONObject reply, and any other value (2 is used
     * for the session chain) handles an Integer.
     */
    public final int mode;
    public final JsonActionRunner action;

    public ApiCallHandler(JsonActionRunner action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    /**
     * The mode-1 branch returns a Single<Boolean>. It is false for a null reply, the re-run result
     * after status 2001, the single item of the onSuccess observable on success, and false on
     * error.
     */
    @Override
    public Object apply(Object o) {
        try {
            switch (mode) {
                case 1: {
                    JsonActionRunner action = this.action;
                    JSONObject response = (JSONObject) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "this$0");
                    // A null reply skips every config step and yields false, so neither onSuccess
                    // nor onError runs.
                    if (response == null) {
                        io.reactivex.Single result = io.reactivex.Single.just(Boolean.FALSE);
                        return result;
                    }
                    String status = response.optString("status");
                    int statusCode = response.optInt("statusCode");
                    response.optString("statusDesc");
                    // Code 2001 is read as an expired session and is checked before the status
                    // text, so a reply with code 2001 never reaches the success or error steps.
                    boolean isSessionValid = statusCode != 2001;
                    if (!isSessionValid) {
                        app.log.Timber.Forest.logVerbose("Session Expired: " + isSessionValid);
                        RequestBuilder sessionBuilder = new RequestBuilder(action.context, 1);
                        io.reactivex.Single sessionResult = sessionBuilder.build();
                        // The RequestBuilder single feeds a mode-2 handler. If it emits 1, the
                        // whole runner executes again; any other value ends with false.
                        io.reactivex.Single chained = sessionResult.flatMap(new ApiCallHandler(action, 2));
                        return chained;
                    }
                    // The status is compared ignoring case, so "SUCCESS" and "Success" both count;
                    // a missing status gives an empty string from optString and falls to the error
                    // branch.
                    boolean isSuccess = status != null && status.equalsIgnoreCase("success");
                    if (isSuccess) {
                        JSONObject json = action.config;
                        // This stays just(false) when the config has no onSuccess block, so a bare
                        // success still resolves to false.
                        io.reactivex.Observable last = io.reactivex.Observable.just(Boolean.FALSE);
                        if (json.has("onSuccess")) {
                            JSONObject onSuccess = json.optJSONObject("onSuccess") == null
                                    ? new JSONObject()
                                    : json.optJSONObject("onSuccess");
                            // The onSuccess steps run in a fixed order: response transforms first,
                            // then the value, bundle, key-value and pref stores, handleExit and
                            // the balance. Later steps therefore see what the earlier ones
                            // changed.
                            JsonActionRunner.applyResponseTransforms(response, onSuccess, action.context);
                            action.applyNextValues(response, onSuccess);
                            action.saveInBundle(onSuccess, response);
                            action.saveInKeyValue(onSuccess);
                            action.storePrefs(response, onSuccess);
                            action.handleExit();
                            action.saveBalance(onSuccess);
                            // The timestamp is stored under the same key that requested it,
                            // formatted like "2000-01-31 13:05:09" (24-hour clock, device time
                            // zone).
                            if (onSuccess.has("saveCurrentDateTime") && onSuccess.optBoolean("saveCurrentDateTime")) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date now = new Date();
                                sdf.format(now);
                                action.prefs.putString("saveCurrentDateTime", sdf.format(now));
                            }
                            if (onSuccess.has("dynamicActionsPrefs")) {
                                Context ctx = action.context;
                                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ctx, "context");
                                PreferenceStore store = new PreferenceStore(ctx);
                                JSONObject dynamicPrefs = onSuccess.optJSONObject("dynamicActionsPrefs");
                                if (dynamicPrefs != null) {
                                    JSONArray actionsArray = dynamicPrefs.optJSONArray("actions");
                                    // A missing or empty "actions" array skips the whole merge,
                                    // including the bus items read further down, because they sit
                                    // inside the same block.
                                    if (actionsArray == null || actionsArray.length() == 0) {
                                        actionsArray = null;
                                    }
                                    if (actionsArray != null) {
                                        String storedActions = store.getString("dynamicActions");
                                        // The merged list lives in PreferenceStore under
                                        // "dynamicActions" as one JSON array string; an empty or
                                        // absent string starts a new array.
                                        JSONArray target = TextUtils.isEmpty(storedActions)
                                                ? new JSONArray()
                                                : new JSONArray(storedActions);
                                        // When there is nothing stored yet, no duplicate removal
                                        // is needed, so the scan for matching entries is skipped.
                                        boolean useNewArray = TextUtils.isEmpty(storedActions) || target.length() == 0;
                                        JSONObject entry = new JSONObject();
                                        // Each item adds one key to a single shared entry object.
                                        // The key is the item's "name" and the value is resolved
                                        // from its "from" block; items without "from" add nothing.
                                        for (JSONObject actionItem : ViewActions.<JSONObject>asIterable(actionsArray)) {
                                            String key = actionItem.optString("name");
                                            if (actionItem.has("from")) {
                                                String value = null;
                                                JSONObject from = actionItem.optJSONObject("from");
                                                if (from != null) {
                                                    // getString throws JSONException when "type" is
                                                    // absent, and the catch at the end of apply()
                                                    // rethrows it.
                                                    String type = from.getString("type");
                                                    value = from.optString("value");
                                                    if (type != null) {
                                                        if (type.equals("prefs")) {
                                                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "fromValue");
                                                            // With "decrypt", the stored value is decrypted
                                                            // using the stored sessionId as an input; a null
                                                            // result becomes an empty string and is then dropped
                                                            // by the emptiness check below.
                                                            if (from.has("decrypt") && from.optBoolean("decrypt")) {
                                                                String encrypted = store.getString(value);
                                                                String token = store.getString("sessionId");
                                                                value = CryptoUtils.decryptBase64ToString(
                                                                        encrypted,
                                                                        token,
                                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC");
                                                                if (value == null) value = "";
                                                            } else {
                                                                value = store.getString(value);
                                                            }
                                                        } else if (type.equals("api")) {
                                                            // For "api", the configured value names a field of
                                                            // the reply. A field that is absent leaves null, so
                                                            // the key is skipped.
                                                            boolean hasKey = response.has(value);
                                                            kotlin.jvm.internal.Intrinsics.checkNotNull(hasKey);
                                                            if (hasKey) {
                                                                value = response.getString(value);
                                                            } else {
                                                                value = null;
                                                            }
                                                        } else if (!type.equals("default")) {
                                                            // "default" keeps the configured value as it is
                                                            value = null;
                                                        }
                                                    } else {
                                                        value = null;
                                                    }
                                                }
                                                // Empty or null values are not added. Before a key
                                                // is added, the first stored entry holding the same
                                                // value under the same key is removed. For example,
                                                // stored [{"id":"7"}] with a resolved id of "7"
                                                // removes that entry, and the new entry replaces it.
                                                if (!TextUtils.isEmpty(value)) {
                                                    if (!useNewArray) {
                                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(key, "name");
                                                        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
                                                        int size = target.length();
                                                        if (size > 0) {
                                                            int idx = 0;
                                                            for (JSONObject existing : ViewActions.<JSONObject>asIterable(target)) {
                                                                if (idx < 0) {
                                                                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                                                                    throw null;
                                                                }
                                                                String existingValue = existing.optString(key);
                                                                if (!TextUtils.isEmpty(existingValue) && existingValue.equals(value)) {
                                                                    // Removing while iterating is only safe because the
                                                                    // loop breaks at once, so at most one old entry is
                                                                    // dropped per key.
                                                                    target.remove(idx);
                                                                    break;
                                                                }
                                                                idx++;
                                                            }
                                                        }
                                                    }
                                                    entry.put(key, value);
                                                }
                                            }
                                        }
                                        // The entry is appended even when every value was empty,
                                        // which adds {} to the stored array.
                                        target.put(entry);
                                        store.putString("dynamicActions", target.toString());
                                        JSONObject bus = dynamicPrefs.optJSONObject("bus");
                                        if (bus != null) {
                                            JSONArray busItems = bus.optJSONArray("items");
                                            if (busItems != null && busItems.length() != 0) {
                                                for (JSONObject busItem : ViewActions.<JSONObject>asIterable(busItems)) {
                                                    if (busItem.has("type")) {
                                                        // Each bus item gets its own copy of the reply,
                                                        // parsed again from its string, so later changes to
                                                        // the reply do not reach items already sent.
                                                        busItem.put("apiResponse", new JSONObject(response.toString()));
                                                        TabStateHolder stateHolder = TabStateHolder.getInstance();
                                                        String typeValue = busItem.optString("type");
                                                        Objects.requireNonNull(stateHolder);
                                                        // Only "dynamicBus" items are sent. Their "ids"
                                                        // array is turned into a List<String> through Gson,
                                                        // and a missing array gives an empty list.
                                                        if ("dynamicBus".equals(typeValue)) {
                                                            List<String> ids;
                                                            if (busItem.optJSONArray("ids") == null) {
                                                                ids = Collections.emptyList();
                                                            } else {
                                                                Gson gson = new Gson();
                                                                String json2 = busItem.optJSONArray("ids").toString();
                                                                StringListTask token = new StringListTask(stateHolder);
                                                                java.lang.reflect.Type listType = token.getType();
                                                                ids = (List<String>) gson.fromJson(json2, listType);
                                                            }
                                                            String name = busItem.optString("name");
                                                            ApiCallBus event = new ApiCallBus(name, ids, null);
                                                            stateHolder.bus.onNext(event);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            io.reactivex.Observable condObs = null;
                            // With "conditions", the outcome comes from ConditionUtils. Otherwise
                            // onSuccess itself is built into an Action and executed with the
                            // reply.
                            if (onSuccess.has("conditions")) {
                                condObs = ConditionUtils.INSTANCE.evaluateConditions(action.card, onSuccess, response);
                            } else {
                                Action execAction = Action.Factory.createWithParent(action.card, onSuccess, response);
                                if (execAction != null) {
                                    condObs = execAction.execute(response);
                                }
                                // If the factory returns null, condObs stays null and this check
                                // throws; apply() rethrows the exception.
                                kotlin.jvm.internal.Intrinsics.checkNotNull(condObs);
                            }
                            last = condObs;
                        }
                        // Top-level config "actions" run after the onSuccess handling, whether or
                        // not onSuccess exists.
                        if (json.has("actions")) {
                            ViewActions.applyActions(json, action.card);
                        }
                        // single(false) emits the observable's only item, false when it completes
                        // empty, and an error when it emits more than one item.
                        io.reactivex.Single result = last.single(Boolean.FALSE);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "result.single(false)");
                        return result;
                    } else {
                        JSONObject json = action.config;
                        io.reactivex.Observable fallback = io.reactivex.Observable.just(Boolean.FALSE);
                        if (json.has("onError")) {
                            JSONObject onError = action.config.optJSONObject("onError");
                            // optJSONArray gives null when onError has no "actions" array, which
                            // sends control to the last branch below.
                            JSONArray errorActions = onError != null
                                    ? onError.optJSONArray("actions")
                                    : new JSONArray();
                            if (onError != null) {
                                action.storePrefs(response, onError);
                                action.applyNextValues(response, onError);
                                action.saveInBundle(onError, response);
                                action.saveInKeyValue(onError);
                                action.saveBalance(onError);
                                // The observable returned for conditions is not subscribed to or
                                // returned here, so the result of apply() does not depend on it.
                                if (onError.has("conditions")) {
                                    ConditionUtils.INSTANCE.evaluateConditions(action.card, onError, response);
                                } else if (errorActions != null) {
                                    int count = errorActions.length();
                                    for (int i = 0; i < count; i++) {
                                        Action errorAction = Action.Factory.createWithParent(
                                                action.card,
                                                errorActions.optJSONObject(i),
                                                response);
                                        if (errorAction != null) {
                                            errorAction.executeAll();
                                        }
                                    }
                                } else {
                                    // With neither conditions nor an actions array, the onError
                                    // object itself is treated as one action.
                                    Action errorAction = Action.Factory.createWithParent(
                                            action.card,
                                            onError,
                                            response);
                                    if (errorAction != null) {
                                        errorAction.execute(response);
                                    }
                                }
                                // handleExit runs after the error actions, while on success it
                                // runs before the conditions are evaluated.
                                action.handleExit();
                            }
                        }
                        // fallback holds exactly one item, so this Single emits false; the true
                        // default would apply only to an empty source.
                        io.reactivex.Single result = fallback.single(Boolean.TRUE);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "result.single(true)");
                        return result;
                    }
                }
                default: {
                    JsonActionRunner action = this.action;
                    Integer integer = (Integer) o;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(integer, "integer");
                    // Only an emitted 1 re-runs the runner, and its observable is reduced to one
                    // Boolean with false as the empty default.
                    return integer.intValue() == 1 ? action.execute().single(Boolean.FALSE) : io.reactivex.Single.just(Boolean.FALSE);
                }
            }
        } catch (Throwable thrown) {
            // Any exception, including checked JSONException, is rethrown unchanged without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter emitter) {
        JsonActionRunner action = this.action;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "this$0");
        // Without a "name", the request is never built and the emitter receives an error at once.
        if (!action.config.has("name")) {
            action.reportError(emitter, new Exception("API name not present"));
            return;
        }

        boolean hasError = false;

        // A missing connection reports NoInternetException and sets hasError, which skips the
        // whole request block below.
        if (!AppUtils.isNetworkConnected(action.context)) {
            action.reportError(emitter, new NoInternetException());
            hasError = true;
        }

        try {
            // The request proceeds only when checkPermissions() returns false; when it returns
            // true, nothing is emitted here.
            if (!hasError && !action.checkPermissions()) {
                String apiName = action.config.optString("name");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(apiName, "json.optString(NAME)");
                action.stringValue = apiName;

                // freezeWhileLoading defaults to true, so the keyboard is hidden unless the config
                // sets it to false.
                boolean shouldFreeze = action.config.optBoolean("freezeWhileLoading", true);
                if (shouldFreeze) {
                    action.hideKeyboard();
                }

                Context context = action.context;
                String requestName = action.stringValue;
                // stringValue was assigned just above, so these null checks are present only for
                // the property's nullable type.
                if (requestName == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("apiName");
                    throw null;
                }

                // Build JSON params
                JSONObject params = RequestFactory.build(context, requestName, action.buildParams());

                // Create the API service
                ApiService service = ApiClient.create(action.context);

                String callName = action.stringValue;
                if (callName == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("apiName");
                    throw null;
                }

                // Create the call pipeline
                ApiCall apiCall = new ApiCall(service, callName, params);
                // The ApiCall is wrapped in two CallBuilder layers, and buildCall() on the outer
                // one produces the Retrofit call.
                CallBuilder dispatcher = new CallBuilder(apiCall);
                CallBuilder finalDispatcher = new CallBuilder(dispatcher);
                retrofit2.Call<com.google.gson.JsonObject> call = finalDispatcher.buildCall();

                // A null call leaves the emitter untouched, so the Single neither succeeds nor
                // fails from this method.
                if (call != null) {
                    // enqueue runs the request in the background and hands its result to
                    // ApiCallback together with the emitter and the runner.
                    call.enqueue(new ApiCallback(emitter, action));
                }
            }
        } catch (Exception e) {
            // Failures while building the request are logged, the runner cleans up, and the error
            // goes to the emitter.
            app.log.Timber.Forest.logDebugThrowable(e);
            action.cleanup();
            action.reportError(emitter, e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without a throws clause; the
        // method never returns normally.
        throw (T) thrown;
    }
}
