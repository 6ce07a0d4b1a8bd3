/*
 * Forwards each Boolean emitted by an AlertDialogAction2 button action to the dialog's
 * PublishSubject, first recording on the owner whether a later dismissal should skip the onDismiss
 * action. Kind 0 clears cancellable, so DismissListener runs onDismiss; any other kind sets it, so
 * DismissListener skips it.
 */
package app.action;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingCallback implements Consumer {

   public final AlertDialogAction2 target;
   public final PublishSubject result;
   public final int kind;


   public LoadingCallback(AlertDialogAction2 target, PublishSubject result, int kind) {
      this.kind = kind;
      this.target = target;
      this.result = result;
   }

   @Override
   public final void accept(Object data) {
      switch(this.kind) {
      case 0: {
         AlertDialogAction2 target = this.target;
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Intrinsics.checkNotNullParameter(target, "$this_run");
         Intrinsics.checkNotNullParameter(result, "$retVal");
         // The flag is written before onNext, so subscribers to the subject already see the
         // updated owner state.
         target.cancellable = false;
         result.onNext(value);
         break;
      }
      default: {
         AlertDialogAction2 target = this.target;
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Intrinsics.checkNotNullParameter(target, "$this_run");
         Intrinsics.checkNotNullParameter(result, "$retVal");
         target.cancellable = true;
         result.onNext(value);
      }
      }
   }

}
