package com.zendavia.jedy_core_sdk.providers.ads.ui

import android.content.Context
import android.view.View
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.data.models.UserStatus

/**
 * Loads the banner an XML [AdView] asks for. [adUnitId] is the index of its banner_ad_unit
 * attribute (AdView.AdUnit); premium users get no ad and the view is hidden.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun loadAd(
    adUnitId: Int,
    adView: AdView,
    bannerSize: AdView.AdBannerSize,
    customBannerWidth: Int,
    customBannerHeight: Int,
    context: Context
) {
    val dataSource = DataSourceManager.getInstance()
    if (dataSource.readPreferences().userStatus == UserStatus.PREMIUM) {
        adView.visibility = View.GONE
        return
    }
    val unitId = when (AdView.AdUnit.values()[adUnitId]) {
        AdView.AdUnit.MAIN_AD_UNIT -> dataSource.getAdUnitBanner()
        AdView.AdUnit.EXIT_DIALOG_AD_UNIT -> dataSource.getExitDialogAdUnit()
    }
    adView.buildAd(bannerSize, customBannerWidth, customBannerHeight, unitId).load()
}
