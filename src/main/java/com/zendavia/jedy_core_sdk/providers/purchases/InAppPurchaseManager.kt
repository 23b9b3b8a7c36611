/*
 * Wraps the Play Billing client in one process-wide instance and publishes the purchase status and
 * three sku detail lookups as read-only StateFlows. initialize creates the instance, and its init
 * connects the client only when DataSourceManager returns a non-empty one-time or subscription
 * sku. Once setup reports OK, each lookup runs as a flow on the IO dispatcher and is collected on
 * a Main-bound scope; starting a lookup again cancels the previous job of the same kind.
 * Disconnects reconnect after a delay, each process start reloads flows left in Error, and
 * billing-flow results refine the status only when it already holds a Success.
 */
package com.zendavia.jedy_core_sdk.providers.purchases

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import billing.PurchaseState
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.android.billingclient.api.acknowledgePurchase
import com.zendavia.jedy_core_sdk.data.models.ResultState
import app.datasource.DataSourceManager
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Initialize it first. Later can be used via the companion methods
 */
class InAppPurchaseManager private constructor(
    application: Application,
    private val dataSourceManager: DataSourceManager
) : PurchasesUpdatedListener, BillingClientStateListener, Closeable, LifecycleEventObserver {

    /**
     * Each job field holds the latest collection of its lookup, so a new load cancels the old one
     * before it can write stale values into the same flow.
     */
    private var jobPurchaseStatusLoading: Job? = null
    private var jobSkuDetailsLoading: Job? = null
    private var jobSkuFullPriceDetailsLoading: Job? = null
    private var jobSkuOneTimeDetailsLoading: Job? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and Main makes
     * every collector write its StateFlow from the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Starts as Initial; callers only see the read-only view below, and every write goes through
     * the jobs in this class.
     */
    private val _purchaseStatus: MutableStateFlow<ResultState<PurchaseState>> =
        MutableStateFlow(ResultState.Initial)
    val purchaseStatus = _purchaseStatus.asStateFlow()

    private val _skuDetails: MutableStateFlow<ResultState<SkuDetails>> =
        MutableStateFlow(ResultState.Initial)
    val skuDetails = _skuDetails.asStateFlow()

    private val _skuOneTimeDetails: MutableStateFlow<ResultState<SkuDetails>> =
        MutableStateFlow(ResultState.Initial)
    val skuOneTimeDetails = _skuOneTimeDetails.asStateFlow()

    private val _skuFullPriceDetails: MutableStateFlow<ResultState<SkuDetails>> =
        MutableStateFlow(ResultState.Initial)
    val skuFullPriceDetails = _skuFullPriceDetails.asStateFlow()

    /**
     * Registering this as the listener routes every billing-flow result to onPurchasesUpdated, and
     * enablePendingPurchases lets PENDING purchases reach handlePurchase.
     */
    private val billingClient: BillingClient = BillingClient
        .newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        scope.launch {
            // Either sku suffices: with the one-time sku "" and the subscription sku "x", the
            // second branch still connects.
            if (dataSourceManager.getOnetimeDefaultSku().isNotEmpty()) {
                connectBillingService()
            } else if (dataSourceManager.getInAppPurchaseSkuName().isNotEmpty()) {
                connectBillingService()
            } else {
                val e = ResultState.Error(
                    IllegalStateException("Sku is not available")
                )
                // The same Error instance goes to three flows; skuFullPriceDetails is not written
                // here and stays Initial.
                _purchaseStatus.emit(e)
                _skuDetails.emit(e)
                _skuOneTimeDetails.emit(e)
            }
        }
        subscribeForUserStatus()
        // Adding the observer makes onStateChanged run on process lifecycle events, which drives
        // retryIfError; androidx lifecycle expects this registration on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun connectBillingService() {
        // The outcome arrives later through onBillingSetupFinished or
        // onBillingServiceDisconnected, not as a return value.
        billingClient.startConnection(this)
    }

    /**
     * Return success state of purchase flow
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails): Boolean {
        val flowParams = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // The response code only tells whether the billing screen was launched; the purchase
        // outcome arrives in onPurchasesUpdated.
        val products = billingClient.launchBillingFlow(activity, flowParams)
        return products.responseCode == BillingClient.BillingResponseCode.OK
    }

    internal fun getPurchaseStatus() {
        jobPurchaseStatusLoading?.cancel()
        val skuInfoLoadFlow = flow {
            val purchasesProducts = queryPurchases()
            // handlePurchase may acknowledge purchases as a side effect, so loading the status
            // also acknowledges them.
            val productsPurchaseStates = purchasesProducts.map { handlePurchase(it) }
            // Precedence is PURCHASED, then PENDING, then NOT_PURCHASED: [PENDING, PURCHASED]
            // gives PURCHASED, and an empty purchase list gives NOT_PURCHASED.
            val mappedState: PurchaseState = when {
                productsPurchaseStates.any {
                    it == PurchaseState.PURCHASED
                } -> {
                    PurchaseState.PURCHASED
                }
                productsPurchaseStates.any {
                    it == PurchaseState.PENDING
                } -> {
                    PurchaseState.PENDING
                }
                else -> {
                    PurchaseState.NOT_PURCHASED
                }
            }
            emit(mappedState)
        }
        // Loading is emitted first, the billing queries run on IO because of flowOn, and
        // exceptions thrown by check or the queries pass downstream to catchErrors before
        // collection into _purchaseStatus.
        val purchaseStateFlow = skuInfoLoadFlow.successStates()
            .onStart {
                emit(ResultState.Loading)
            }.catchErrors()
            .flowOn(Dispatchers.IO)
        jobPurchaseStatusLoading = scope.launch {
            purchaseStateFlow.collectTo(_purchaseStatus)
        }
    }

    /**
     * The flag selects the job to cancel, the sku source and the target flow, so subscription and
     * one-time loads run independently and each cancels only its own kind.
     */
    internal fun getSkuDetails(isOneTimeSku: Boolean) {
        if (isOneTimeSku) {
            jobSkuOneTimeDetailsLoading?.cancel()
        } else {
            jobSkuDetailsLoading?.cancel()
        }
        val skuDetailsLoadFlow = flow {
            val sku = if (isOneTimeSku) {
                dataSourceManager.getOnetimeDefaultSku()
            } else {
                dataSourceManager.getInAppPurchaseSkuName()
            }
            // An empty sku throws IllegalStateException inside the flow, before any billing query.
            check(sku.isNotEmpty()) {
                "SKU is not set, skipping..."
            }
            // Regex.matches needs the whole name to match, so besides the one-time path only a sku
            // named exactly onetime or one_time is queried as INAPP; premium_onetime is queried as
            // SUBS.
            val skuType = if (isOneTimeSku || ONE_TIME_PURCHASE_IDENTIFIER.matches(sku)) {
                BillingClient.SkuType.INAPP
            } else {
                BillingClient.SkuType.SUBS
            }
            val skuDetails = querySkuDetails(sku, skuType)
            emit(skuDetails)
        }
        val skuDetailsFlow = skuDetailsLoadFlow
            .successStates()
            .onStart { emit(ResultState.Loading) }
            .catchErrors()
            .flowOn(Dispatchers.IO)
        val job = scope.launch {
            skuDetailsFlow.collectTo(
                if (isOneTimeSku) {
                    _skuOneTimeDetails
                } else {
                    _skuDetails
                }
            )
        }
        if (isOneTimeSku) {
            // The job is stored after launch so the next call for the same kind can cancel it.
            jobSkuOneTimeDetailsLoading = job
        } else {
            jobSkuDetailsLoading = job
        }
    }

    /**
     * Both purchase types are queried, and a non-OK code from either one throws, so a partial
     * result is never returned; on success the two lists are concatenated.
     */
    private suspend fun queryPurchases(): List<Purchase> {
        val inAppPurchases = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        val subsPurchases = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        check(
            inAppPurchases.billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && subsPurchases.billingResult.responseCode == BillingClient.BillingResponseCode.OK
        ) {
            "Response is not OK"
        }
        return inAppPurchases.purchasesList + subsPurchases.purchasesList
    }

    /**
     * Queries one sku at a time; a null list fails requireNotNull and an empty list fails first(),
     * and either exception ends the calling flow.
     */
    private suspend fun querySkuDetails(sku: String, skuType: String): SkuDetails {
        val skuDetailsParams: SkuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(sku))
            .setType(skuType)
            .build()
        val skuDetailResult = billingClient.querySkuDetails(skuDetailsParams)
        check(skuDetailResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            "Response is not OK"
        }
        return requireNotNull(skuDetailResult.skuDetailsList).first()
    }

    /**
     * A PURCHASED but unacknowledged purchase is acknowledged here, so its result depends on that
     * call; every state other than PURCHASED or PENDING maps to NOT_PURCHASED.
     */
    internal suspend fun handlePurchase(purchase: Purchase) =
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                if (!purchase.isAcknowledged) {
                    acknowledgePurchase(purchase)
                } else {
                    PurchaseState.PURCHASED
                }
            }
            Purchase.PurchaseState.PENDING -> {
                PurchaseState.PENDING
            }
            else -> {
                PurchaseState.NOT_PURCHASED
            }
        }

    /**
     * A non-OK acknowledgement reports NOT_PURCHASED, so the purchase only counts once a later
     * status load acknowledges it successfully.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase): PurchaseState {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken((purchase.purchaseToken))
            .build()
        val result = billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        return if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            PurchaseState.PURCHASED
        } else {
            PurchaseState.NOT_PURCHASED
        }
    }

    /**
     * Runs only while the client is ready and reloads only the flows whose current value is Error;
     * Loading, Initial and Success values are left as they are.
     */
    private fun retryIfError() {
        if (billingClient.isReady) {
            if (_purchaseStatus.value is ResultState.Error) {
                getPurchaseStatus()
            }
            if (_skuDetails.value is ResultState.Error) {
                getSkuDetails(false)
            }
            if (_skuOneTimeDetails.value is ResultState.Error) {
                getSkuDetails(true)
            }
            if (_skuFullPriceDetails.value is ResultState.Error) {
                getFullPriceSkuDetails()
            }
        }
    }

    private fun subscribeForUserStatus() {
        scope.launch {
            // Every status value is handed to userStatusCollector for as long as the scope lives;
            // StateFlow conflation can skip intermediate values.
            _purchaseStatus.collect(userStatusCollector(this@InAppPurchaseManager))
        }
    }

    /**
     * The full-price sku is always queried as INAPP, whatever its name.
     */
    internal fun getFullPriceSkuDetails() {
        jobSkuFullPriceDetailsLoading?.cancel()
        val skuDetailsLoadFlow = flow {
            val sku = dataSourceManager.getFullPriceSku()
            check(sku.isNotEmpty()) {
                "SKU is not set, skipping..."
            }
            val skuDetails = querySkuDetails(sku, BillingClient.SkuType.INAPP)
            emit(skuDetails)
        }
        val fullPriceSkuDetailsFlow = skuDetailsLoadFlow
            .successStates()
            .onStart {
                emit(ResultState.Loading)
            }.catchErrors()
            .flowOn(Dispatchers.IO)
        jobSkuFullPriceDetailsLoading = scope.launch {
            fullPriceSkuDetailsFlow.collectTo(_skuFullPriceDetails)
        }
    }

    /**
     * Cancels the status and subscription-detail jobs, then ends the connection to the billing
     * service.
     */
    override fun close() {
        jobPurchaseStatusLoading?.cancel()
        jobSkuDetailsLoading?.cancel()
        billingClient.endConnection()
    }

    /**
     * Reconnects after RETRY_DELAY, and again after each later disconnect.
     */
    override fun onBillingServiceDisconnected() {
        scope.launch {
            delay(RETRY_DELAY)
            connectBillingService()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        scope.launch {
            // On OK all four lookups start at once, each cancelling any earlier job of its own
            // kind.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                getPurchaseStatus()
                getSkuDetails(false)
                getFullPriceSkuDetails()
                getSkuDetails(true)
            } else {
                val e = ResultState.Error(
                    IllegalStateException("Play Services are not available")
                )
                // The status receives its own Error instance, while the two detail flows share e.
                _purchaseStatus.emit(
                    ResultState.Error(
                        IllegalStateException("Play Services are not available")
                    )
                )
                _skuDetails.emit(e)
                _skuOneTimeDetails.emit(e)
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a non-null list is handled, and only the first purchase in that
        // list is mapped.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.firstOrNull()?.let { purchase ->
                scope.launch {
                    // The update is dropped unless the status already holds a Success, so it never
                    // overrides Loading, Error or Initial; handlePurchase runs on IO.
                    if (_purchaseStatus.value is ResultState.Success) {
                        val purchaseState: PurchaseState = withContext(Dispatchers.IO) {
                            handlePurchase(purchase)
                        }
                        _purchaseStatus.emit(ResultState.Success(purchaseState))
                    }
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_START of the process owner fires when the app returns to the foreground, which gives
        // failed lookups another attempt.
        if (event == Lifecycle.Event.ON_START) {
            retryIfError()
        }
    }

    companion object {

        /**
         * Reconnect delay in milliseconds, used by onBillingServiceDisconnected.
         */
        private const val RETRY_DELAY = 4000L
        private const val TAG = "InAppPurchaseManager"

        private val ONE_TIME_PURCHASE_IDENTIFIER = Regex("onetime|one_time")

        /**
         * Volatile lets the companion getters read the instance without taking the lock and still
         * see the value published in initialize.
         */
        @Volatile
        private var INSTANCE: InAppPurchaseManager? = null

        /**
         * Each getter throws IllegalStateException until initialize has run.
         */
        fun getPurchaseStatusFlow() = INSTANCE?.purchaseStatus
            ?: throw IllegalStateException("InAppPurchaseManager was not initialized")

        fun getSkuDetailsFlow() = INSTANCE?.skuDetails
            ?: throw IllegalStateException("InAppPurchaseManager was not initialized")

        fun getFullPriceSkuDetailsFlow() = INSTANCE?.skuFullPriceDetails
            ?: throw IllegalStateException("InAppPurchaseManager was not initialized")

        fun getSkuOneTimeDetailsFlow() = INSTANCE?.skuOneTimeDetails
            ?: throw IllegalStateException("InAppPurchaseManager was not initialized")

        fun initialize(application: Application) {
            // Later calls do nothing, so the first Application passed in is the one the client
            // keeps.
            synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = InAppPurchaseManager(
                        application = application,
                        dataSourceManager = DataSourceManager.getInstance()
                    )
                }
            }
        }

        /**
         * Return success state of purchase flow
         */
        fun purchase(activity: Activity, skuDetails: SkuDetails): Boolean {
            // Throws the same IllegalStateException as the getters if initialize has not run.
            val manager = INSTANCE
                ?: throw IllegalStateException("InAppPurchaseManager was not initialized")
            return manager.purchase(activity, skuDetails)
        }
    }
}
