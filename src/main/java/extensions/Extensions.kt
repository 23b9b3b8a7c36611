package extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.text.format.Formatter
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * A byte count as text for the user, e.g. "1.20 MB".
 */
fun Long.formatSize(context: Context): String = Formatter.formatFileSize(context, this)

/**
 * Loads an image URL, or a frame of a local video file, into this view.
 */
fun ImageView.loadImage(url: String) {
    Glide.with(this).load(url).into(this)
}

private const val CLICK_INTERVAL_MS = 500L

/**
 * Like setOnClickListener, but a click within CLICK_INTERVAL_MS of the last handled one is ignored,
 * so a double tap does not run the action twice.
 */
fun View.setClickListener(listener: View.OnClickListener) {
    var lastClickTime = -1L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime >= 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            return@setOnClickListener
        }
        lastClickTime = now
        listener.onClick(view)
    }
}

/**
 * The text after the last '.' of the file name, without the dot; "" when there is none.
 */
fun File.getFileExtension(): String = name.substringAfterLast('.', "")

/**
 * True for a web address, with or without a scheme (e.g. "vm.tiktok.com/abc").
 */
fun isValidUrl(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

private val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

private val permissionRequestCount = AtomicInteger()

/**
 * Storage access for the fragment's activity; see the activity form.
 */
suspend fun requestPermission(fragment: Fragment): Boolean =
    requestPermission(fragment.requireActivity())

/**
 * True at once when reading and writing external storage are granted; otherwise asks the user and
 * suspends until the answer, true only when both were granted. Must be called on the main thread.
 */
suspend fun requestPermission(activity: ComponentActivity): Boolean {
    val missing = storagePermissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) return true

    return suspendCancellableCoroutine { continuation ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "storage_permission_" + permissionRequestCount.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val granted = result.isNotEmpty() && missing.all { result[it] == true }
            if (continuation.isActive) continuation.resume(granted)
        }
        continuation.invokeOnCancellation {
            activity.runOnUiThread { launcher?.unregister() }
        }
        launcher.launch(missing.toTypedArray())
    }
}
