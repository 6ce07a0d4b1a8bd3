package app.action;

import app.callbacks.DataListener;
import app.channel.ResultChannel;
import app.util.Preconditions;

/**
 * Forwards a Boolean result to result, and both kinds behave alike. A non-Boolean value fails the
 * cast, while null is passed on.
 */
public final class BooleanCallback implements DataListener {

   public final ResultChannel result;
   public final int kind;


   public BooleanCallback(ResultChannel result, int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final void onData(Object data) {
      switch(this.kind) {
      case 0: {
         ResultChannel result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(result, "$retVal");
         result.send(value);
         break;
      }
      default: {
         ResultChannel result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(result, "$retVal");
         result.send(value);
      }
      }
   }

}
