/*
 * Time source that switches permanently to a settable fake time once fakeTimeMilliseconds is
 * assigned, including through addFakeMinutes.
 */
package at.lorlerex.lpa_noventa.helper

object Clock {
	var fakeTimeMilliseconds: Long = 0
		set(value) {
			field = value
			shouldFake = true
		}

	@JvmStatic
	val currentTimeMilliseconds: Long
		get() {
			return if (shouldFake) fakeTimeMilliseconds
			else System.currentTimeMillis()
		}

	private var shouldFake = false

	fun addFakeMinutes(minutes: Long) {
		fakeTimeMilliseconds += (60 * 1_000 * minutes)
	}

}
