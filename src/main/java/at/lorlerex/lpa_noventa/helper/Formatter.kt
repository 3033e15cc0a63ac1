/*
 * Converts millisecond durations into hour, minute and second text, fills localized string
 * resources with those values, restyles a TextView as marked or unmarked, and offers unit
 * conversion, rounding and date formatting. formatTime and formatTimeWithTextUnits both cut
 * milliseconds down to whole seconds and split them with the shared hour, minute and second
 * helpers. The resource-based formatters call formatTime for their duration part. The only state
 * is one DateFormat kept by the object and reused by every formatDate call.
 */
package at.lorlerex.lpa_noventa.helper

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.models.Product
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.floor

object Formatter {
    private const val LEADING_ZERO = "0"


    private const val SECONDS_IN_MINUTE = 60L

    private const val SECONDS_IN_HOUR = 3600L

    private const val MILLISECONDS_IN_SECOND = 1000L

    /**
     * Date-only style in the default locale, created once when the object is first used.
     */
    private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance()


    @JvmStatic
    fun formatTime(time: Long): String {
        // Integer division drops the sub-second part, so 3723999 ms becomes 3723 s and prints "1h
        // 2min 3s".
        val timeInSeconds = millisecondsToSeconds(time)
        return String.format(
            "%dh %dmin %ds", containingHours(timeInSeconds), remainingMinutes(timeInSeconds), remainingSeconds(timeInSeconds)
        )
    }

    private fun containingHours(timeInSeconds: Long): Long {
        return timeInSeconds / SECONDS_IN_HOUR
    }

    private fun remainingMinutes(timeInSeconds: Long): Long {
        // Whole hours are removed before dividing, so 3723 s leaves 123 s, which gives 2 minutes.
        return timeInSeconds % SECONDS_IN_HOUR / SECONDS_IN_MINUTE
    }

    private fun remainingSeconds(timeInSeconds: Long): Long {
        return timeInSeconds % SECONDS_IN_MINUTE
    }

    @JvmStatic
    fun formatTimeWithTextUnits(time: Long): String {
        // The sign is taken off here and added back as a prefix, so the helpers only receive
        // non-negative seconds.
        val negativeTime = time < 0
        // adding 30 seconds rounds to the nearest minute
        val secondsPlusTolerance = millisecondsToSeconds(abs(time)) + 30
        // Example: 5370000 ms is 5370 s, plus 30 is 5400 s, which prints "1h 30m"; 89 s becomes
        // 119 s and prints "0h 01m".
        val sb = StringBuilder(10)
        if (negativeTime) {
            sb.append("-")
        }
        sb.append(containingHours(secondsPlusTolerance))
        sb.append("h ")
        val minutes = remainingMinutes(secondsPlusTolerance)
        // Only the minutes are padded to two digits; the hours are printed as they are.
        if (minutes < 10) {
            sb.append(LEADING_ZERO)
        }
        sb.append(minutes)
        sb.append("m")
        return sb.toString()
    }

    @JvmStatic
    fun TextView.setMarked(marked: Boolean) {
        // The marked style adds horizontal padding from a dimension resource. The unmarked style
        // sets all four paddings to zero, which also clears any padding the view had from its
        // layout.
        if (marked) {
            val padding = this.resources.getDimensionPixelOffset(R.dimen.markable_text_padding)
            this.setPadding(padding, 0, padding, 0)
            this.setBackgroundColor(ContextCompat.getColor(this.context, R.color.cockpitOrange))
            this.setTextColor(ContextCompat.getColor(this.context, R.color.textWhite))
        } else {
            this.setPadding(0, 0, 0, 0)
            this.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent))
            this.setTextColor(ContextCompat.getColor(this.context, R.color.textBlack))
        }
    }

    @JvmStatic
    fun formatDisfunctionTimeSum(
        context: Context,
        disfunctionTimeSum: Long,
        lostThroughDisfunctionCount: Double
    ): String {
        // The arguments go in as label, duration text and count, in that order; the count is
        // floored, so 2.9 shows as 2.
        return String.format(
            context.getString(R.string.time_sum),
            context.getString(R.string.disfunction_time_sum),
            formatTime(disfunctionTimeSum),
            floor(lostThroughDisfunctionCount).toLong()
        )
    }

    @JvmStatic
    fun formatProductButtonText(context: Context, product: Product): String {
        return String.format(
            context.getString(R.string.product),
            product.name,
            formatTime(product.time)
        )
    }

    @JvmStatic
    fun formatDifferenceText(context: Context, difference: Int, isPositive: Boolean): String {
        // Only a plus is added here; a negative difference carries its own minus, and nothing is
        // added when isPositive is false.
        return String.format(
            context.getString(R.string.sign_digit), if (isPositive) "+" else "", difference
        )
    }

    @JvmStatic
    fun millisecondsToSeconds(milliseconds: Long): Long {
        return milliseconds / MILLISECONDS_IN_SECOND
    }

    @JvmStatic
    fun secondsToMilliseconds(seconds: Long): Long {
        return seconds * MILLISECONDS_IN_SECOND
    }

    @JvmStatic
    fun round(value: Double, places: Int): Double {
        // Rounds the exact binary value of the double half-up to the given places, e.g. 2.345678
        // with 2 places gives 2.35.
        return BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toDouble()
    }

    @JvmStatic
    fun millisecondsToMinutes(milliseconds: Long): Long {
        // Truncates, so 119999 ms gives 1 minute.
        return milliseconds / (MILLISECONDS_IN_SECOND * 60L)
    }

    @JvmStatic
    fun formatDate(milliseconds: Long): String {
        return dateFormat.format(Date(milliseconds))
    }
}
