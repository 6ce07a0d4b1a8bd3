/*
 * Provides date helpers built on Calendar and SimpleDateFormat. They cover current date and time
 * strings, labels for financial years that begin in April, month and year offsets, reformatting of
 * card values chosen by JSON flags, and date arithmetic. Each method reads the clock or its
 * arguments afresh and keeps no state, so calls need no order. Patterns built without a Locale
 * follow the device's default locale, while those that parse text month names use English.
 */
package com.galsavik.poslite.utils

import org.json.JSONObject
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun getCurrentDate(): String {
        val currentDate = Calendar.getInstance().time
        return SimpleDateFormat("dd-MM-yyyy").format(currentDate)
    }

    fun getCurrentDateObject(): Date {
        return Calendar.getInstance().time
    }

    @JvmStatic
    fun getCurrentDateTimeString(): String {
        val currentDate = Calendar.getInstance().time
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate)
    }

    /**
     * Calendar.MONTH is zero-based, so month > MARCH means April or later. In year Y from April
     * the label is Y joined to the last two digits of Y+1; from January to March it runs from Y-1
     * to Y. substring(2, 4) takes the last two digits of a four-digit year.
     */
    fun getFinancialYearLabel(): String {
        val now = Calendar.getInstance()
        val month = now.get(Calendar.MONTH)
        val year = now.get(Calendar.YEAR)

        return if (month > Calendar.MARCH) {
            val nextYear = year + 1
            "$year-${nextYear.toString().substring(2, 4)}"
        } else {
            val prevYear = year - 1
            "$prevYear-${year.toString().substring(2, 4)}"
        }
    }

    /**
     * Shifts the current label by i years: i = -1 in year Y from April gives Y-1 with the last two
     * digits of Y, the same label getPreviousFinancialYear returns. Month and year come from two
     * separate Calendar reads.
     */
    fun getFinancialYearLabelOffset(i: Int): String {
        val month = Calendar.getInstance().get(Calendar.MONTH)
        val year = Calendar.getInstance().get(Calendar.YEAR)

        return if (month > Calendar.MARCH) {
            val nextYear = year + i + 1
            "${year + i}-${nextYear.toString().substring(2, 4)}"
        } else {
            val prevYear = year + i
            "${prevYear - 1}-${prevYear.toString().substring(2, 4)}"
        }
    }

    /**
     * Always one financial year behind getFinancialYearLabel: from April it spans Y-1 to Y, before
     * April Y-2 to Y-1.
     */
    fun getPreviousFinancialYear(): String {
        val now = Calendar.getInstance()
        val month = now.get(Calendar.MONTH)
        val year = now.get(Calendar.YEAR)

        return if (month > Calendar.MARCH) {
            val prevYear = year - 1
            "$prevYear-${year.toString().substring(2, 4)}"
        } else {
            val prevYear = year - 1
            "${prevYear - 1}-${prevYear.toString().substring(2, 4)}"
        }
    }

    fun getCurrentTime(): String {
        val currentDate = Calendar.getInstance().time
        return SimpleDateFormat("HH:mm").format(currentDate)

    }

    /**
     * The zero-based month is converted to 1–12 before the offset is added, with no wrap: in
     * November (index 10) an offset of 3 gives "14".
     */
    fun getMonthNumberOffset(offset: Int): String {
        val now = Calendar.getInstance()
        val currentMonth = now.get(Calendar.MONTH)
        val monthNumber = currentMonth + offset + 1
        return monthNumber.toString()
    }

    fun getYearOffset(offset: Int): String {
        return (Calendar.getInstance().get(Calendar.YEAR) + offset).toString()
    }

    /**
     * Each flag present recomputes updatedValue from the original cardValue, so when several flags
     * are set the last one checked wins. Without flags cardValue is returned unchanged, and text
     * that does not fit a pattern makes parse throw ParseException.
     */
    fun parseCardValue(json: JSONObject, cardValue: String): String {
        var updatedValue = cardValue
        if (json.has("parseAsMonth")) {
            // "Mar" parses to March and comes back as "3", since the Int round trip drops the
            // leading zero.
            val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)
            val date = monthFormat.parse(cardValue)

            val monthFormatInt = SimpleDateFormat("MM")
            val monthString = monthFormatInt.format(date)

            updatedValue = monthString.toInt().toString()
        }
        if (json.has("parseAsYear"))
            // Takes the first four characters, so a value starting with a four-digit year returns
            // that year; a shorter value throws.
            updatedValue = cardValue.substring(0, 4)
        if (json.has("parseAsDate")) {
            // Placeholders starting with "<" and blank values become empty; other values go from
            // "dd MMM, yyyy" to "dd-MM-yyyy".
            updatedValue =
                if (cardValue.startsWith("<") || cardValue.trim().toString().length < 1)
                    ""
                else
                    SimpleDateFormat("dd-MM-yyyy").format(
                        SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(
                            cardValue
                        )
                    ).toString()
        }

        if (json.has("parseAsDateOutput")) {
            // This is the reverse of parseAsDate: "dd-MM-yyyy" text becomes "dd MMM, yyyy" with
            // English month names.
            updatedValue =
                if (cardValue.startsWith("<") || cardValue.trim().toString().length < 1)
                    ""
                else
                    SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(
                        SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(
                            cardValue
                        )
                    ).toString()
        }

        if (json.has("parseAsDateOutputYYYYMMDD")) {
            // Turns a "yyyy-MM-dd HH:mm:ss" value into a 12-hour display, so 14:30 shows as 02:30
            // PM; the replace calls uppercase any lowercase am or pm marker.
            updatedValue =
                if (cardValue.startsWith("<") || cardValue.trim().toString().length < 1)
                    ""
                else
                    SimpleDateFormat("dd MMM yyyy | hh:mm aa", Locale.ENGLISH).format(
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(
                            cardValue
                        )
                    ).toString().replace(" am", " AM").replace(" pm", " PM")
        }

        if (json.has("parseAsServerTimeOutput")) {
            // The trailing ".000+00:00" is matched as literal text, not as a zone, so the time is
            // read in the default time zone and only inputs ending in exactly that suffix parse.
            updatedValue =
                if (cardValue.startsWith("<") || cardValue.trim().length < 1)
                    ""
                else
                    SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(
                        SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'.000+00:00'",
                            Locale.ENGLISH
                        ).parse(
                            cardValue
                        )
                    ).toString()
        }

        return updatedValue
    }

    /**
     * Returns the full month name in the default locale; Calendar.add carries into the year, so
     * from January with monthsToAdd 13 it gives February.
     */
    fun getMonthNameAfterMonths(monthsToAdd: Int): String {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar.add(Calendar.MONTH, monthsToAdd)
        val futureDate = calendar.time
        val dateFormat = SimpleDateFormat("MMMM")
        return dateFormat.format(futureDate)
    }

    /**
     * Calendar.add rolls over month and year ends: adding 1 on the last day of a month gives the
     * first of the next.
     */
    fun getDateStringAfterDays(daysToAdd: Int): String {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar.add(Calendar.DAY_OF_MONTH, daysToAdd)
        val futureDate = calendar.time
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        return dateFormat.format(futureDate)
    }


    /**
     * The input has no zone and is read in the default time zone; parse stops after the seconds,
     * so trailing fractions or offsets are ignored.
     */
    fun formatDateTime(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateObj = inputFormat.parse(date)

        val outputFormat = SimpleDateFormat("dd MMM, yyyy | hh:mm a", Locale.ENGLISH)
        return outputFormat.format(dateObj)
    }

    /**
     * Parses the same way as formatDateTime but keeps only the date in the output.
     */
    fun formatDate(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateObj = inputFormat.parse(date)

        val outputFormat = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)
        return outputFormat.format(dateObj)
    }

    /**
     * Formats to millisecond precision and parses back in the default time zone, returning a new
     * Date instance.
     */
    fun normalizeTimestamp(date: Date): Date {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
        val normalizedDateStr = sdf.format(date)

        return sdf.parse(normalizedDateStr)
    }

    fun parseDateWithYear(dateStr: String, year: Int): Date {

        // The pattern has no year, so the parse lands in 1970 and the year is set afterwards: "Mar
        // 05, 14:30" with year Y gives 14:30 on 5 March of Y.
        val dateObj = SimpleDateFormat("MMM dd, HH:mm", Locale.ENGLISH).parse(dateStr)
        val timestamp = Timestamp(dateObj.time)

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
        val normalizedDateStr = sdf.format(timestamp)
        val parsedDate = sdf.parse(normalizedDateStr)


        val calendar = Calendar.getInstance()
        calendar.setTime(parsedDate)
        calendar.set(Calendar.YEAR, year)
        return calendar.time
    }


    /**
     * A zero argument leaves that field as it is, and the hour is always set to 1 while minutes
     * and seconds stay. month is Calendar's zero-based index, so a 0 meant as January leaves the
     * month unchanged.
     */
    fun setDateFields(
        currentDate: Date,
        year: Int,
        month: Int,
        day: Int
    ): Date {
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar[Calendar.HOUR_OF_DAY] = 1
        if (month != 0) {
            calendar[Calendar.MONTH] = month
        }
        if (year != 0) {
            calendar[Calendar.YEAR] = year
        }
        if (day != 0) {
            calendar[Calendar.DATE] = day
        }
        return calendar.time
    }

    /**
     * Adds years, then months, then days, and the order can change the result: from 31 January,
     * one month gives the last day of February, and one day more gives 1 March. Negative values
     * subtract.
     */
    fun addDuration(
        currentDate: Date,
        addYear: Int,
        addMonth: Int,
        addDay: Int
    ): Date? {
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar.add(Calendar.YEAR, addYear)
        calendar.add(Calendar.MONTH, addMonth)
        calendar.add(Calendar.DATE, addDay)
        return calendar.time
    }

    /**
     * Parses day-first text with the English locale, adds the days with month and year carry, and
     * formats back in the same pattern.
     */
    fun addDaysToDateString(dateString: String, daysToAdd: Int): String {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        val date = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(dateString)

        val calendar = Calendar.getInstance()
        calendar.time = date

        calendar.add(Calendar.DATE, daysToAdd)
        return dateFormat.format(calendar.time).toString()
    }
}
