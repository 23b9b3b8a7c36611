package utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.zendavia.jedy_core_sdk.data.models.TermsLink

object RateUsLauncher {

    private const val TAG = "RateUsLauncher"

    /**
     * Opens this app's Play Store page: the store app if there is one, else the web page.
     */
    fun launchRateUs(context: Context) {
        val packageName = context.packageName
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        )
        if (context !is Activity) {
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(storeIntent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(webIntent)
            } catch (webError: ActivityNotFoundException) {
                Log.w(TAG, "Nothing can open the store page", webError)
            }
        }
    }

    /**
     * The layout resource called [name] in this app, 0 if there is none.
     */
    fun getResourceId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "layout", context.packageName)

    /**
     * [text] with its first occurrence of [part] in bold.
     */
    fun highlight(text: String, part: String): CharSequence {
        val spannable = SpannableString(text)
        val start = text.indexOf(part)
        // An empty part would match at index 0 and give a zero-length span, so it is skipped. For
        // example, text "Go Pro now" with part "Pro" gives start 3 and bolds characters 3 to 6.
        if (part.isNotEmpty() && start >= 0) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start + part.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Shows [mainText] in [textView] with each link's text (appended when missing) made a link to
     * its url.
     */
    fun setTermsText(textView: TextView, mainText: String, vararg links: TermsLink) {
        var text = mainText
        // A link text that is missing is appended after a space, so the second pass finds every
        // non-empty one. For example, "Read our" with link "Terms" becomes "Read our Terms".
        links.forEach { link ->
            if (link.text.isNotEmpty() && !text.contains(link.text)) text = "$text ${link.text}"
        }
        val spannable = SpannableString(text)
        links.forEach { link ->
            val start = text.indexOf(link.text)
            if (link.text.isEmpty() || start < 0) return@forEach
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openUrl(widget.context, link.url)
                    }
                },
                start,
                start + link.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannable
        // ClickableSpan reacts to taps only while this movement method is set.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openUrl(context: Context, url: String) {
        // A blank url makes the span a link that opens nothing.
        if (url.isBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "Nothing can open $url", e)
        }
    }
}
