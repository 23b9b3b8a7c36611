package billing

/** Subscription billing periods; [period] is the ISO 8601 text Play Billing reports. */
enum class SubscriptionPeriod(val period: String) {
    PER_WEEK("P1W"),
    PER_FOUR_WEEKS("P4W"),
    PER_MONTH("P1M"),
    PER_THREE_MONTHS("P3M"),
    PER_SIX_MONTHS("P6M"),
    PER_YEAR("P1Y")
}
