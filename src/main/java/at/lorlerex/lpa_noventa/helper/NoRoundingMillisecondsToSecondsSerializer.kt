/*
 * Jackson serializer that writes a numeric field given in milliseconds as fractional seconds,
 * keeping the part below one second.
 */
package at.lorlerex.lpa_noventa.helper

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class NoRoundingMillisecondsToSecondsSerializer : JsonSerializer<Any>() {
    override fun serialize(
        value: Any,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        this.serialize((value as Number).toLong(), gen, serializers)
    }

    fun serialize(
        value: Long,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        // Float division keeps the fraction, so 1500 is written as 1.5.
        gen.writeObject(value / 1000.0f)
    }
}
