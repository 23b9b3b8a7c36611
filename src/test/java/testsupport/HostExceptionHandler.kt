package testsupport

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Plays the host's default uncaught-exception handler, which a device always has and the test JVM lacks: Crashlytics
 * chains to it, and without one an app crash would surface as Crashlytics' own NullPointerException.
 */
class HostExceptionHandler : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
    }
}
