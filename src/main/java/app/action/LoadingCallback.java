package app.action;

import app.callbacks.DataListener;
import io.reactivex.subjects.PublishSubject;
import app.util.Preconditions;

/**
 * Receives a button action's Boolean result for AlertDialogAction2. Kind 0 clears cancellable and
 * other kinds set it. DismissListener reads the flag.
 */
public final class LoadingCallback implements DataListener {

   public final AlertDialogAction2 target;
   public final PublishSubject result;
   public final int kind;


   public LoadingCallback(AlertDialogAction2 target, PublishSubject result, int kind) {
      this.kind = kind;
      this.target = target;
      this.result = result;
   }

   @Override
   public final void onData(Object data) {
      switch(this.kind) {
      case 0: {
         AlertDialogAction2 target = this.target;
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(target, "$this_run");
         Preconditions.checkNotNullParameter(result, "$retVal");
         // The flag is set before send, so a receiver on the same thread sees the updated value.
         target.cancellable = false;
         result.onNext(value);
         break;
      }
      default: {
         AlertDialogAction2 target = this.target;
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(target, "$this_run");
         Preconditions.checkNotNullParameter(result, "$retVal");
         target.cancellable = true;
         result.onNext(value);
      }
      }
   }

}
