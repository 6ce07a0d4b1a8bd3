package app.action;

import android.content.Context;

import app.adapters.PreferenceStore;
import app.callbacks.Consumer;
import app.log.Timber;
import app.network.Call;
import app.network.NoInternetException;
import app.network.RequestBuilder;
import app.network2.ApiCall;
import app.network2.ApiClient;
import io.reactivex.Observable;
import app.rx.ChainedTask;
import app.rx.Emitter;
import app.rx.Emitters;
import app.rx.ResultFunction;
import app.rx.ResultSingle;
import app.text.StringReplacer;
import app.text.StringSearch;
import app.util.ErrorReporter;
import app.util.Preconditions;
import com.galsavik.poslite.utils.AppUtils;
import com.galsavik.poslite.utils.ConditionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * accept fetches the file named in config. apply handles the response (kind 1) or the result of a
 * session refresh (any other kind).
 */
public final class RequestHandler implements ResultFunction, Consumer {

   public final FileDownloadAction2 owner;
   public final int kind;


   public RequestHandler(FileDownloadAction2 owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void accept(Emitter emitter) {
      FileDownloadAction2 owner = this.owner;
      Preconditions.checkNotNullParameter(owner, "this$0");
      Context context = owner.context;
      Preconditions.checkNotNullParameter(context, "context");
      boolean offline;
      // When offline, the error goes to the emitter, and if the emitter refuses it, it is reported
      // globally. No request is made.
      if(!AppUtils.isNetworkConnected(context)) {
         Timber.Forest.logError("Triggered from Network Utils");
         NoInternetException error = new NoInternetException();
         Emitters.EmitterImpl impl = (Emitters.EmitterImpl)emitter;
         if(!impl.isDisposed() && !impl.tryOnError(error)) {
            ErrorReporter.report(error);
         }

         offline = true;
      } else {
         offline = false;
      }

      if(!offline) {
         try {
            JSONObject config = owner.config;
            String featureName = config.optString("feature_name");
            String appSubType = owner.preferences.getString("appSubType");
            JSONObject json = owner.config;
            Preconditions.checkNotNullParameter(json, "json");
            String fileName = json.optString("fileName");
            Preconditions.checkNotNullExpressionValue(fileName, "appVersionFromJson");

            // "<appVersion>" becomes the part of "1.0.15-52" before "-", which is "1.0.15".
            // "<versionCode>" becomes "52". So "file_<appVersion>.json" turns into
            // "file_1.0.15.json".
            if(StringSearch.contains(fileName, "<appVersion>", false, 2)) {
               fileName = StringReplacer.replace(fileName, "<appVersion>", StringSearch.substringBefore("1.0.15-52", "-", null, 2), false, 4);
            }

            // The default URL is base + feature_name + appSubType + "/" + fileName, with no
            // separator between the base and feature_name.
            StringBuilder defaultUrl = (new StringBuilder("https://assets.example/app/env/prod")).append(featureName).append(appSubType).append('/');
            if(StringSearch.contains(fileName, "<versionCode>", false, 2)) {
               fileName = StringReplacer.replace(fileName, "<versionCode>", "52", false, 4);
            }

            // A configured override URL replaces the default entirely. The file-name placeholders
            // are not applied to it; only "<language>" is.
            String endpoint = config.optString("bypassAkamaiUrl", defaultUrl.append(fileName).toString());
            Preconditions.checkNotNullExpressionValue(endpoint, "apiEndpoint");
            if(StringSearch.contains(endpoint, "<language>", false, 2)) {
               PreferenceStore preferences = owner.preferences;
               String languagePref = owner.config.optString("languagePref");
               Preconditions.checkNotNullExpressionValue(languagePref, "json.optString(\"languagePref\")");
               // languagePref names the preference key, and that key's stored value replaces the
               // placeholder.
               endpoint = StringReplacer.replace(endpoint, "<language>", preferences.getString(languagePref), false, 4);
            }

            // The final URL is stored on the owner, and the request reads it from there.
            owner.lastSavedPath = endpoint;
            // The keyboard is hidden unless freezeWhileLoading is explicitly false.
            if(owner.config.optBoolean("freezeWhileLoading", true)) {
               owner.hideKeyboard();
            }

            app.dispatch.ApiCall request = new app.dispatch.ApiCall(new ApiCall(ApiClient.Companion.create(owner.context), owner.lastSavedPath, null));
            Call<com.google.gson.i_2> call = new app.dispatch.ApiCall(request).call();
            if(call != null) {
               call.enqueue(new GetApiCallback(owner, emitter));
            }
         } catch (Exception e) {
            Timber.Forest.logDebugThrowable(e);
            owner.cleanup();
            Emitters.EmitterImpl impl = (Emitters.EmitterImpl)emitter;
            if(!impl.isDisposed()) {
               // cleanup runs first in both cases. A NoInternetException is passed on unchanged,
               // while any other failure becomes a generic user-facing message.
               if(e instanceof NoInternetException) {
                  if(!impl.tryOnError(e)) {
                     ErrorReporter.report(e);
                  }
               } else {
                  Exception error = new Exception("We are unable to process your request at this moment. Please try again later.");
                  if(!impl.tryOnError(error)) {
                     ErrorReporter.report(error);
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
         Preconditions.checkNotNullParameter(owner, "this$0");
         ResultSingle result;
         if(response == null) {
            result = ResultSingle.just(Boolean.FALSE);
         } else {
            String status = response.optString("status");
            int statusCode = response.optInt("statusCode");
            response.optString("statusDesc");
            // Status code 2001 is checked before status, so it wins even when status says success.
            // A refresh request is built and chained to kind 2, which reruns run2 only when the
            // refresh yields 1.
            if(statusCode == 2001) {
               Timber.Forest.logVerbose("Session Expired: " + (statusCode != 2001));
               ResultSingle request = new RequestBuilder(owner.context, 1).build();
               result = new ChainedTask(request, new RequestHandler(owner, 2));
            } else if(status != null && status.equalsIgnoreCase("success")) {
               result = owner.processResult(owner.config, response);
            } else {
               JSONObject config = owner.config;
               Observable observable = Observable.just(Boolean.FALSE);
               if(config.has("onError")) {
                  JSONObject onError = owner.config.optJSONObject("onError");
                  JSONArray actions;
                  // Without an onError object nothing runs and cleanupAndExit is skipped. With
                  // one, conditions take precedence over an actions array, and when neither is
                  // present the onError object itself is the action.
                  if(onError != null) {
                     actions = onError.optJSONArray("actions");
                  } else {
                     actions = new JSONArray();
                  }

                  if(onError != null) {
                     if(onError.has("conditions")) {
                        ConditionUtils.evaluateConditions(owner.card, onError, response);
                     } else if(actions != null) {
                        int index = 0;

                        // Each action is built with the response as parent data. Entries that
                        // yield no action are skipped.
                        for(int length = actions.length(); index < length; ++index) {
                           Action action = Action.Factory.createWithParent(owner.card, actions.optJSONObject(index), response);
                           if(action != null) {
                              action.executeAll();
                           }
                        }
                     } else {
                        Action action = Action.Factory.createWithParent(owner.card, onError, response);
                        if(action != null) {
                           action.validateAndRun(response);
                        }
                     }

                     owner.cleanupAndExit();
                  }
               }

               result = observable.single(Boolean.TRUE);
               Preconditions.checkNotNullExpressionValue(result, "result.single(true)");
            }
         }

         return result;
      }
      default: {
         FileDownloadAction2 owner = this.owner;
         Integer integer = (Integer)input;
         Preconditions.checkNotNullParameter(owner, "this$0");
         Preconditions.checkNotNullParameter(integer, "integer");
         // Any value other than 1 ends with false and does not rerun.
         return integer.intValue() == 1 ? owner.run2().single(Boolean.FALSE) : ResultSingle.just(Boolean.FALSE);
      }
      }

   }
}
