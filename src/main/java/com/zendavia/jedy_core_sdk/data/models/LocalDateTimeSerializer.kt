package com.zendavia.jedy_core_sdk.data.models

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

@Keep
internal object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "LocalDateTime",
            PrimitiveKind.LONG
        )

    override fun serialize(encoder: Encoder, value: LocalDateTime) {
        // Stored as a single long. serialize and deserialize must use the same q.m, or values
        // shift on read.
        val zonedDateTime = value.atZone(ZoneOffset.UTC)
        val string = zonedDateTime.toEpochSecond()
        encoder.encodeLong(string)
    }

    override fun deserialize(decoder: Decoder): LocalDateTime {
        // Reverses serialize: the long is read back through d.s and then q.m.
        val instant = Instant.ofEpochSecond(decoder.decodeLong())
        return LocalDateTime.ofInstant(instant, ZoneOffset.UTC)
    }
}
