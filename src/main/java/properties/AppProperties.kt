/*
 * Reads key-value settings from the zendavia.properties asset and hands them out by PropertyKey.
 * The constructor loads the defaults. When AnalyticsTracker reports test mode, it overlays every
 * key from zendavia.test.properties, so a test value replaces the default with the same name and
 * the other defaults remain. getInstance builds the object on its first call and returns that same
 * object afterwards, so the context from the first call decides what is loaded.
 */
package properties

import android.content.Context

import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.PropertyKey

import java.io.IOException
import java.util.Properties

/**
 * Loads zendavia.properties from assets; a missing file makes construction throw IOException.
 */
class AppProperties private constructor(context: Context) {
    private val properties: Properties

    init {
        val defaultProperties = Properties()
        try {
            context.assets.open("zendavia.properties").use { defaultProperties.load(it) }
        } catch (e: IOException) {
            throw IOException("JAProperties. Missing properties file. SDK won't work without the default properties file")
        }
        properties = defaultProperties
        // In test mode the defaults are overridden with the values from zendavia.test.properties
        if (AnalyticsTracker.isTestMode()) {
            val test = Properties()
            try {
                context.assets.open("zendavia.test.properties").use { test.load(it) }
            } catch (e: IOException) {
                throw IOException("JAProperties. Missing test properties file")
            }
            // Example: defaults a=1 and b=2 with test b=3 give a=1 and b=3.
            for (name in test.stringPropertyNames()) {
                properties.setProperty(name, test.getProperty(name))
            }
        }
    }

    fun getProperty(propertyKey: PropertyKey): String {
        // A key found in neither file throws instead of returning null.
        return properties.getProperty(propertyKey.key)
            ?: throw IllegalArgumentException("JAProperties. No such property")
    }

    companion object {
        private var instance: AppProperties? = null

        /**
         * Later calls ignore their context argument and return the first instance.
         */
        fun getInstance(context: Context): AppProperties {
            var tempInstance = instance
            if (tempInstance == null) {
                tempInstance = AppProperties(context)
                instance = tempInstance
            }
            return tempInstance
        }
    }
}
