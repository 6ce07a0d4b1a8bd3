/*
 * Runs a dialog's configured onDismiss action when the dialog is dismissed, unless the owner's
 * flag is set. The AlertDialogAction constructor selects kind 1, which tests owner.shown; the
 * AlertDialogAction2 constructor selects kind 0, which tests owner.cancellable as written by
 * LoadingCallback. In both cases the action's Boolean results flow through a BooleanCallback into
 * the shared PublishSubject.
 */
package app.action;

import android.content.DialogInterface;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {

   /**
    * Cast to AlertDialogAction or AlertDialogAction2 according to kind, which only the matching
    * constructor sets.
    */
   public final Object target;
   public final PublishSubject result;
   public final int kind;


   public DismissListener(AlertDialogAction target, PublishSubject result) {
      kind = 1;
      this.target = target;
      this.result = result;
   }

   public DismissListener(AlertDialogAction2 target, PublishSubject result) {
      kind = 0;
      this.target = target;
      this.result = result;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      try {
         switch(this.kind) {
         case 1: {
            AlertDialogAction owner = (AlertDialogAction)this.target;
            PublishSubject result = this.result;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(result, "$retVal");
            // Only a false shown flag triggers onDismiss; the action runs only when the factory
            // returns one and execute yields an Observable.
            if(!owner.shown) {
               Action action = Action.Factory.create(owner.card, owner.config.optJSONObject("onDismiss"));
               if(action != null) {
                  Observable observable;
                  if((observable = action.execute()) != null) {
                     // Functions.ON_ERROR_MISSING sends any error to RxJavaPlugins as an
                     // OnErrorNotImplementedException, so it never reaches the subject.
                     observable.subscribe(new BooleanCallback(result, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                  }
               }
            }
            break;
         }
         default: {
            AlertDialogAction2 owner = (AlertDialogAction2)this.target;
            PublishSubject result = this.result;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(result, "$retVal");
            // cancellable is written by LoadingCallback when a button action finishes.
            // optJSONObject returns null if onDismiss is missing, and then no action runs.
            if(!owner.cancellable) {
               Action action = Action.Factory.create(owner.card, owner.config.optJSONObject("onDismiss"));
               if(action != null) {
                  Observable observable;
                  if((observable = action.execute()) != null) {
                     observable.subscribe(new BooleanCallback(result, 0), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                  }
               }
            }
         }
         }
      } catch (Throwable thrown) {
         // onDismiss declares no exceptions, so any throwable from the factory or execute is
         // rethrown undeclared with its own type.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

}
