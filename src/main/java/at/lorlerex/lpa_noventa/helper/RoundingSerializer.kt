/*
 * Jackson serializer that writes any numeric field as a double rounded half-up to two decimal
 * places.
 */
package at.lorlerex.lpa_noventa.helper

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class RoundingSerializer : JsonSerializer<Any>() {
    override fun serialize(
        value: Any,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        this.serialize((value as Number).toDouble(), gen, serializers)
    }

    fun serialize(
        value: Double,
        gen: JsonGenerator,
        serializers: SerializerProvider
    ) {
        // Goes through Formatter.round, so 3.14159 is written as 3.14 and 2.005 follows the exact
        // binary value of the double.
        gen.writeObject(Formatter.round(value, 2))
    }
}
