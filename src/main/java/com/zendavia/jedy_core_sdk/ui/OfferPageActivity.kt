/*
 * Shows an in-app purchase offer screen and sends the user on to the next screen through Router.
 * onCreate does all setup inside one launchWhenCreated coroutine in a fixed order: layout, view
 * lookup, terms text, initial visibility, features list, listeners, then flow observers. Shared
 * state lives in OfferPageViewModel: its skuDetails value drives the purchase click and the
 * analytics product id, and collector objects given this activity react to its flows. Both the
 * close and limited-version buttons leave through navigateNext, which passes the launch flags read
 * from the intent to Router. The companion builds the launch intent and formats the price
 * description from SkuDetails.
 */
package com.zendavia.jedy_core_sdk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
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
import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.Router
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.TermsLink
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import com.zendavia.jedy_core_sdk.ui.adapter.OfferFeaturesAdapter
import billing.SubscriptionPeriod
import utils.RateUsLauncher

class OfferPageActivity : AppCompatActivity() {
    companion object {
        /**
         * Each extra key is prefixed with the class name; createIntent writes all three and the
         * activity reads them back with false as the default.
         */
        private val ARG_FIRST_LAUNCH = OfferPageActivity::class.java.name + ".ARG_FIRST_LAUNCH"
        private val ARG_FROM_SPLASH_SCREEN =
            OfferPageActivity::class.java.name + ".ARG_FROM_SPLASH_SCREEN"
        private val ARG_MANUAL_START =
            OfferPageActivity::class.java.name + ".ARG_MANUAL_START"

        /**
         * Returns null when skuDetails is null or its type is neither "inapp" nor "subs"; the two
         * known types each build a differently worded, price-based description.
         */
        @JvmStatic
        fun getDescriptionText(context: Context, skuDetails: SkuDetails?): CharSequence? {
            return when (skuDetails?.type) {
                "inapp" -> {
                    val desc =
                        context.getString(R.string.jedy_apps_sdk_offer_one_time_page_desc_text)
                    val skuDetailsDescription = context.getString(
                        R.string.jedy_apps_sdk_ph_2_spaced_slash,
                        skuDetails.price,
                        desc
                    )
                    // The one-time text is "price / desc", and highlight is given the desc part so
                    // it can be marked inside the combined string.
                    RateUsLauncher.highlight(skuDetailsDescription, desc)
                }
                "subs" -> {
                    // first throws NoSuchElementException when no SubscriptionPeriod has a period
                    // equal to the SKU's subscriptionPeriod string, so an unmatched period fails
                    // the call instead of returning null.
                    val normalizedSubPeriod = SubscriptionPeriod.values().first {
                        it.period == skuDetails.subscriptionPeriod
                    }
                    // This when is used as a value and has no else, so it must cover every
                    // SubscriptionPeriod constant; adding one to the enum means adding a branch
                    // here.
                    val period = when (normalizedSubPeriod) {
                        SubscriptionPeriod.PER_WEEK -> context.getString(R.string.jedy_apps_sdk_offer_page_week_text)
                        SubscriptionPeriod.PER_FOUR_WEEKS -> context.getString(
                            R.string.jedy_apps_sdk_ph_2_spaced,
                            "4",
                            context.getString(R.string.jedy_apps_sdk_offer_page_weeks_text)
                        )
                        SubscriptionPeriod.PER_MONTH -> context.getString(R.string.jedy_apps_sdk_offer_page_month_text)
                        SubscriptionPeriod.PER_THREE_MONTHS -> context.getString(
                            R.string.jedy_apps_sdk_ph_2_spaced,
                            "3",
                            context.getString(R.string.jedy_apps_sdk_offer_page_months_text)
                        )
                        SubscriptionPeriod.PER_SIX_MONTHS -> context.getString(
                            R.string.jedy_apps_sdk_ph_2_spaced,
                            "6",
                            context.getString(R.string.jedy_apps_sdk_offer_page_months_text)
                        )
                        SubscriptionPeriod.PER_YEAR -> context.getString(R.string.jedy_apps_sdk_offer_page_year_text)
                    }
                    // An empty freeTrialPeriod string is treated as having no trial, which selects
                    // the shorter two-argument string.
                    return if (skuDetails.freeTrialPeriod.isEmpty()) {
                        context.getString(
                            R.string.jedy_apps_sdk_offer_page_subscription_info_no_trial_text,
                            skuDetails.price,
                            period
                        )
                    } else {
                        // Period.parse expects ISO-8601 text such as "P3D" and throws
                        // DateTimeParseException on anything else. Only the days field is read, so
                        // "P3D" gives "3" and "P1W", which parses to seven days, gives "7".
                        val freeTriaPeriod = java.time.Period.parse(skuDetails.freeTrialPeriod)
                        val time = freeTriaPeriod.days.toString()
                        context.getString(
                            R.string.jedy_apps_sdk_offer_page_subscription_info_text,
                            time,
                            context.getString(R.string.jedy_apps_sdk_offer_page_subscription_info_text_1),
                            skuDetails.price,
                            period,
                            context.getString(R.string.jedy_apps_sdk_offer_page_subscription_info_text_2)
                        )
                    }
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Builds the intent that launches this screen; the three flags decide which buttons are
         * shown and what Router receives when the screen is left.
         */
        fun createIntent(
            context: Context,
            isFistLaunch: Boolean,
            fromSplashScreen: Boolean,
            manualStart: Boolean
        ): Intent {
            val intent = Intent(context, OfferPageActivity::class.java)
            intent.putExtra(ARG_FIRST_LAUNCH, isFistLaunch)
            intent.putExtra(ARG_FROM_SPLASH_SCREEN, fromSplashScreen)
            intent.putExtra(ARG_MANUAL_START, manualStart)
            return intent
        }
    }

    lateinit var offerPageCloseBtn: ImageButton
    lateinit var offerPageTryLimitedVersionBtn: TextView
    lateinit var offerPagePurchaseBtn: Button
    lateinit var offerPagePurchaseBtnPb: ProgressBar
    private lateinit var offerPageTermsPrivacyAgreeText: TextView
    lateinit var offerPageSubscriptionAutoRenewText: TextView
    private lateinit var offerPageFeaturesList: RecyclerView
    lateinit var offerPageSwipeToRefresh: SwipeRefreshLayout
    lateinit var offerPagePurchaseDescriptionText: TextView
    /**
     * viewModels() ties the view model to this activity, so its state outlives configuration
     * changes while the activity object is recreated.
     */
    private val viewModel: OfferPageViewModel by viewModels()

    private fun getViewsReferences() {
        offerPageCloseBtn = findViewById(R.id.offer_page_close_btn)
        offerPageTryLimitedVersionBtn = findViewById(R.id.offer_page_try_limited_version_btn)
        offerPagePurchaseBtn = findViewById(R.id.offer_page_purchase_btn)
        offerPagePurchaseBtnPb = findViewById(R.id.offer_page_purchase_btn_pb)
        offerPageTermsPrivacyAgreeText = findViewById(R.id.offer_page_terms_privacy_agree_text)
        offerPagePurchaseDescriptionText = findViewById(R.id.offer_page_purchase_description_text)
        offerPageSubscriptionAutoRenewText = findViewById(R.id.offer_page_subscription_auto_renew_text)
        offerPageFeaturesList = findViewById(R.id.offer_page_features_list)
        offerPageSwipeToRefresh = findViewById(R.id.offer_page_swipe_to_refresh)
    }

    private fun initListeners() {
        offerPagePurchaseBtn.setOnClickListener {
            // The purchase flow starts only once SKU details have loaded successfully; a click in
            // any other state does nothing.
            when (val skuDetailsState = viewModel.skuDetails.value) {
                is ResultState.Success -> {
                    InAppPurchaseManager.purchase(
                        this@OfferPageActivity,
                        skuDetailsState.data
                    )
                    // The click event is logged right after the purchase flow is started, whatever
                    // the purchase's outcome later is.
                    AnalyticsTracker.Analytics.logEvent(
                        event = "offer_free_trail_button_clicked",
                        paramName = "product_id",
                        paramValue = skuDetailsState.data.sku
                    )
                }
                else -> {} // Do nothing
            }
        }

        offerPageTryLimitedVersionBtn.setOnClickListener {
            // navigateNext is called before the flag is saved. The save runs in lifecycleScope
            // under launchWhenStarted, so it is paused while the activity is below STARTED and
            // cancelled if the activity is destroyed first.
            navigateNext()
            lifecycleScope.launchWhenStarted {
                viewModel.saveLimitedVersionFlag(this@OfferPageActivity)
            }
            // dataOrNull is null unless SKU details loaded, so no event is logged while they are
            // still loading or have failed.
            val productId = viewModel.skuDetails.value.dataOrNull?.sku
            productId?.let {
                AnalyticsTracker.Analytics.logEvent(
                    "offer_limited_version_button_clicked",
                    paramName = "product_id",
                    paramValue = it
                )
            }
        }

        offerPageCloseBtn.setOnClickListener {
            navigateNext()
            // Uses the same rule as the limited-version button: the close event is logged only
            // when a SKU is known.
            viewModel.skuDetails.value.dataOrNull?.sku?.let { sku ->
                AnalyticsTracker.Analytics.logEvent(
                    "offer_close_button_clicked",
                    paramName = "product_id",
                    paramValue = sku
                )
            }
        }
    }

    private fun initObservers() {
        // Each flow gets its own coroutine because collect suspends while its flow is active, so
        // one collect would block those after it in the same coroutine; launchWhenStarted pauses
        // collection while the activity is not started.
        lifecycleScope.launchWhenStarted {
            viewModel.purchaseStatus.collect(PurchaseStatusCollector(this@OfferPageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.skuDetails.collect(SkuDetailsCollector(this@OfferPageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.loadingState.collect(LoadingStateCollector(this@OfferPageActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.purchaseBtnEnabled.collect(PurchaseButtonCollector(this@OfferPageActivity))
        }
    }

    private fun initOfferFeaturesAdapter(layoutName: String) {
        // An empty name selects the default item layout. For example, "dark" gives
        // "zendavia_item_offer_feature_dark".
        val offerFeatureItemRes =
            if (layoutName.isNotEmpty()) "zendavia_item_offer_feature_$layoutName" else "zendavia_item_offer_feature"
        // The item layout is looked up by name at runtime, so each layout variant needs a matching
        // item layout resource.
        val adapter =
            OfferFeaturesAdapter(RateUsLauncher.getResourceId(this, offerFeatureItemRes))
        offerPageFeaturesList.adapter = adapter
        // loadOfferFeatures builds the block that fills the adapter. It is started only after the
        // adapter has been attached to the list.
        lifecycleScope.launchWhenCreated(loadOfferFeatures(adapter, this))
    }

    fun navigateNext() {
        // Sets the view model's loading state before Router is asked to close the screen, so the
        // loading-state collector sees the change.
        viewModel.setLoading(true)
        Router.getInstance(this).closeOfferPageActivity(
            this,
            intent.getBooleanExtra(ARG_FROM_SPLASH_SCREEN, false),
            intent.getBooleanExtra(ARG_MANUAL_START, false)
        )
    }

    private fun setLayout(layoutName: String) {
        // An empty name keeps the base layout. For example, "dark" gives
        // "zendavia_activity_offer_page_dark".
        val layoutResId = "zendavia_activity_offer_page" +
                if (layoutName.isNotEmpty()) "_$layoutName" else ""
        // setContentView has to run before getViewsReferences, because findViewById finds nothing
        // until a layout is set.
        setContentView(RateUsLauncher.getResourceId(this, layoutResId))
        // The status bar colour is resolved from the current theme right after the layout is set.
        updateStatusBarColor()
    }

    private fun setPrivacyPolicyAndTermsLinks() {
        lifecycleScope.launchWhenCreated {
            // The privacy policy URL is read from DataSourceManager inside a coroutine tied to the
            // activity's lifecycle, and the link is attached to the agreement text.
            RateUsLauncher.setTermsText(
                textView = offerPageTermsPrivacyAgreeText,
                mainText = getString(R.string.jedy_apps_sdk_offer_page_terms_privacy_agree_text),
                TermsLink(
                    text = getString(R.string.jedy_apps_sdk_offer_page_privacy_text),
                    url = DataSourceManager.getInstance().getPrivacyPolicyUrl()
                )
            )
        }
    }

    private fun setupViewsInitialState() {
        // The pull-to-refresh gesture is turned off from the start.
        offerPageSwipeToRefresh.isEnabled = false
        // On first launch, the close button is hidden, so the user leaves through purchase or the
        // limited version. Otherwise, the limited-version button and terms text are hidden, and
        // close stays as the exit.
        if (intent.getBooleanExtra(ARG_FIRST_LAUNCH, false)) {
            offerPageCloseBtn.visibility = View.GONE
        } else {
            offerPageTryLimitedVersionBtn.visibility = View.GONE
            offerPageTermsPrivacyAgreeText.visibility = View.GONE
        }
    }

    private fun updateStatusBarColor() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
        // resolveAttribute follows references (resolveRefs is true), so data holds the final
        // colour value that the theme gives for colorPrimaryDark.
        window.statusBarColor = typedValue.data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout name comes from DataSourceManager, so all setup waits for it. Every later
        // step uses the lateinit views, which exist only after setLayout and getViewsReferences,
        // and observers start last so their collectors find views in place.
        lifecycleScope.launchWhenCreated {
            val layoutName = DataSourceManager.getInstance().getOfferPageLayoutId()
            setLayout(layoutName)
            getViewsReferences()
            setPrivacyPolicyAndTermsLinks()
            setupViewsInitialState()
            initOfferFeaturesAdapter(layoutName)
            initListeners()
            initObservers()
        }
    }
}
