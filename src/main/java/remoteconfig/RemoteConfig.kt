/*
 * Activates Firebase Remote Config values and lets callers suspend until that attempt has
 * finished. Creating the object starts a background coroutine. When a network is available it
 * fetches and activates. Otherwise it activates cached values, and in test mode it reports success
 * at once. The coroutine publishes its Boolean result to a replaying flow. awaitActivation reads
 * that single result, so callers arriving before or after the attempt see the same value.
 */
package remoteconfig

import android.app.Application

import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import com.zendavia.jedy_core_sdk.AnalyticsTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take

import network.NetworkUtility

import java.util.concurrent.Executor

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RemoteConfig private constructor(
    private val application: Application,
) {

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * replay = 1 keeps the single emitted result, so awaitActivation calls made after the emission
     * still receive it.
     */
    private val activated = MutableSharedFlow<Boolean>(replay = 1)

    /**
     * Task completion listeners run on the main thread.
     */
    private val executor: Executor = ContextCompat.getMainExecutor(application)
    val remoteConfig = Firebase.remoteConfig.apply {
        val settings = remoteConfigSettings {
            // Values fetched within the last 3600 seconds, one hour, are reused instead of being
            // fetched again.
            minimumFetchIntervalInSeconds = 60 * 60
        }
        setConfigSettingsAsync(settings)
    }

    init {
        scope.launch {
            activated.emit(fetchActivation())
        }
    }

    /**
     * suspendCoroutine bridges the Task callback: the coroutine stays suspended until the listener
     * resumes it with whether the task succeeded.
     */
    private suspend fun fetchActivation(): Boolean = suspendCoroutine { continuation ->
        if (AnalyticsTracker.isTestMode()) {
            continuation.resume(true)
        } else {
            // Fetch fresh values when online, otherwise activate the cached ones
            val activation: Task<Boolean> = if (NetworkUtility.isInternetAvailable(application)) {
                remoteConfig.fetchAndActivate()
            } else {
                remoteConfig.activate()
            }
            activation.addOnCompleteListener(executor) { task ->
                continuation.resume(task.isSuccessful)
            }
        }
    }

    suspend fun awaitActivation(): Boolean {
        // Suspends until the init coroutine has emitted, then returns that value; a failed
        // activation yields false rather than an exception.
        return activated.take(1).first()
    }

    companion object {
        private var instance: RemoteConfig? = null

        fun getInstance(application: Application): RemoteConfig {
            var tempInstance = instance
            if (tempInstance == null) {
                tempInstance = RemoteConfig(application)
                instance = tempInstance
            }
            return tempInstance
        }
    }
}
