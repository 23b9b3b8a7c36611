package app.datasource

import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Emits firstOfferLaunch on every change of the stored value. */
internal class FirstOfferLaunchedFlow(
    data: Flow<Preferences>
) : Flow<Boolean> by data.map({ it.firstOfferLaunch }).distinctUntilChanged()

/** Emits userStatus on every change of the stored value. */
internal class UserStatusFlow(
    data: Flow<Preferences>
) : Flow<UserStatus> by data.map({ it.userStatus }).distinctUntilChanged()
