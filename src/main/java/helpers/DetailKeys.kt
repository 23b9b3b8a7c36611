package helpers

/**
 * Intent extra key (DETAIL_KEY) and values (the screens) of DetailActivity, used by name.
 */
enum class DetailKeys {
    DETAIL_KEY,
    DETAIL_DISCOVER,
    DETAIL_DOWNLOAD,
    DETAIL_TREND,
    DETAIL_HOW_TO,
    DETAIL_SETTING,
}
