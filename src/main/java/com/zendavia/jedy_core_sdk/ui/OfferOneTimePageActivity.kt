/*
 * Shows a one-time purchase offer screen whose page and feature-item layouts are chosen at runtime
 * from a suffix supplied by DataSourceManager. onCreate starts a coroutine that reads the suffix,
 * inflates the layout, looks up views, sets their initial state, fills the feature list, wires
 * click handlers and starts flow collectors, in that order. The offer state lives in
 * OfferOneTimePageViewModel, whose flows are each handed to a collector object built around this
 * activity. Both purchasing and closing act on the current sku details, and closing goes through
 * Router with the splash flag taken from the launch intent.
 */
package com.zendavia.jedy_core_sdk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.Router
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import com.zendavia.jedy_core_sdk.ui.adapter.OfferFeaturesAdapter
import utils.RateUsLauncher
import utils.setVisible

class OfferOneTimePageActivity : AppCompatActivity() {

    private val viewModel: OfferOneTimePageViewModel by viewModels()

    private lateinit var offerOneTimePageFeaturesList: RecyclerView
    /**
     * Unlike the private view fields, these are reachable from outside the class; all are lateinit
     * and throw if read before getViewsReferences has run.
     */
    lateinit var offerOneTimePageCloseBtn: ImageButton
    lateinit var offerOneTimePagePurchaseBtn: Button
    lateinit var offerOneTimePagePurchaseBtnPb: ProgressBar
    private lateinit var offerOneTimePagePurchaseDescriptionText: TextView
    lateinit var offerOneTimePagePurchaseAmountText: TextView
    lateinit var offerOneTimePageSwipeToRefresh: SwipeRefreshLayout
    lateinit var offerOneTimePagePurchaseAmountOneTimeText: TextView
    lateinit var offerOneTimePageHeaderSubtitleText: TextView


    /**
     * Searches whichever layout setLayout inflated, so it must run after setLayout.
     */
    private fun getViewsReferences() {
        offerOneTimePageSwipeToRefresh = findViewById(R.id.offer_one_time_page_swipe_to_refresh)
        offerOneTimePageCloseBtn = findViewById(R.id.offer_one_time_page_close_btn)
        offerOneTimePagePurchaseBtn = findViewById(R.id.offer_one_time_page_purchase_btn)
        offerOneTimePagePurchaseBtnPb = findViewById(R.id.offer_one_time_page_purchase_btn_pb)
        offerOneTimePagePurchaseDescriptionText =
            findViewById(R.id.offer_one_time_page_purchase_description_text)
        offerOneTimePageHeaderSubtitleText =
            findViewById(R.id.offer_one_time_page_header_subtitle_text)
        offerOneTimePagePurchaseAmountText = findViewById(R.id.offer_one_time_page_purchase_amount_text)
        offerOneTimePagePurchaseAmountOneTimeText = findViewById(R.id.offer_one_time_page_purchase_amount_one_time_text)
        offerOneTimePageFeaturesList = findViewById(R.id.offer_one_time_page_features_list)

    }

    private fun initListeners() {
        offerOneTimePagePurchaseBtn.setOnClickListener {
            // Only a loaded Success state starts a purchase; in any other state the click does
            // nothing.
            when (val s = viewModel.skuDetails.value) {
                is ResultState.Success -> {
                    InAppPurchaseManager.purchase(this@OfferOneTimePageActivity, s.data)
                    AnalyticsTracker.Analytics.logEvent(
                        "offer_onetime_free_trail_button_clicked",
                        "product_id", s.data.sku
                    )
                }
                else -> {}
            }
        }
        offerOneTimePageCloseBtn.setOnClickListener {
            // Navigation happens first; the close event is logged only when the current state
            // yields a sku.
            navigateNext()
            viewModel.skuDetails.value.dataOrNull?.sku?.let {
                AnalyticsTracker.Analytics.logEvent(
                    "offer_onetime_close_button_clicked",
                    "product_id", it
                )
            }

        }
    }


    private fun initObservers() {
        // Each flow gets its own coroutine because collect suspends until its flow ends, so
        // collectors sharing one coroutine would run one after another; launchWhenStarted also
        // pauses them while the activity is below STARTED.
        lifecycleScope.launchWhenStarted {
            viewModel.purchaseStatus.collect(PurchaseStatusFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.skuDetails.collect(SkuDetailsFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.skuDetailsSubs.collect(SkuDetailsSubsFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.skuFullPriceDetails.collect(SkuFullPriceFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.loadingState.collect(LoadingStateFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.purchaseBtnEnabled.collect(PurchaseBtnEnabledFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.onTimeEnd.collect(OnTimeEndFlowCollector(this@OfferOneTimePageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.timer.collect(TimerFlowCollector(this@OfferOneTimePageActivity))
        }
    }

    private fun initOfferFeaturesAdapter(layoutSuffix: String) {
        // An empty suffix selects the default feature item layout
        val layoutName = if (layoutSuffix.isEmpty()) "zendavia_item_one_time_feature"
        else "zendavia_item_one_time_feature_$layoutSuffix"
        val adapter = OfferFeaturesAdapter(
            RateUsLauncher.getResourceId(
                this,
                layoutName
            )
        )
        offerOneTimePageFeaturesList.adapter = adapter

        // The adapter is attached before loading, so the list shows empty until submitList
        // delivers the premium features.
        lifecycleScope.launchWhenCreated {
            val list = DataSourceManager.getInstance().getPremiumFeaturesList()
            adapter.submitList(list)
        }

    }

    fun navigateNext() {
        // Loading is switched on before routing; a missing splash extra counts as false.
        viewModel.setLoading(true)
        Router.getInstance(this)
            .closeOfferPageActivity(this, intent.getBooleanExtra(ARG_FROM_SPLASH_SCREEN, false), false)
    }

    private fun setLayout(layoutSuffix: String) {
        // An empty suffix selects the default page layout
        val layoutName = if (layoutSuffix.isEmpty()) "zendavia_activity_offer_one_time_page"
        else "zendavia_activity_offer_one_time_page_$layoutSuffix"
        setContentView(RateUsLauncher.getResourceId(this, layoutName))
    }

    private fun setupViewsInitialState() {

        // The swipe gesture is turned off, so pulling the list down triggers no refresh.
        offerOneTimePageSwipeToRefresh.isEnabled = false

        setVisible(offerOneTimePagePurchaseAmountText, true)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No content view exists until this coroutine reads the suffix and calls setLayout; every
        // later step reads view fields, so the order must stay as it is.
        lifecycleScope.launchWhenCreated {
            val layoutSuffix = DataSourceManager.getInstance().getOneTimeLayoutId()

            setLayout(layoutSuffix)

            getViewsReferences()
            setupViewsInitialState()
            initOfferFeaturesAdapter(layoutSuffix)
            initListeners()
            initObservers()
        }

        lifecycleScope.launchWhenStarted {
            // Runs once, the first time the activity reaches STARTED, separately from the setup
            // coroutine above.
            Router.getInstance(this@OfferOneTimePageActivity).recordRateUsSession()
        }
    }

    companion object {

        /**
         * Prefixing the key with the class name keeps it apart from extras that other classes put
         * under the same short name.
         */
        private val ARG_FROM_SPLASH_SCREEN =
            OfferOneTimePageActivity::class.java.name + ".ARG_FROM_SPLASH_SCREEN"

        /**
         * Builds the launch intent; the flag stored here is read back in navigateNext to tell
         * Router whether the page was opened from the splash screen.
         */
        fun createIntent(
            context: Context,
            fromSplashScreen: Boolean
        ): Intent {
            val intent = Intent(context, OfferOneTimePageActivity::class.java)
            intent.putExtra(ARG_FROM_SPLASH_SCREEN, fromSplashScreen)
            return intent
        }
    }
}
