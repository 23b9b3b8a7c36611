/*
 * Checks InAppPurchaseManager when no billing service is reachable under Robolectric. errors reads
 * the error message, if any, from each of its three state flows. purchaseStatesAndPremium runs
 * handlePurchase on the manager's instance, reached by reflection, and then passes ResultStates
 * through userStatusCollector, reading userStatus after each one. Each test starts the SDK through
 * Sdk.start, and tearDown resets the singletons again.
 */
package com.zendavia.jedy_core_sdk.offer

import billing.PurchaseState.*
import com.android.billingclient.api.Purchase
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserStatus.*
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import com.zendavia.jedy_core_sdk.providers.purchases.userStatusCollector
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Harness

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseTest {
    @After
    fun tearDown() = Sdk.stop()

    /**
     * For each of the purchase-status, subscription and one-time flows, gives the error message,
     * or null when that flow is not in an Error state.
     */
    private fun errors() = with(InAppPurchaseManager) {
        listOf(getPurchaseStatusFlow(), getSkuDetailsFlow(), getSkuOneTimeDetailsFlow())
    }.map { (it.value as? ResultState.Error)?.errorMessage }

    @Test
    fun billingUnavailableEndsInError() {
        Sdk.start()
        // Without test mode, all three flows must settle on the "Sku is not available" message.
        assertTrue(Harness.idleUntil { errors().all { it == "Sku is not available" } })
        // Starting again resets the singletons, so the manager is rebuilt in test mode and the
        // flows end with the Play Services message instead; either way the user stays FREE.
        Sdk.start(testMode = true)
        assertTrue(Harness.idleUntil { errors().all { it == "Play Services are not available" } })
        assertEquals(FREE, Sdk.prefs().userStatus)
    }

    @Test
    fun purchaseStatesAndPremium() {
        Sdk.start()
        // The INSTANCE field of a Kotlin object holds its single instance; handlePurchase is then
        // called on it through Sdk.run, off the main thread.
        val manager = InAppPurchaseManager::class.java.getDeclaredField("INSTANCE")
            .apply { isAccessible = true }.get(null) as InAppPurchaseManager
        // Three purchases are parsed from JSON with a token and one field each; the fourth
        // overrides getPurchaseState to return UNSPECIFIED_STATE.
        val purchases = listOf(""""acknowledged":true""", """"acknowledged":false""", """"purchaseState":4""")
            .map { Purchase("""{"purchaseToken":"t",$it}""", "signature") } +
            object : Purchase("{}", "signature") { override fun getPurchaseState() = Purchase.PurchaseState.UNSPECIFIED_STATE }
        // Acknowledged true gives PURCHASED, acknowledged false gives NOT_PURCHASED, purchaseState
        // 4 gives PENDING, and the unspecified state gives NOT_PURCHASED.
        assertEquals(listOf(PURCHASED, NOT_PURCHASED, PENDING, NOT_PURCHASED),
            purchases.map { Sdk.run { manager.handlePurchase(it) } })
        val collector = userStatusCollector(manager)
        val states = listOf(ResultState.Success(PURCHASED), ResultState.Success(PENDING),
            ResultState.Error(IllegalStateException()), ResultState.Success(NOT_PURCHASED))
        // PURCHASED sets PREMIUM; PENDING and an Error leave the status as it was (PREMIUM here);
        // only NOT_PURCHASED turns it back to FREE.
        assertEquals(listOf(PREMIUM, PREMIUM, PREMIUM, FREE), states.map { Sdk.run { collector.emit(it) }; Sdk.prefs().userStatus })
    }
}
