package utils

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

object LifecycleOwners {
    /**
     * The activity (or other owner) behind [context], unwrapping ContextWrappers such as a
     * dialog's themed context.
     */
    fun findOwner(context: Context): LifecycleOwner {
        var current: Context? = context
        while (current != null) {
            if (current is LifecycleOwner) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        throw IllegalStateException("No LifecycleOwner behind $context")
    }
}
