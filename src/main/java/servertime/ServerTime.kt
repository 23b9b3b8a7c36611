package servertime

import app.datasource.DataSourceManager
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The one-time offer's clock: [now] gives the moment the offer ends, which the offer page counts
 * down to. The end is fixed on first use (24 hours later) and kept in Preferences.offerOneTimeEndTime,
 * so it survives restarts. Like the other stored times it is a device-local date-time, so it
 * compares directly with LocalDateTime.now().
 */
class ServerTime private constructor() {

    suspend fun now(): Instant {
        val dataSource = DataSourceManager.getInstance()
        val storedEnd = dataSource.getOfferOneTimeEndTime()
        if (storedEnd != null) {
            return storedEnd.atZone(ZoneId.systemDefault()).toInstant()
        }
        // Whole seconds, as the store keeps them.
        val end = Instant.now().plus(OFFER_DURATION).truncatedTo(ChronoUnit.SECONDS)
        dataSource.setOfferOneTimeEndTime(LocalDateTime.ofInstant(end, ZoneId.systemDefault()))
        return end
    }

    companion object {
        private val OFFER_DURATION: Duration = Duration.ofHours(24)

        val instance: ServerTime by lazy { ServerTime() }
    }
}
