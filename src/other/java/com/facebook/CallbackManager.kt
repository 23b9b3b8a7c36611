package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * A callback manager for receiving an [Activity.onActivityResult] callback to pass
 * to the Facebook SDK.  An application must notify the callback if it overrides
 * onActivityResult to perform its own functionality as well.
 */
interface CallbackManager {

    object Factory {
        /**
         * Creates a new CallbackManager.
         * @return The CallbackManger
         */
        @Suppress("FunctionName")
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }

    /**
     * Called to process an activity result.  An application should call this from its
     * implementation of the activity's method of the same name.
     * @param requestCode The request code.
     * @param resultCode The result code.
     * @param data The result data. Should be nonnull, but can be nullable if it was nullable
     * before calling this function.
     * @return Whether the result was handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Holds the three onActivityResult arguments as one value. data stays nullable, as it is in
     * onActivityResult.
     */
    data class ActivityResultParameters(
        /**
         * The originating request code for the activity result
         */
        val requestCode: Int,
        /**
         * The result code from the activity result
         */
        val resultCode: Int,
        /**
         * The data intent from the activity result, if any. Could be null.
         */
        val data: Intent?
    )
}
