/*
 * Rate-limits and sends a "generateTransKey" request, and loads a fallback error screen. The
 * request carries a freshly generated RSA public key. subscribe compares the current time with
 * DateConstants.expiryDate, the shared time of the last request. Past the stored handshake delay,
 * it builds the request JSON, enqueues the Retrofit call with a CardValidationCallback bound to
 * the emitter, and resets expiryDate. Within the delay it signals an error. apply ignores its
 * input and returns the default error screen JSON from assets.
 */
package app.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import app.adapters.KeyboardHelper;
import app.dispatch.CallBuilder;
import app.log.Timber;
import app.network2.ApiCall;
import app.network2.ApiClient;
import app.network2.ApiService;
import app.card2.SessionResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galsavik.poslite.security.EncryptedPreference;
import com.galsavik.poslite.utils.AppUtils;
import com.galsavik.poslite.utils.DateUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;


import retrofit2.Call;


import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransKeyHandler implements SingleOnSubscribe<SessionResponse>, Function<Object, Object> {
    /**
     * Used for preferences, the API client and package info; subscribe passes it to checkNotNull
     * before the client and preference calls.
     */
    public final Context context;

    // Requests a new transaction key once the configured handshake delay has passed since the last request.
    @Override
    public void subscribe(SingleEmitter<SessionResponse> emitter) throws PackageManager.NameNotFoundException, ParseException {
        String delay;
        Context context = this.context;
        // The current time string is parsed with the same pattern later used to store expiryDate;
        // a parse failure throws ParseException to the caller.
        Date simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH).parse(DateUtils.getCurrentDateTimeString());
        if (simpleDateFormat != null) {
            // When no last-request time is set, the method returns without calling the emitter.
            Date date = DateConstants.expiryDate;
            if (date != null) {
                // Milliseconds elapsed since the last request.
                long currentStoredTime = simpleDateFormat.getTime() - date.getTime();
                EncryptedPreference encryptedPreference = null;
                if (context != null) {
                    try {
                        EncryptedPreference.Companion companion = EncryptedPreference.Companion;
                        Context context2 = this.context;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(context2);
                        encryptedPreference = companion.getInstance(context2, "encrypted_preferences");
                    } catch (Exception e) {
                        Timber.Forest companion2 = Timber.Forest;
                        companion2.logDebugThrowable(e);
                    }
                }
                if (encryptedPreference != null) {

                    // The delay is stored as a string in milliseconds; "5000" is used when the
                    // preferences are unavailable or the value is null.
                    delay = encryptedPreference.getString("handshakeApi_Delay", "5000");
                    if (delay == null) {
                        delay = "5000";
                    }
                } else {
                    delay = "5000";
                }
                // Example: last request 6000 ms ago with delay "5000" gives 6000 > 5000, so a
                // request is sent; exactly 5000 ms falls to onError. A non-numeric stored delay
                // makes parseInt throw NumberFormatException.
                if (currentStoredTime > Integer.parseInt(delay)) {
                    ApiClient.ApiClientFactory fFactory = ApiClient.ApiClientFactory;
                    Context context1 = this.context;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(context1);
                    ApiService apiClient = fFactory.create(context1);
                    DateConstants instance = DateConstants.INSTANCE;
                    // Top-level body with two entries, "requestList" and "pubInfo", each holding a
                    // JSON string rather than a nested object.
                    Map<String, String> requestMap = new LinkedHashMap<String, String>();
                    List<Map<String, String>> requestList = new ArrayList<>();
                    Map<String, String> stringMap = new LinkedHashMap<String, String>();
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("type", "0");
                    HashMap keyPair = new HashMap();
                    try {

                        // A 2048-bit key pair is made for each request; only the public key is
                        // sent, and the private key stays in this local map.
                        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
                        SecureRandom secureRandom = new SecureRandom();
                        secureRandom.nextBytes(new byte[1]);

                        keyPairGenerator.initialize(2048, secureRandom);

                        KeyPair keyPairs = keyPairGenerator.genKeyPair();
                        PublicKey publicKey = keyPairs.getPublic();
                        PrivateKey privateKey = keyPairs.getPrivate();
                        keyPair.put("PUBLIC_KEY", publicKey);
                        keyPair.put("PRIVATE_KEY", privateKey);
                    } catch (NoSuchAlgorithmException e) {
                        if (!TextUtils.isEmpty("b") && !TextUtils.isEmpty(e.getMessage())) {
                            e.getMessage();
                        }
                    }
                    Object object = keyPair.get("PUBLIC_KEY");
                    // Base64 flag 0 is Base64.DEFAULT, which inserts line breaks into long output
                    // such as an encoded 2048-bit key.
                    String encodeToString = Base64.encodeToString(((Key) object).getEncoded(), 0);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(encodeToString, "wrapPublicKey(RsaUtil.ge\u2026ir()[RsaUtil.PUBLIC_KEY])");
                    params.put("key", encodeToString);
                    // busiParams becomes a JSON string, e.g. {"type":"0","key":"..."}, stored as
                    // one string value.
                    String transKeyBuilder = new Gson().toJson(params);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transKeyBuilder, "maptoJson(getBusiParams(isEncrypt))");
                    stringMap.put("busiParams", transKeyBuilder);
                    stringMap.put("busiCode", "generateTransKey");
                    String transactionId;
                    // Formats under a lock on DateConstants.INSTANCE; millis are zero-padded to 16
                    // digits, e.g. 1234567890123 becomes "0001234567890123".
                    synchronized (instance) {
                        transactionId = String.format("%016d",
                                Arrays.copyOf(new Object[]{Long.valueOf(System.currentTimeMillis())}, 1));
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(transactionId, "format(format, *args)");
                    }
                    stringMap.put("transactionId", transactionId);
                    stringMap.put("isEncrypt", String.valueOf(false));
                    requestList.add(stringMap);
                    // The list holds one map, so this yields a one-element JSON array string.
                    String requestListJson = new Gson().toJson(requestList);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requestListJson, "listtoJson(getRequestList(false))");
                    requestMap.put("requestList", requestListJson);
                    Map<String, String> pair = new LinkedHashMap<>();
                    pair.put("appId", "com.galsavik.poslite");
                                        Context kContext = this.context;
                    // versionCode of the running package; a missing package throws
                    // NameNotFoundException out of subscribe.
                    pair.put("version", String.valueOf(kContext.getPackageManager().getPackageInfo(kContext.getPackageName(), 0).versionCode));
                    // Uses the default locale and pattern, unlike the fixed pattern applied to the
                    // time check above.
                    String timestamp = new SimpleDateFormat().format(new Date());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(timestamp, "SimpleDateFormat().format(Date())");
                    pair.put("timestamp", timestamp);
                    pair.put("lang", "en");
                    Map<String, String> hashMap = new LinkedHashMap<>();
                    hashMap.put("pubInfo", new Gson().toJson(pair));
                    requestMap.putAll(hashMap);

                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hashMap.toString(), "value");
                    // Values stay strings inside the JSONObject, so requestList and pubInfo are
                    // sent as escaped JSON text.
                    JSONObject callObject = new JSONObject(requestMap);
                    ApiCall request = new ApiCall(apiClient, "generateTransKey", callObject);
                    CallBuilder callBuilder = new CallBuilder(request);
                    // When buildCall returns null, nothing is enqueued and the emitter is never
                    // called.
                    Call<JsonObject> apiCall = new CallBuilder(callBuilder).buildCall();
                    if (apiCall != null) {
                        // The callback holds the emitter and is the only route by which the
                        // response reaches the subscriber.
                        CardValidationCallback callback = new CardValidationCallback(emitter);
                        apiCall.enqueue(callback);
                    }

                    // Reset when the call is enqueued, not when it answers, so another subscribe
                    // within the delay errors even while this call is pending.
                    DateConstants.expiryDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(DateUtils.getCurrentDateTimeString());
                } else {
                    // Reached when elapsed time does not exceed the delay.
                    emitter.onError(new IllegalStateException("Transaction key requested within handshake delay"));
                }
            }
        }

    }

    @Override
    public Object apply(Object obj) throws JSONException {
        Context context = this.context;
        // The argument is ignored; every call reads the same asset.
        return AppUtils.loadJsonFromAsset(context, "defaultErrorScreen.json");
    }

    /**
     * The int argument is ignored.
     */
    public TransKeyHandler(Context context, int i) {
        this.context = context;
    }
}
