/*
 * Hands work off to other apps through intents. trySend opens a compose screen for one recipient,
 * and openApp starts a package or falls back to its Play Store web page. Both add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an activity from
 * such a context needs a new task.
 */
package utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object EmailSender {

    private const val TAG = "EmailSender"

    /**
     * Opens an e-mail app with the message filled in. False when no app handles mailto:.
     */
    fun trySend(
        context: Context,
        recipientEmail: String,
        emailSubject: String,
        emailContent: String
    ): Boolean {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to e-mail apps, and the
        // recipient, subject and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
            putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            putExtra(Intent.EXTRA_TEXT, emailContent)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Starts the app [packageName], or its Play Store page when it is not installed.
     */
    fun openApp(context: Context, packageName: String) {
        // Only a package that has a launcher activity yields an intent here, and anything else
        // goes to the store page.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "Nothing can open $packageName", e)
        }
    }
}
