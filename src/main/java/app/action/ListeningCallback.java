/*
 * Serves as a toast listener that dismisses the toast it is notified about, and as a failure
 * listener that only logs. The three shared instances differ only in kind: kind 0 (DISMISS_ACTION)
 * tolerates a null toast, while kinds 1 and 2 require one.
 */
package app.action;

import com.google.android.gms.tasks.OnFailureListener;
import com.galsavik.poslite.toast.CustomToast;

import app.log.Timber;
import kotlin.jvm.internal.Intrinsics;

public final class ListeningCallback implements CustomToast.Listener, OnFailureListener {

   public static final ListeningCallback CANCEL_ACTION = new ListeningCallback(2);
   public static final ListeningCallback DISMISS_ACTION = new ListeningCallback(0);
   public static final ListeningCallback NOTIFY_ACTION = new ListeningCallback(1);
   public final int kind;


   public ListeningCallback(int kind) {
      this.kind = kind;
   }

   @Override
   public boolean onNotify(CustomToast toast) {
      // Every kind dismisses with the same argument and returns true; kind 0 only adds a null
      // check first.
      switch(this.kind) {
      case 0:
         int zero = ToastAction.ZERO;
         if(toast != null) {
            toast.dismiss(3);
         }

         return true;
      default:
         // A null toast throws here from the Kotlin null check instead of being skipped as in kind
         // 0.
         Intrinsics.checkNotNullParameter(toast, "notification");
         toast.dismiss(3);
         return true;
      }
   }

   @Override
   public void onFailure(Exception exception) {
      Intrinsics.checkNotNullParameter(exception, "it");
      Timber.Forest.logVerbose("LISTENING_FAILURE");
   }

}
