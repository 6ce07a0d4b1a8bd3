/*
 * Ties an SmsConsentAction's SMS receiver to two event sources. As an OnSuccessListener it logs
 * and registers the receiver, whatever the mode; as a Consumer on an event bus it unregisters the
 * receiver for IdBus events with id 3 or 5.
 */
package app.action;

import com.google.android.gms.tasks.OnSuccessListener;

import app.bus.IdBus;
import io.reactivex.functions.Consumer;
import app.log.Timber;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements OnSuccessListener, Consumer {

   public final SmsConsentAction owner;
   public final int mode;


   public ResultCallback(SmsConsentAction owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public void accept(Object obj) {
      SmsConsentAction owner = this.owner;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      // Other object types pass with no effect; id 5 also logs after unregistering, and any other
      // id does nothing.
      if(obj instanceof IdBus) {
         switch(((IdBus)obj).id) {
         case 3:
            owner.unregisterSmsReceiver();
            break;
         case 5:
            owner.unregisterSmsReceiver();
            Timber.Forest.logVerbose("onStop: Receiver Unregistered");
         }

      }
   }

   @Override
   public void onSuccess(Object result) {
      // Mode 1 and every other mode take the same steps.
      switch(this.mode) {
      case 1: {
         SmsConsentAction owner = this.owner;
         Intrinsics.checkNotNullParameter(owner, "this$0");
         Timber.Forest.logVerbose("LISTENING_SUCCESS");
         owner.registerSmsReceiver();
         break;
      }
      default: {
         SmsConsentAction owner = this.owner;
         Intrinsics.checkNotNullParameter(owner, "this$0");
         Timber.Forest.logVerbose("LISTENING_SUCCESS");
         owner.registerSmsReceiver();
         break;
      }
      }
   }
}
