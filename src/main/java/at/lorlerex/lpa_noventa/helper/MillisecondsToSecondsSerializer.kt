/*
 * Jackson serializer that treats a numeric field as milliseconds and writes it as whole seconds,
 * dropping any remainder through Formatter.millisecondsToSeconds.
 */
package at.lorlerex.lpa_noventa.helper

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class MillisecondsToSecondsSerializer : JsonSerializer<Any>() {
    override fun serialize(
        value: Any,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        // A value that is not a Number fails the cast; fractional values are truncated by toLong
        // before the conversion.
        this.serialize((value as Number).toLong(), gen, serializers)
    }

    fun serialize(
        value: Long,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        // Integer division, so 1999 ms is written as 1.
        gen.writeObject(Formatter.millisecondsToSeconds(value))
    }
}
