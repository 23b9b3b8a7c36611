package com.zendavia.jedy_core_sdk.data.models

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import q8.d
import q8.f_2
import q8.q
import v7.e_2
import v7.g

@Keep
internal object LocalDateTimeSerializer : KSerializer<f_2> {
    override val descriptor: SerialDescriptor =
        g.a(
            "LocalDateTime",
            e_2.g
        )

    override fun serialize(encoder: Encoder, value: f_2) {
        // Stored as a single long. serialize and deserialize must use the same q.m, or values
        // shift on read.
        val zonedDateTime = value.t(q.m)
        val string = zonedDateTime.B()
        encoder.encodeLong(string)
    }

    override fun deserialize(decoder: Decoder): f_2 {
        // Reverses serialize: the long is read back through d.s and then q.m.
        val instant = d.s(decoder.decodeLong())
        return f_2.K(instant, q.m)
    }
}
