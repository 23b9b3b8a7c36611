package com.zendavia.jedy_core_sdk.data.sources.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import com.zendavia.jedy_core_sdk.data.models.Preferences

object PreferencesStore {
    /**
     * Always the application context's store, so every caller shares the single instance.
     */
    fun get(context: Context): DataStore<Preferences> = context.applicationContext.dataStore
}
