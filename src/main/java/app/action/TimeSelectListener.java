/*
 * Completes the date-then-time flow that DateSelectListener starts when withTimePicker is set. It
 * joins the stored day, zero-based month and year with the picked hour and minute, formats them as
 * a 12-hour string, stores it in the shared textDisplay holder, and posts it through HandlerPoster
 * to each component listed in the owner's onSelectionAction. TextInputField, TextElement and
 * EditTextComponent targets get TextUpdateTask kinds 3, 4 and 5.
 */
package app.action;

import android.app.TimePickerDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.TimePicker;

import app.card.BaseComponent;
import app.card.EditTextComponent;
import app.card.TextElement;
import app.card.TextInputField;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimeSelectListener implements TimePickerDialog.OnTimeSetListener {

   public final DatePickerAction owner;
   public final int day;
   public final int month;
   public final int year;
   /**
    * Shared with the DateSelectListener that created this listener; holds the latest formatted
    * text.
    */
   public final Ref.ObjectRef textDisplay;


   public TimeSelectListener(Ref.ObjectRef textDisplay, int day, int month, int year, DatePickerAction owner) {
      this.textDisplay = textDisplay;
      this.day = day;
      this.month = month;
      this.year = year;
      this.owner = owner;
   }

   @Override
   public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
      try {
         Ref.ObjectRef textDisplay = this.textDisplay;
         int day = this.day;
         int month = this.month;
         int year = this.year;
         DatePickerAction owner = this.owner;
         Intrinsics.checkNotNullParameter(textDisplay, "$textDisplay");
         Intrinsics.checkNotNullParameter(owner, "this$0");
         Log.d("TIMEPICKER", hourOfDay + ":" + minute);
         // "d-M-yyyy H:m" is parsed with dd-MM-yyyy HH:mm and reformatted as "dd MMM, yyyy hh:mm
         // aa"; day 5, month index 2, hour 14 and minute 7 give "05 Mar, " plus the year, then
         // "02:07 PM".
         textDisplay.element = (String)(new SimpleDateFormat("dd MMM, yyyy hh:mm aa", Locale.ENGLISH)).format((new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH)).parse(day + "-" + (month + 1) + "-" + year + " " + hourOfDay + ":" + minute)).toString();
         Log.d("DATEPICKER", day + "-" + (month + 1) + "-" + year);
         JSONArray actions = owner.config.optJSONArray("onSelectionAction");
         // Without onSelectionAction the formatted text is only stored in textDisplay.
         if(actions != null) {
            Iterator iterator = ((Iterable)RangesKt.until(0, actions.length())).iterator();

            while(iterator.hasNext()) {
               JSONObject item = actions.optJSONObject(((IntIterator)iterator).nextInt());
               int id = item.optInt("id");
               BaseComponent component = owner.findCard(id);
               StringBuilder builder = (new StringBuilder("|setText for id |")).append(id).append(" values = ");
               String message = builder.append(item).toString();
               Intrinsics.checkNotNullParameter("DATEPICKER", "tag");
               Intrinsics.checkNotNullParameter(message, "value");
               // Every listed target receives the same text.
               String text = (String)textDisplay.element;
               if(component instanceof TextInputField) {
                  HandlerPoster.postMessage(component, text, 3, new Handler());
               }

               if(component instanceof TextElement) {
                  HandlerPoster.postMessage(component, text, 4, new Handler());
               }

               if(component instanceof EditTextComponent) {
                  HandlerPoster.postMessage(component, text, 5, new Handler());
               }
            }
         }
      } catch (Throwable thrown) {
         // parse throws the checked ParseException, which onTimeSet cannot declare, so it leaves
         // through sneakyThrow.
         throw sneakyThrow(thrown);
      }

   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

}
