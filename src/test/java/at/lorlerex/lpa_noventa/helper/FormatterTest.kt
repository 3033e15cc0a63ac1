/*
 * Checks Formatter's time, difference and disfunction texts against fixed millisecond values, with
 * Robolectric supplying the context the string resources need.
 */
package at.lorlerex.lpa_noventa.helper

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cockpit's time, difference and disfunction texts. */
@RunWith(RobolectricTestRunner::class)
class FormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun timeTextsTruncateSecondsAndRoundMinutes() {
        // 3,725,999 ms is 1 h 2 min 5.999 s, and it shows 5s, so seconds are cut off, not rounded.
        assertEquals("1h 2min 5s", Formatter.formatTime(3_725_999))
        assertEquals("0h 0min 0s", Formatter.formatTime(999))
        assertEquals("26h 0min 0s", Formatter.formatTime(26 * 3_600_000L))

        // 89,999 ms is just under 1.5 min and gives 01m, while 90,000 gives 02m: minutes round
        // half up.
        assertEquals("0h 01m", Formatter.formatTimeWithTextUnits(89_999))
        assertEquals("0h 02m", Formatter.formatTimeWithTextUnits(90_000))
        assertEquals("1h 00m", Formatter.formatTimeWithTextUnits(3_629_000))
        // -4,200,000 ms is -70 min and comes out as "-1h 10m".
        assertEquals("-1h 10m", Formatter.formatTimeWithTextUnits(-4_200_000))
        assertEquals(1, Formatter.millisecondsToMinutes(119_999))
    }

    @Test
    fun differenceAndDisfunctionTexts() {
        assertEquals("+5", Formatter.formatDifferenceText(context, 5, true))
        assertEquals("-3", Formatter.formatDifferenceText(context, -3, false))
        assertEquals("0", Formatter.formatDifferenceText(context, 0, false))

        // 2.99 lost pieces are shown as 2: the count is cut off.
        assertEquals("Störzeit: 1h 2min 5s (2 Stk. verloren)", Formatter.formatDisfunctionTimeSum(context, 3_725_000, 2.99))
        assertEquals(2.57, Formatter.round(2.5678, 2), 0.0)
    }
}
