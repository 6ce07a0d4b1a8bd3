/*
 * Handles a click on an alert dialog button described by a JSON object: it may dismiss the dialog,
 * then builds actions from the button's JSON against the owner's card, runs them, and subscribes
 * so their results reach the shared PublishSubject. Kind 2, set by the AlertDialogAction
 * constructor, reads an "actions" array and routes results through TaskCallback. Kinds 0 and 1
 * belong to AlertDialogAction2, read a single "action" object and route results through
 * LoadingCallback, which also sets the owner's cancellable flag that DismissListener checks later.
 * Any throwable, checked or not, leaves onClick unchanged.
 */
package app.action;

import android.content.DialogInterface;

import app.action2.ViewActions;
import app.actions.MultiKindHandler;
import app.actions.MultiKindTaskHandler;
import app.actions.TaskCallback;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.internal.functions.Functions;
import app.model.CallbackDispatcher;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ButtonClickListener implements DialogInterface.OnClickListener {

   /**
    * Holds either an AlertDialogAction or an AlertDialogAction2; onClick casts it according to
    * kind, so the pairing made by the constructors must hold.
    */
   public final Object target;
   public final JSONObject json;
   public final PublishSubject result;
   public final int kind;


   /**
    * Kind 2 is not a named case, so clicks from this constructor take the default branch, the only
    * one that casts to AlertDialogAction.
    */
   public ButtonClickListener(AlertDialogAction target, JSONObject json, PublishSubject result) {
      kind = 2;
      this.target = target;
      this.json = json;
      this.result = result;
   }

   /**
    * Only 0 or 1 may be passed here, since any other value reaches the default branch and its cast
    * to AlertDialogAction.
    */
   public ButtonClickListener(AlertDialogAction2 target, JSONObject json, PublishSubject result, int kind) {
      this.kind = kind;
      this.target = target;
      this.json = json;
      this.result = result;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         switch(this.kind) {
         default: {
            AlertDialogAction owner = (AlertDialogAction)this.target;
            JSONObject buttonJson = this.json;
            PublishSubject result = this.result;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(result, "$retVal");
            // A missing or false shouldDismiss leaves the dialog open; dismissal happens before
            // any action runs.
            if(buttonJson.has("shouldDismiss") && buttonJson.optBoolean("shouldDismiss")) {
               dialog.dismiss();
            }
            if(buttonJson.has("actions")) {
               JSONArray actions = buttonJson.optJSONArray("actions");
               // If "actions" exists but is not an array, optJSONArray returns null and this check
               // throws.
               Intrinsics.checkNotNullExpressionValue(actions, "positiveButtonJson.optJSONArray(ACTIONS)");
               Iterable iterable = ViewActions.asIterable(actions);
               // The list gets one entry per JSON item, holding the subscription or null when no
               // action or Observable was produced; capacity is the iterable's size when known,
               // else 10.
               ArrayList<Disposable> disposables = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
               Iterator iterator = iterable.iterator();

               while(iterator.hasNext()) {
                  JSONObject actionJson = (JSONObject)iterator.next();
                  Action action;
                  if((action = Action.Factory.create(owner.card, actionJson)) != null) {
                     Observable observable;
                     if((observable = action.execute()) != null) {
                        // Emitted values go to TaskCallback with the owner and subject, errors to
                        // CallbackDispatcher; completion and subscription hooks do nothing.
                        Disposable disposable = observable.subscribe(new TaskCallback(owner, result), new CallbackDispatcher(owner), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                        disposables.add(disposable);
                        continue;
                     }
                  }
                  disposables.add(null);
               }
            }
            break;
         }
         case 1: {
            AlertDialogAction2 owner = (AlertDialogAction2)this.target;
            JSONObject buttonJson = this.json;
            PublishSubject result = this.result;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(result, "$retVal");
            // Unlike the default branch, getBoolean throws JSONException when shouldDismiss is
            // present but not a boolean, and that exception escapes onClick.
            if(buttonJson.has("shouldDismiss") && buttonJson.getBoolean("shouldDismiss")) {
               dialog.dismiss();
            }
            Action action;
            if(buttonJson.has("action") && (action = Action.Factory.create(owner.card, buttonJson.getJSONObject("action"))) != null) {
               Observable observable;
               if((observable = action.execute()) != null) {
                  // LoadingCallback kind 1 sets owner.cancellable to true before forwarding each
                  // value, so a later dismissal skips the onDismiss action; errors go to
                  // MultiKindTaskHandler.TASK_TWENTY_FOUR.
                  observable.subscribe(new LoadingCallback(owner, result, 1), MultiKindTaskHandler.TASK_TWENTY_FOUR, Functions.EMPTY_ACTION, Functions.emptyConsumer());
               }
            }
            break;
         }
         case 0: {
            AlertDialogAction2 owner = (AlertDialogAction2)this.target;
            JSONObject buttonJson = this.json;
            PublishSubject result = this.result;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(result, "$retVal");
            if(buttonJson.has("shouldDismiss") && buttonJson.getBoolean("shouldDismiss")) {
               dialog.dismiss();
            }

            if(buttonJson.has("action")) {
               // A missing "action" skips this block, but a non-object value makes getJSONObject
               // throw.
               Action action = Action.Factory.create(owner.card, buttonJson.getJSONObject("action"));
               if(action != null) {
                  Observable observable;
                  if((observable = action.execute()) != null) {
                     // LoadingCallback kind 0 clears owner.cancellable, so a later dismissal runs
                     // the dialog's onDismiss action.
                     observable.subscribe(new LoadingCallback(owner, result, 0), MultiKindHandler.KIND_TWENTY_SIX, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                  }
               }
            }
         }
         }
      } catch (Throwable thrown) {
         // onClick's interface signature declares no checked exceptions, so JSONException from
         // getBoolean or getJSONObject is rethrown through sneakyThrow; the throw keyword spares a
         // return.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable propagates with its own
      // type.
      throw (T)thrown;
   }

}
