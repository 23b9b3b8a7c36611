package com.zendavia.jedy_core_sdk.ui

import android.content.Context
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.dataStore
import com.zendavia.jedy_core_sdk.ui.adapter.OfferFeaturesAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * The block that fills [adapter] with the premium features of [activity]'s offer page.
 */
fun loadOfferFeatures(
    adapter: OfferFeaturesAdapter,
    activity: OfferPageActivity
): suspend CoroutineScope.() -> Unit = {
    val features = DataSourceManager.getInstance().getPremiumFeaturesList()
    if (!activity.isFinishing) {
        adapter.submitList(features)
    }
}

/**
 * The user chose the limited version: later offer pages open as not-first launches (with a close
 * button instead of the limited-version button and the terms).
 */
internal suspend fun OfferPageViewModel.saveLimitedVersionFlag(context: Context) {
    context.applicationContext.dataStore.updateData { preferences ->
        preferences.copy(firstOfferLaunch = false)
    }
}
