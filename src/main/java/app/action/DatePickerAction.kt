/*
 * Shows a date picker dialog whose selectable range is narrowed by rules in the action's config.
 * run2 seeds the dialog with today and caps the maximum at now, then applies the minimum-days
 * rule, the minimum-date rule, the maximum-date rule and the preference-based minimum in that
 * order, each able to overwrite earlier limits. buildDate turns a rule object into a date, and
 * setMinDateLimit and setMaxDateLimit clamp it against today and the current minimum. The
 * observable always emits true, even when type is not datePicker and no dialog opens.
 */
package app.action

import android.app.DatePickerDialog
import app.adapters.PreferenceStore
import app.card.BaseComponent
import com.galsavik.poslite.utils.DateUtils
import io.reactivex.Observable
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DatePickerAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {
    /**
     * Calendar values captured when the dialog opens, month zero-based as Calendar returns it;
     * this action is passed to the listener.
     */
    @JvmField
    var year = 0
    @JvmField
    var month = 0
    @JvmField
    var day = 0
    /**
     * Set only in the withTimePicker branch; otherwise they keep their earlier values.
     */
    @JvmField
    var hour = 0
    @JvmField
    var minute = 0

    override fun run2(): Observable<Boolean> {
        // Both branches open the same constrained dialog; they differ only in the listener's
        // second argument and in also capturing hour and minute.
        if (config.optBoolean("withTimePicker") && config.has("type") && config.optString("type")
                .equals("datePicker", ignoreCase = true)
        ) {
            val c = Calendar.getInstance()
            year = c[Calendar.YEAR]
            month = c[Calendar.MONTH]
            day = c[Calendar.DAY_OF_MONTH]
            hour = c[Calendar.HOUR_OF_DAY]
            minute = c[Calendar.MINUTE]
            val datePickerDialog = DatePickerDialog(
                context,
                DateSelectListener(this, 0),
                year,
                month,
                day
            )
            // Default cap at the current moment; applyMaxDateRule and addDaysToMin may replace it.
            datePickerDialog.datePicker.maxDate = Date().time
            applyMinimumDays(datePickerDialog)
            applyMinDateRule(datePickerDialog)
            // Runs after the minimum rules because setMaxDateLimit clamps against the minDate
            // already set.
            applyMaxDateRule(datePickerDialog)
            applyMinDatePref(datePickerDialog)
            datePickerDialog.show()
        } else if (config.has("type") && config.optString("type")
                .equals("datePicker", ignoreCase = true)
        ) {
            val c = Calendar.getInstance()
            year = c[Calendar.YEAR]
            month = c[Calendar.MONTH]
            day = c[Calendar.DAY_OF_MONTH]
            val datePickerDialog =
                DatePickerDialog(context, DateSelectListener(this, 1), year, month, day)
            datePickerDialog.datePicker.maxDate = Date().time
            applyMinimumDays(datePickerDialog)
            applyMinDateRule(datePickerDialog)
            applyMaxDateRule(datePickerDialog)
            applyMinDatePref(datePickerDialog)
            datePickerDialog.show()
        }
        return Observable.just(true)
    }

    /**
     * Starts from the current date, optionally moves to the first of the month, then sets year,
     * month and day, then subtracts years, months and days, in that order whatever the key order
     * in the rule. Each amount comes from resolveValue on the entry's type and value; null skips
     * the step, and a non-numeric string throws NumberFormatException from toInt. Example:
     * minusYearFrom resolving to "18" calls addDuration with -18 years.
     */
    fun buildDate(dateRuleObj: JSONObject): Date {
        var selectedDate = DateUtils.getCurrentDateObject()

        // Check if the rule should start from the first day of the current month
        if (dateRuleObj.optBoolean("setFirstDateOfMonth")) {
            val calendar = Calendar.getInstance()
            calendar.time = selectedDate
            calendar[Calendar.DAY_OF_MONTH] = 1
            // Hour becomes 1, not 0; minutes, seconds and milliseconds keep their current values.
            calendar[Calendar.HOUR_OF_DAY] = 1
            selectedDate = calendar.time
        }

        // Check if the rule includes setting a specific year on the selected date
        if (dateRuleObj.has("setYearFrom")) {
            val yearObj = dateRuleObj.optJSONObject("setYearFrom")
            val yearString = resolveValue(extras, yearObj.optString("type"), yearObj.optString("value"))
            val yearInt = if (yearString == null) null else yearString.toInt()
            if (yearInt != null) {
                selectedDate = DateUtils.setDateFields(selectedDate, yearInt, 0, 0)
            }
        }

        // Check if the rule includes setting a specific month on the selected date
        if (dateRuleObj.has("setMonthFrom")) {
            val monthObj = dateRuleObj.optJSONObject("setMonthFrom")
            val monthString = resolveValue(extras, monthObj.optString("type"), monthObj.optString("value"))
            val monthInt = if (monthString == null) null else monthString.toInt()
            if (monthInt != null) {
                selectedDate = DateUtils.setDateFields(selectedDate, 0, monthInt, 0)
            }
        }

        // Check if the rule includes setting a specific day on the selected date
        if (dateRuleObj.has("setDayFrom")) {
            val dayObj = dateRuleObj.optJSONObject("setDayFrom")
            val dayString = resolveValue(extras, dayObj.optString("type"), dayObj.optString("value"))
            val dayInt = if (dayString == null) null else dayString.toInt()
            if (dayInt != null) {
                selectedDate = DateUtils.setDateFields(selectedDate, 0, 0, dayInt)
            }
        }

        // Check if the rule includes subtracting years from the selected date
        if (dateRuleObj.has("minusYearFrom")) {
            val minusYearObj = dateRuleObj.optJSONObject("minusYearFrom")
            val minusYearString = resolveValue(extras, minusYearObj.optString("type"), minusYearObj.optString("value"))
            val minusYearInt = if (minusYearString == null) null else minusYearString.toInt()
            if (minusYearInt != null) {
                selectedDate = DateUtils.addDuration(selectedDate, -minusYearInt, 0, 0)!!
            }
        }

        // Check if the rule includes subtracting months from the selected date
        if (dateRuleObj.has("minusMonthFrom")) {
            val minusMonthObj = dateRuleObj.optJSONObject("minusMonthFrom")
            val minusMonthString = resolveValue(extras, minusMonthObj.optString("type"), minusMonthObj.optString("value"))
            val minusMonthInt = if (minusMonthString == null) null else minusMonthString.toInt()
            if (minusMonthInt != null) {
                selectedDate = DateUtils.addDuration(selectedDate, 0, -minusMonthInt, 0)!!
            }
        }

        // Check if the rule includes subtracting days from the selected date
        if (dateRuleObj.has("minusDayFrom")) {
            val minusDayObj = dateRuleObj.optJSONObject("minusDayFrom")
            val minusDayString = resolveValue(extras, minusDayObj.optString("type"), minusDayObj.optString("value"))
            val minusDayInt = if (minusDayString == null) null else minusDayString.toInt()
            if (minusDayInt != null) {
                selectedDate = DateUtils.addDuration(selectedDate, 0, 0, -minusDayInt)!!
            }
        }
        return selectedDate
    }

    /**
     * Keeps maxDate not earlier than the picker's current minDate. Example: with minDate on day
     * 10, a proposed max on day 5 collapses the range to day 10.
     */
    fun setMaxDateLimit(proposedMaxDate: Date, datePickerDialog: DatePickerDialog) {
        if (proposedMaxDate.time >= datePickerDialog.datePicker.minDate) {
            datePickerDialog.datePicker.maxDate = proposedMaxDate.time
        } else {
            // If the proposed maximum date is earlier than the minimum date, set the maximum date to the minimum date
            datePickerDialog.datePicker.maxDate = datePickerDialog.datePicker.minDate
        }
    }

    /**
     * A proposed minimum after the current date is replaced by the current date.
     */
    fun setMinDateLimit(proposedMinDate: Date, datePickerDialog: DatePickerDialog) {
        if (proposedMinDate.compareTo(DateUtils.getCurrentDateObject()) <= 0) {
            datePickerDialog.datePicker.minDate = proposedMinDate.time
        } else {
            // Otherwise, set the minimum date to the current date
            datePickerDialog.datePicker.minDate = DateUtils.getCurrentDateObject().time
        }
    }

    fun applyMaxDateRule(datePickerDialog: DatePickerDialog) {
        if (config.has("maxDateValue")) {
            val dateRuleObj = config.optJSONObject("maxDateValue") ?: return
            val maxDate = buildDate(dateRuleObj)
            setMaxDateLimit(maxDate, datePickerDialog)
        }
    }

    /**
     * Reads a date string from PreferenceStore under the key named by minDatePref, parses it as
     * day, abbreviated English month, comma and year, and makes it the minimum; an unparseable
     * string throws ParseException. With addDaysToMin the maximum becomes that minimum plus the
     * days, e.g. 30 days adds 2,592,000,000 ms.
     */
    fun applyMinDatePref(datePickerDialog: DatePickerDialog) {
        if (config.has("minDatePref")) {
            val preferenceStore = PreferenceStore(context)
            val value = config.optString("minDatePref")
            val preferenceStoreMinusDate = preferenceStore.getString(value)
            val sdf = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)
            val minDate = sdf.parse(preferenceStoreMinusDate)
            if (minDate != null) {
                setMinDateLimit(minDate, datePickerDialog)
                if (config.has("addDaysToMin")) {
                    val days = config.optInt("addDaysToMin")
                    val minDateMillis = minDate.time
                    val daysInMillis = TimeUnit.DAYS.toMillis(days.toLong())
                    val maxDateMillis = minDateMillis + daysInMillis
                    val maxDate = Date(maxDateMillis)
                    val currentTimestamp: Date = Date()
                    // A limit later than now is not applied, so the earlier cap stays.
                    if (maxDate.compareTo(currentTimestamp) < 0) {
                        setMaxDateLimit(maxDate, datePickerDialog)
                    }
                }
            }
        }
    }

    fun applyMinDateRule(datePickerDialog: DatePickerDialog) {
        if (config.has("minDateValue")) {
            val dateRuleObj = config.optJSONObject("minDateValue") ?: return
            val minDate = buildDate(dateRuleObj)
            setMinDateLimit(minDate, datePickerDialog)
        }
    }

    // region Date Validation
    fun applyMinimumDays(datePickerDialog: DatePickerDialog) {
        if (config.has("minimumDays")) {
            // 89 applies only when minimumDays is present but not readable as an int. The parsed
            // day-month-year string is set straight as minDate, bypassing setMinDateLimit; later
            // rules can replace it.
            val minimumDays = config.optInt("minimumDays", 89)

            datePickerDialog.datePicker.minDate = SimpleDateFormat("dd-MM-yyyy").parse(
                DateUtils.getDateStringAfterDays(minimumDays)
            ).time
        }
    }
    // endregion
}
