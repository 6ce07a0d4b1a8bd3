/*
 * Forwards each Boolean emitted by an action's Observable into a PublishSubject, so the outcome of
 * a dialog's dismiss action reaches whoever subscribed to that subject.
 */
package app.action;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

public final class BooleanCallback implements Consumer {

   public final PublishSubject result;
   public final int kind;


   public BooleanCallback(PublishSubject result, int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final void accept(Object data) {
      // Kind 0 and every other kind take the same steps: cast the item to Boolean and emit it on
      // the subject.
      switch(this.kind) {
      case 0: {
         PublishSubject result = this.result;
         // The cast throws ClassCastException if the upstream emits anything other than a Boolean.
         Boolean value = (Boolean)data;
         Intrinsics.checkNotNullParameter(result, "$retVal");
         result.onNext(value);
         break;
      }
      default: {
         PublishSubject result = this.result;
         Boolean value = (Boolean)data;
         Intrinsics.checkNotNullParameter(result, "$retVal");
         result.onNext(value);
      }
      }
   }

}
