package com.zendavia.jedy_core_sdk.data.sources.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.zendavia.jedy_core_sdk.data.models.Preferences

/**
 * The one DataStore of the SDK's preferences; every access to jedy_preferences.pb goes through it.
 */
internal val Context.dataStore: DataStore<Preferences> by dataStore(
    fileName = "jedy_preferences.pb",
    serializer = PreferencesSerializer
)
