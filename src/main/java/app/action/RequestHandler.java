/*
 * Fetches a remote JSON file for a FileDownloadAction2 and turns the response into a Boolean
 * Single. As a SingleOnSubscribe it checks connectivity, builds the URL from config and
 * preferences, stores it in owner.lastSavedPath and enqueues a Retrofit call whose GetApiCallback
 * completes the emitter. As a Function, kind 1 maps a response JSONObject to the next Single,
 * while any other kind reruns the action when an Integer 1 arrives. The status 2001 path chains
 * the two by flatMapping a RequestBuilder Single through a kind-2 instance.
 */
package app.action;

import android.content.Context;

import app.adapters.PreferenceStore;
import app.log.Timber;
import retrofit2.Call;
import app.network.NoInternetException;
import app.session.RequestBuilder;
import app.network2.ApiCall;
import app.dispatch.CallBuilder;
import app.network2.ApiClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import com.galsavik.poslite.utils.AppUtils;
import com.galsavik.poslite.utils.ConditionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHandler implements Function, SingleOnSubscribe {

   public final FileDownloadAction2 owner;
   /**
    * Selects the apply branch; subscribe does not read it.
    */
   public final int kind;


   public RequestHandler(FileDownloadAction2 owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void subscribe(SingleEmitter emitter) {
      FileDownloadAction2 owner = this.owner;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      Context context = owner.context;
      Intrinsics.checkNotNullParameter(context, "context");
      boolean offline;
      // When offline the emitter fails with NoInternetException; if tryOnError rejects it because
      // the Single already ended, the error goes to RxJavaPlugins, and a disposed emitter gets
      // nothing.
      if(!AppUtils.isNetworkConnected(context)) {
         Timber.Forest.logError("Triggered from Network Utils");
         NoInternetException error = new NoInternetException();
         SingleEmitter impl = emitter;
         if(!impl.isDisposed() && !impl.tryOnError(error)) {
            RxJavaPlugins.onError(error);
         }

         offline = true;
      } else {
         offline = false;
      }

      // Only the online path builds and sends the request.
      if(!offline) {
         try {
            JSONObject config = owner.config;
            String featureName = config.optString("feature_name");
            String appSubType = owner.preferences.getString("appSubType");
            JSONObject json = owner.config;
            Intrinsics.checkNotNullParameter(json, "json");
            String fileName = json.optString("fileName");
            Intrinsics.checkNotNullExpressionValue(fileName, "appVersionFromJson");

            if(fileName.contains("<appVersion>")) {
               // The placeholder becomes the part of the built-in version name before its first
               // hyphen.
               fileName = fileName.replace("<appVersion>", StringsKt.substringBefore("1.0.15-52", "-", "1.0.15-52"));
            }

            // The default URL concatenates a fixed base, feature_name, appSubType, '/' and the
            // file name; feature "x", subtype "y" and file "f.json" give base + "xy/f.json".
            StringBuilder defaultUrl = (new StringBuilder("https://assets.example/app/env/prod")).append(featureName).append(appSubType).append('/');
            // This replacement still reaches the URL, since fileName is appended to the builder
            // only in the next statement.
            if(fileName.contains("<versionCode>")) {
               fileName = fileName.replace("<versionCode>", "52");
            }

            // A configured override URL replaces the built default entirely; the default is used
            // when the key is absent.
            String endpoint = config.optString("bypassAkamaiUrl", defaultUrl.append(fileName).toString());
            Intrinsics.checkNotNullExpressionValue(endpoint, "apiEndpoint");
            // Filled from the preference whose key is named by the config's languagePref, and
            // applied to override URLs too.
            if(endpoint.contains("<language>")) {
               PreferenceStore preferences = owner.preferences;
               String languagePref = owner.config.optString("languagePref");
               Intrinsics.checkNotNullExpressionValue(languagePref, "json.optString(\"languagePref\")");
               endpoint = endpoint.replace("<language>", preferences.getString(languagePref));
            }

            // lastSavedPath is the exact URL the ApiCall below requests.
            owner.lastSavedPath = endpoint;
            // freezeWhileLoading defaults to true, so the keyboard is hidden unless the config
            // sets it to false.
            if(owner.config.optBoolean("freezeWhileLoading", true)) {
               owner.hideKeyboard();
            }

            CallBuilder request = new CallBuilder(new ApiCall(ApiClient.create(owner.context), owner.lastSavedPath, null));
            Call<com.google.gson.JsonObject> call = new CallBuilder(request).buildCall();
            // Only a non-null call is enqueued; from then on GetApiCallback signals the emitter.
            if(call != null) {
               call.enqueue(new GetApiCallback(owner, emitter));
            }
         } catch (Exception e) {
            Timber.Forest.logDebugThrowable(e);
            owner.cleanup();
            SingleEmitter impl = emitter;
            if(!impl.isDisposed()) {
               if(e instanceof NoInternetException) {
                  if(!impl.tryOnError(e)) {
                     RxJavaPlugins.onError(e);
                  }
               } else {
                  Exception error = new Exception("We are unable to process your request at this moment. Please try again later.");
                  if(!impl.tryOnError(error)) {
                     RxJavaPlugins.onError(error);
                  }
               }
            }
         }
      }

   }

   @Override
   public Object apply(Object input) throws JSONException {
      switch(kind) {
      case 1: {
         FileDownloadAction2 owner = this.owner;
         JSONObject response = (JSONObject)input;
         Intrinsics.checkNotNullParameter(owner, "this$0");
         Single result;
         // A null response maps to false without running any onError actions.
         if(response == null) {
            result = Single.just(Boolean.FALSE);
         } else {
            String status = response.optString("status");
            int statusCode = response.optInt("statusCode");
            response.optString("statusDesc");
            // This code is tested before status, so it wins even when status reads "success"; a
            // kind-2 RequestHandler then reruns the action only if the RequestBuilder Single emits
            // 1.
            if(statusCode == 2001) {
               Timber.Forest.logVerbose("Session Expired: " + (statusCode != 2001));
               Single request = new RequestBuilder(owner.context, 1).build();
               result = request.flatMap(new RequestHandler(owner, 2));
            } else if(status != null && status.equalsIgnoreCase("success")) {
               result = owner.processResult(owner.config, response);
            } else {
               JSONObject config = owner.config;
               // For any other status the onError handling below runs synchronously, before the
               // returned Single is subscribed.
               Observable observable = Observable.just(Boolean.FALSE);
               if(config.has("onError")) {
                  JSONObject onError = owner.config.optJSONObject("onError");
                  JSONArray actions;
                  if(onError != null) {
                     actions = onError.optJSONArray("actions");
                  } else {
                     actions = new JSONArray();
                  }

                  if(onError != null) {
                     // Priority is conditions, then the actions array, then onError itself as one
                     // action config, which is used when "actions" is missing.
                     if(onError.has("conditions")) {
                        ConditionUtils.INSTANCE.evaluateConditions(owner.card, onError, response);
                     } else if(actions != null) {
                        int index = 0;

                        for(int length = actions.length(); index < length; ++index) {
                           Action action = Action.Factory.createWithParent(owner.card, actions.optJSONObject(index), response);
                           if(action != null) {
                              action.executeAll();
                           }
                        }
                     } else {
                        Action action = Action.Factory.createWithParent(owner.card, onError, response);
                        if(action != null) {
                           action.execute(response);
                        }
                     }

                     // cleanupAndExit runs after whichever path handled onError, but only when
                     // onError is a JSON object.
                     owner.cleanupAndExit();
                  }
               }

               // single(true) emits the one item, false; true would apply only to an empty source,
               // so this branch always yields false.
               result = observable.single(Boolean.TRUE);
               Intrinsics.checkNotNullExpressionValue(result, "result.single(true)");
            }
         }

         return result;
      }
      default: {
         FileDownloadAction2 owner = this.owner;
         Integer integer = (Integer)input;
         Intrinsics.checkNotNullParameter(owner, "this$0");
         Intrinsics.checkNotNullParameter(integer, "integer");
         // An Integer 1 reruns the action via run2 and takes its single value, false if run2 emits
         // none; any other integer yields false.
         return integer.intValue() == 1 ? owner.run2().single(Boolean.FALSE) : Single.just(Boolean.FALSE);
      }
      }

   }
}
