/*
 * Builds productions on a fake clock, set with Clock.fakeTimeMilliseconds and moved with
 * Clock.addFakeMinutes, and checks the status figures derived from workers, pauses, disfunctions
 * and reject credits. It then checks that a production keeps those figures through Parcel and
 * Jackson. Robolectric supplies Parcel, and realClock runs after each test.
 */
package at.lorlerex.lpa_noventa.models

import at.lorlerex.lpa_noventa.realClock
import android.os.Parcel
import at.lorlerex.lpa_noventa.helper.Clock
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * T is a fixed start instant in milliseconds; MIN is one minute in milliseconds.
 */
private const val T = 1_700_000_000_000L
private const val MIN = 60_000L

/** ProductStatus / Production figures, rejects with credits, and the Parcel and Jackson forms of a production. */
@RunWith(RobolectricTestRunner::class)
class ProductionRulesTest {

    /**
     * Product time is in seconds per part, as the 60-second figures below show; reject time
     * credits are in seconds as well.
     */
    private val product = Product().apply { id = 1; name = "Gehäuse"; time = 60 }
    private val other = Product().apply { id = 2; name = "Deckel"; time = 30 }
    private val scratch = RejectType().apply { id = 1; name = "Kratzer"; timeCredit = 30 }
    private val dent = RejectType().apply { id = 2; name = "Delle"; timeCredit = 60 }
    private val machine = DisfunctionType().apply { id = 1; name = "Maschine"; interrupt = true }
    private val material = DisfunctionType().apply { id = 2; name = "Material"; interrupt = false }
    private val workplace = Workplace().apply { id = 1; name = "Montage 1"; btName = "Waage"; setRequestShift(true); isSinglePartDone = false }
    private val early = Shift().apply { id = 1; name = "Frühschicht" }

    @After
    fun realTime() = realClock()

    /** 2 workers from T; pause 10-20; 3 workers from 30; not-interrupting disfunction 40-50; 100 parts, 2 scratches; now T+60. */
    private fun runningHour(): Production {
        Clock.fakeTimeMilliseconds = T
        val production = Production(null, workplace, product, 2, listOf(scratch, dent), "PN-7", early)
        Clock.addFakeMinutes(10); production.togglePause()
        Clock.addFakeMinutes(10); production.togglePause()
        Clock.addFakeMinutes(10); production.changeWorker(3)
        Clock.addFakeMinutes(10); production.startDisfunction(material)
        Clock.addFakeMinutes(10); production.endDisfunction()
        production.producePart(100)
        production.rejectPart(scratch); production.rejectPart(scratch)
        Clock.addFakeMinutes(10)
        return production
    }

    @Test
    fun statusFiguresFollowWorkersPausesDisfunctionsAndRejectCredits() {
        val status = runningHour().currentStatus

        // Worker-minutes: 30 min with 2 workers plus 30 min with 3 make 150 min.
        assertEquals((30 * 2 + 30 * 3) * MIN, status.workTime)
        // The 10 min pause fell while 2 workers were on, so it loses 20 worker-minutes.
        assertEquals(10 * 2 * MIN, status.lostThroughPauseTime)
        // The non-interrupting disfunction counts its raw 10 min.
        assertEquals(10 * MIN, status.lostThroughDisfunctionTime)
        // Productive time is 150 - 20 - 10 = 120 worker-minutes.
        assertEquals(120 * MIN, status.productiveTime)
        // The 10 min disfunction is split over the 3 workers then on, giving 10/3 min.
        assertEquals(10 * MIN / 3, status.workplaceNotInterruptedDisfunctionTime)
        // Net time is 60 min minus the 10 min pause, less that 10/3 min.
        assertEquals(50 * MIN - 10 * MIN / 3, status.time)
        assertEquals(2 * 30_000L, status.rejectCreditSum)
        // Parts expected: (120 min minus the 60 s of reject credit) / 60 s per part = 119.
        assertEquals((120 * MIN - 60_000) / 60_000, status.estimatedCount.toLong())
        // 100 parts produced against 119 expected gives -19.
        assertEquals(100 - 119, status.difference)
        assertEquals(2, status.rejectCount)
        // 10 min of disfunction at 60 s per part is 10 parts lost.
        assertEquals(10.0, status.lostThroughDisfunctionCount, 0.0)
        // Average workers are productive worker-minutes over the net time.
        assertEquals(120.0 / (50 - 10.0 / 3), status.averageWorkerCount, 1e-3)
        // Tact is 60 s per part spread over 3 workers, or 20 s.
        assertEquals(20_000.0, status.estimatedTact, 0.0)

        status.startDisfunction(material)
        assertEquals(30_000.0, status.estimatedTact, 0.0)
    }

    @Test
    fun untypedRejectsCountOnlyWithoutTypesAndUnknownTypesAreDropped() {
        Clock.fakeTimeMilliseconds = T
        // With no reject types given, untyped rejects count but carry no credit.
        val untyped = ProductStatus(T, product, 1, null)
        untyped.rejectPart(null); untyped.rejectPart(null)
        assertEquals(2, untyped.rejectCount)
        assertEquals(0, untyped.rejectCreditSum)

        val typed = ProductStatus(T, product, 1, listOf(dent))
        // With types given, the unknown scratch and the untyped reject are dropped; only the dent
        // counts.
        typed.rejectPart(scratch); typed.rejectPart(dent); typed.rejectPart(null)
        assertEquals(1, typed.rejectCount)
        assertEquals(60_000L, typed.rejectCreditSum)
        // A reject's credit is its count times the type's credit: 2 × 60 s.
        assertEquals(120_000L, Reject(2, dent).timeCredit)
        // Equal by id, so a type read again counts once.
        assertEquals(1, hashSetOf(scratch, RejectType().apply { id = 1 }).size)
    }

    @Test
    fun interruptingDisfunctionAndDailyClosingLeaveTheStatusTime() {
        Clock.fakeTimeMilliseconds = T
        val production = Production(null, workplace, product, 1, null, null, null)
        // Timeline: machine disfunction 10–15, pause from 20, daily closing 25–45, and now at 60.
        Clock.addFakeMinutes(10); production.startDisfunction(machine)
        assertTrue(production.isInterruptedByDisfunction)
        Clock.addFakeMinutes(5); production.endDisfunction()
        Clock.addFakeMinutes(5); production.togglePause()
        production.startDisfunction(material)
        assertEquals(1, production.currentStatus.disfunctions.size)
        Clock.addFakeMinutes(5); production.toggleDailyClosing()
        // Starting the daily closing ends the running pause.
        assertFalse(production.isInterruptedByPause)
        assertTrue(production.isInterruptedByDailyClosing)
        Clock.addFakeMinutes(20); production.toggleDailyClosing()
        Clock.addFakeMinutes(15)

        val status = production.currentStatus
        // 60 min raw, 5 min pause, 5 min interrupting disfunction, 20 min closing.
        assertEquals(30 * MIN, status.time)
        assertEquals(20 * MIN, status.dailyClosingTime)
        // With one worker, work time is 60 min minus the 20 min closing.
        assertEquals(40 * MIN, status.workTime)
        // Productive time takes off the 5 min pause and the 5 min interrupting disfunction as
        // well.
        assertEquals(30 * MIN, status.productiveTime)
        assertEquals(5 * MIN, production.pauseTime)
    }

    @Test
    fun switchingProductCarriesRunningDisfunctionPauseAndRejectTypesAndSumsFigures() {
        // From T+60 a machine disfunction runs, a pause starts at 65, and the switch comes at 70.
        val production = runningHour()
        production.startDisfunction(machine)
        Clock.addFakeMinutes(5); production.togglePause()
        Clock.addFakeMinutes(5)
        // The per-product count is null while the first product is still current.
        assertNull(production.currentProductProducedCount)

        // Switching ends the first status at T+70 and opens a second with the same workers, the
        // running disfunction and pause, and fresh reject counts for each type.
        production.startProduct(other, "PN-8")
        val first = production.statusList[0]
        val second = production.currentStatus
        assertEquals(T + 70 * MIN, first.end)
        assertTrue(first.pauses.all { it.hasEnded() } && first.disfunctions.all { it.hasEnded() })
        assertEquals(T + 70 * MIN, second.start)
        assertEquals(3, second.currentWorkerCount)
        assertEquals(machine, second.currentDisfunction.type)
        assertTrue(second.isInterruptedByPause)
        assertEquals(listOf(0, 0), second.rejects.map { it.count })
        assertEquals("PN-8", second.productionNumber)

        Clock.addFakeMinutes(5); production.togglePause()
        // Ending the pause on the production also ends it inside the carried disfunction.
        assertFalse(second.currentDisfunction.isInterruptedByPause)
        production.producePart(4)
        // The production's figures add across statuses: 100 + 4 parts.
        assertEquals(104, production.producedCount)
        assertEquals(4, production.currentProductProducedCount)
        assertEquals(2, production.rejectCount)
        assertEquals(first.difference + second.difference, production.difference)
        assertEquals(first.time + second.time, production.time)
        assertEquals(first.pauseTime + second.pauseTime, production.pauseTime)
    }

    @Test
    fun productionSurvivesParcelRoundTrip() {
        val production = runningHour()
        production.startDisfunction(machine)
        production.startProduct(other, "PN-8")

        val parcel = Parcel.obtain()
        production.writeToParcel(parcel, 0)
        // The read position must go back to 0 after writing, or reading would start at the end of
        // the data.
        parcel.setDataPosition(0)
        val copy = Production.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(production.start, copy.start)
        assertEquals(workplace.name, copy.workplace.name)
        assertEquals("Waage", copy.workplace.btName)
        assertTrue(copy.workplace.shouldRequestShift())
        assertFalse(copy.workplace.isSinglePartDone)
        assertEquals(production.statusList.map { it.product.name }, copy.statusList.map { it.product.name })
        val (a, b) = production.statusList[0] to copy.statusList[0]
        assertEquals(a.workGroupList.map { it.amount to it.end }, b.workGroupList.map { it.amount to it.end })
        assertEquals(a.disfunctions.map { it.type.interrupt to it.end }, b.disfunctions.map { it.type.interrupt to it.end })
        assertEquals(a.pauses.map { it.start to it.end }, b.pauses.map { it.start to it.end })
        assertEquals(a.rejects.map { it.timeCredit }, b.rejects.map { it.timeCredit })
        assertEquals(a.producedTimestamps, b.producedTimestamps)
        assertEquals("PN-8", copy.currentStatus.productionNumber)
        assertEquals(machine, copy.currentStatus.currentDisfunction.type)
        assertEquals(production.producedCount to production.rejectCount, copy.producedCount to copy.rejectCount)
        assertEquals(production.difference, copy.difference)
        assertEquals(production.time, copy.time)
        // The shift given at construction must survive the parcel, since the next product picks it
        // up.
        copy.startProduct(product, "PN-9")
        assertEquals(early, copy.currentStatus.shift)
    }

    @Test
    fun jacksonWritesSecondsAndReadsBackTheSameProduction() {
        val production = runningHour()
        val mapper = ObjectMapper()
        val json = mapper.readTree(mapper.writeValueAsString(production))
        val status = json["statusList"][0]

        // Times go out in seconds: 120 min productive time is 7200.
        assertEquals(7200, status["productiveTime"].asLong())
        assertEquals(60, status["product"]["time"].asLong())
        assertEquals(30, status["rejects"][0]["type"]["timeCredit"].asLong())
        assertEquals(60, status["rejects"][0]["timeCredit"].asLong())
        assertEquals(600.0, status["disfunctions"][0]["time"].asDouble(), 0.0)
        // 120 / (50 - 10/3) ≈ 2.571 is written rounded to two places.
        assertEquals(2.57, status["averageWorkerCount"].asDouble(), 0.0)
        // Only the workplace's id is written.
        assertEquals(1, json["workplace"]["id"].asLong()); assertFalse(json["workplace"].has("name"))

        val copy = mapper.readValue(mapper.writeValueAsString(production), Production::class.java)
        assertEquals(production.start, copy.start)
        assertEquals(production.currentStatus.productiveTime, copy.currentStatus.productiveTime)
        assertEquals(production.currentStatus.rejectCreditSum, copy.currentStatus.rejectCreditSum)
        assertEquals(production.difference, copy.difference)
        assertEquals(production.time, copy.time)
        assertEquals(material, copy.currentStatus.disfunctions[0].type)
    }

    @Test
    fun serializersTurnMillisecondsIntoSeconds() {
        val mapper = ObjectMapper()
        // 1,999 ms becomes 1 whole second for a TimePeriod, while a Pause of 1,500 ms becomes 1.5.
        val period = TimePeriod().apply { start = 0; end = 1_999 }
        val pause = Pause(0).apply { end(1_500) }
        assertEquals(1, mapper.readTree(mapper.writeValueAsString(period))["time"].asLong())
        assertEquals(1.5, mapper.readTree(mapper.writeValueAsString(pause))["time"].asDouble(), 0.0)
    }
}
