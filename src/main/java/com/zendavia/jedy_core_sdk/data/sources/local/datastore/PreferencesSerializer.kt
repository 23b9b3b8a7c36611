/*
 * Lets a DataStore persist Preferences as protobuf bytes, where writeTo encodes the whole object,
 * readFrom decodes the full stream, and an empty Preferences() is the default value.
 */
package com.zendavia.jedy_core_sdk.data.sources.local.datastore

import androidx.annotation.Keep
import androidx.datastore.core.Serializer
import com.zendavia.jedy_core_sdk.data.models.Preferences
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer

@Keep
@OptIn(ExperimentalSerializationApi::class)
internal object PreferencesSerializer : Serializer<Preferences> {

    override val defaultValue
        get() = Preferences()

    override suspend fun readFrom(input: InputStream): Preferences {

        // Reads the entire stream into memory before decoding, and a malformed payload makes
        // decodeFromByteArray throw out of readFrom to the DataStore caller.
        return ProtoBuf.decodeFromByteArray(
            ProtoBuf.serializersModule.serializer<Preferences>(),
            input.readBytes()
        )
    }

    override suspend fun writeTo(t: Preferences, output: OutputStream) {

        output.write(
            ProtoBuf.encodeToByteArray(
                ProtoBuf.serializersModule.serializer<Preferences>(),
                t
            )
        )
    }
}
