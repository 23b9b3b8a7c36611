package billing

/** The user's purchase of the SDK's products, as read from Play Billing. */
enum class PurchaseState {
    PURCHASED,
    PENDING,
    NOT_PURCHASED
}
