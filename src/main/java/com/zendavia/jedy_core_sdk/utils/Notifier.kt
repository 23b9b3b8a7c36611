/*
 * Turns a title and body into a system notification. show first registers the channel, then on
 * Android 13 and later returns silently unless POST_NOTIFICATIONS is granted, then builds a
 * notification whose tap relaunches the app and posts it under a new id. The channel id and the id
 * counter live in the companion object, so every Notifier instance shares them.
 */
package com.zendavia.jedy_core_sdk.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zendavia.jedy_core_sdk.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts push messages as notifications on the SDK's channel; a tap opens the app.
 */
class Notifier(private val context: Context) {

    fun show(title: String, body: String) {
        // The channel comes first: with targetSdk below 33, creating it is what asks for the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every call to show.
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.jedy_apps_sdk_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        // Before API 33 there is no runtime notification permission, so only newer devices can
        // take this early return, and then the message is dropped with no signal to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // With no launcher activity in the package this is null, so contentIntent is null too and
        // the notification is posted without a tap action.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent
        // that is updated in place.
        val contentIntent = launchIntent?.let {
            PendingIntent.getActivity(
                context,
                0,
                it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        // An app with no icon reports 0, which is not a usable small icon, so a platform drawable
        // is used instead.
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        // Ids run 1, 2, 3 within a process, so each message gets its own entry instead of
        // replacing the last one.
        NotificationManagerCompat.from(context).notify(nextId.incrementAndGet(), notification)
    }

    companion object {
        const val CHANNEL_ID = "jedy_sdk_default"
        private const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
        private val nextId = AtomicInteger(0)
    }
}
