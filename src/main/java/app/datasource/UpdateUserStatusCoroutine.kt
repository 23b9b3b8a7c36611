/*
 * Supplies a suspend transform that returns the given Preferences copied with userStatus set to
 * the status captured at construction.
 */
package app.datasource

import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.models.UserStatus

internal class UpdateUserStatusCoroutine(
    private val status: UserStatus
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences {
        return preferences.copy(userStatus = status)
    }
}
