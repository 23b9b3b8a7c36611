package utils

object CommonUtils {
    private val tiktokLink =
        Regex("""(?i)(^|[^a-z0-9.-])(https?://)?([a-z0-9-]+\.)*tiktok\.com(?![a-z0-9-])""")

    /**
     * True when the text is or contains a tiktok.com link (any subdomain, with or without a scheme).
     */
    fun isTiktokUrl(text: String): Boolean = tiktokLink.containsMatchIn(text)
}
