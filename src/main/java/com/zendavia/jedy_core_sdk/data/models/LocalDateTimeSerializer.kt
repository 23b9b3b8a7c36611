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
        // Stored as a single long. serialize and deserialize must use the same ZoneOffset.UTC, or
        // values shift on read.
        val zonedDateTime = value.atZone(ZoneOffset.UTC)
        val epochSecond = zonedDateTime.toEpochSecond()
        encoder.encodeLong(epochSecond)
    }

    override fun deserialize(decoder: Decoder): LocalDateTime {
        // Reverses serialize: the long is read back through Instant.ofEpochSecond and then
        // ZoneOffset.UTC.
        val instant = Instant.ofEpochSecond(decoder.decodeLong())
        return LocalDateTime.ofInstant(instant, ZoneOffset.UTC)
    }
}
