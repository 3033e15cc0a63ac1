/*
 * Plain JUnit tests, with no Android, of how TimePeriod, Pause, Disfunction and WorkGroup turn
 * start and end instants into net time, overlap and lost time weighted by workers. The clock is
 * set through Clock, and realClock runs after each test.
 */
package at.lorlerex.lpa_noventa.models

import at.lorlerex.lpa_noventa.realClock
import at.lorlerex.lpa_noventa.helper.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

private const val T = 1_700_000_000_000L
private const val MIN = 60_000L

/**
 * Makes a WorkGroup from minute offsets to T; a null end leaves it open.
 */
private fun group(from: Long, to: Long?, amount: Int) = WorkGroup(T + from * MIN, amount).also { g -> to?.let { g.end(T + it * MIN) } }

private fun type(interrupt: Boolean) = DisfunctionType().apply { id = 1; this.interrupt = interrupt }

/** Plain JUnit: TimePeriod, Pause, Disfunction and WorkGroup time rules. */
class TimePeriodRulesTest {

    @After
    fun realTime() = realClock()

    @Test
    fun netTimeIsRawTimeMinusPausesAndEndClosesTheOpenPause() {
        Clock.fakeTimeMilliseconds = T
        val period = TimePeriod().apply { start = T }
        Clock.addFakeMinutes(10); period.togglePause()
        Clock.addFakeMinutes(5); period.togglePause()
        Clock.addFakeMinutes(10); period.togglePause()
        Clock.addFakeMinutes(2)
        // Pauses run 10–15 and from 25 onward; at 27 the raw time is 27 min and the paused time 5
        // + 2 = 7 min.
        assertEquals(27 * MIN - 7 * MIN, period.time)

        // Ending at 30 closes the open pause at 30: 10 min paused and 20 min net, and the result
        // stays fixed as the clock moves on.
        period.end(T + 30 * MIN)
        assertFalse(period.isInterruptedByPause)
        assertEquals(T + 30 * MIN, period.pauses[1].end)
        assertEquals(10 * MIN, period.pauseTime)
        assertEquals(20 * MIN, period.time)
        Clock.addFakeMinutes(60)
        assertEquals(20 * MIN, period.time)
    }

    @Test
    fun overlapRunsFromLaterStartToEarlierEndAndWorkGroupsCountPerWorker() {
        val twoHours = group(0, 120, 3)
        assertEquals(60 * MIN, twoHours.getOverlappingTime(group(60, 180, 1)))
        assertEquals(60 * MIN, group(60, 180, 1).getOverlappingTime(twoHours))
        // Groups that only touch, or do not meet at all, overlap by 0, never by a negative amount.
        assertEquals(0, twoHours.getOverlappingTime(group(120, 180, 1)))
        assertEquals(0, twoHours.getOverlappingTime(group(150, 180, 1)))

        // A WorkGroup's time is workers times duration: 3 × 120 min.
        assertEquals(3 * 120 * MIN, twoHours.time)
        // A WorkGroup takes no pauses: togglePause returns null and adds none.
        assertNull(twoHours.togglePause())
        assertEquals(0, twoHours.pauses.size)
    }

    @Test
    fun pauseLostTimeIsWeightedByTheOverlappingWorkGroups() {
        // Pause 12:00-12:30; groups: 5 until 11:00 (skipped), 4 until 12:10, 2 until 12:40, 7 from 12:40 (after the pause).
        val pause = Pause(T + 120 * MIN).apply { end(T + 150 * MIN) }
        val groups = listOf(group(0, 60, 5), group(60, 130, 4), group(130, 160, 2), group(160, null, 7))

        // The pause from 120 to 150 meets the group ending at 130 for 10 min × 4 and the group
        // 130–160 for 20 min × 2; the other two groups add nothing.
        assertEquals((10 * 4 + 20 * 2) * MIN, pause.getLostTime(groups))
        assertEquals(30 * MIN, pause.time)
    }

    @Test
    fun disfunctionLostTimeIsWeightedByGroupsMinusItsPauses() {
        // Disfunction 10:00-10:30; groups: 5 until 09:00 (skipped), 3 until 10:20, 2 until 11:00.
        val groups = listOf(group(-120, -60, 5), group(-60, 20, 3), group(20, 60, 2))
        fun disfunction(interrupt: Boolean) = Disfunction(T, type(interrupt)).apply { end(T + 30 * MIN) }

        // An interrupting disfunction meets the group of 3 from 0 to 20 and the group of 2 from 20
        // to 30, each weighted by its workers.
        assertEquals((20 * 3 + 10 * 2) * MIN, disfunction(true).getLostTime(groups))
        // A non-interrupting disfunction loses just its raw 30 min.
        assertEquals(30 * MIN, disfunction(false).getLostTime(groups))
        // For the workplace, each overlap is divided by its workers: 20/3 + 10/2 min.
        assertEquals(20 * MIN / 3 + 10 * MIN / 2, disfunction(false).getWorkplaceLostTime(groups))

        val paused = Disfunction(T, type(true))
        paused.addPause(Pause(T + 5 * MIN))
        paused.currentPause.end(T + 10 * MIN)
        paused.end(T + 30 * MIN)
        // The 5 min pause inside the first 20 min leaves 15 min × 3, plus 10 × 2; net time is 30 -
        // 5 = 25 min.
        assertEquals(((20 - 5) * 3 + 10 * 2) * MIN, paused.getLostTime(groups))
        assertEquals(25 * MIN, paused.time)
    }
}
