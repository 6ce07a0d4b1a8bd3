package app.action;

import app.callbacks.DataListener;
import io.reactivex.subjects.PublishSubject;
import app.util.Preconditions;

/**
 * Forwards a Boolean result to result, and both kinds behave alike. A non-Boolean value fails the
 * cast, while null is passed on.
 */
public final class BooleanCallback implements DataListener {

   public final PublishSubject result;
   public final int kind;


   public BooleanCallback(PublishSubject result, int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final void onData(Object data) {
      switch(this.kind) {
      case 0: {
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(result, "$retVal");
         result.onNext(value);
         break;
      }
      default: {
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Preconditions.checkNotNullParameter(result, "$retVal");
         result.onNext(value);
      }
      }
   }

}
