/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload is shown
 * through Notifier. A new registration token is saved into the stored Preferences on a coroutine
 * from AppScope. The store and the notifier are each built on first use.
 */
package com.zendavia.jedy_core_sdk.providers.firebase

import androidx.datastore.core.DataStore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.dataStore
import com.zendavia.jedy_core_sdk.utils.AppScope
import com.zendavia.jedy_core_sdk.utils.Notifier
import kotlinx.coroutines.launch

internal class JedyMessagingService : FirebaseMessagingService() {
    private val store: DataStore<Preferences> by lazy(LazyThreadSafetyMode.NONE) { dataStore }
    private val notifier by lazy(LazyThreadSafetyMode.NONE) { Notifier(this) }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Messages without a notification block, such as data-only messages, are ignored.
        message.notification?.let { notification ->
            val title = notification.title ?: ""
            val body = notification.body ?: ""
            notifier.show(title, body)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppScope.get().launch {
            // updateData rewrites the current Preferences with only the token replaced.
            store.updateData {
                it.copy(
                    token = token
                )
            }
        }
    }
}
