package app.action;

import com.google.android.gms.tasks.OnSuccessListener;

import app.bus.IdBus;
import app.callbacks.DataListener;
import app.log.Timber;
import app.util.Preconditions;

/**
 * Both success modes behave the same: they log and register the SMS receiver.
 */
public final class ResultCallback implements OnSuccessListener, DataListener {

   public final SmsConsentAction owner;
   public final int mode;


   public ResultCallback(SmsConsentAction owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public void onData(Object obj) {
      SmsConsentAction owner = this.owner;
      Preconditions.checkNotNullParameter(owner, "this$0");
      // Only IdBus events matter. Ids 3 and 5 unregister the receiver, only 5 also logs, and other
      // ids and types are ignored.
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
      switch(this.mode) {
      case 1: {
         SmsConsentAction owner = this.owner;
         Preconditions.checkNotNullParameter(owner, "this$0");
         Timber.Forest.logVerbose("LISTENING_SUCCESS");
         owner.registerSmsReceiver();
         break;
      }
      default: {
         SmsConsentAction owner = this.owner;
         Preconditions.checkNotNullParameter(owner, "this$0");
         Timber.Forest.logVerbose("LISTENING_SUCCESS");
         owner.registerSmsReceiver();
         break;
      }
      }
   }
}
