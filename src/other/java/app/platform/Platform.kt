/*
 * Platforms carry an integer priority. current is fixed when the companion initializes, and
 * DefaultPlatform reports current's priority.
 */
package app.platform

import java.io.Serializable

abstract class Platform {

    companion object {
        val Default = DefaultPlatform()
        val current: Platform = u6.b_2.a.b()
    }

    abstract val priority: Int

    class DefaultPlatform : Platform(), Serializable {
        override val priority: Int
            get() = current.priority
    }
}
