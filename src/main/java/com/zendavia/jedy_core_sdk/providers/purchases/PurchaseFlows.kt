package com.zendavia.jedy_core_sdk.providers.purchases

import app.datasource.DataSourceManager
import billing.PurchaseState
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** Wraps every loaded value in [ResultState.Success]. */
fun <T> Flow<T>.successStates(): Flow<ResultState<T>> = map { ResultState.Success(it) }

/** Turns a failure of the upstream load into a final [ResultState.Error]. */
fun <T> Flow<ResultState<T>>.catchErrors(): Flow<ResultState<T>> = catch { emit(ResultState.Error(it)) }

/** Copies every value into [target]. */
suspend fun <T> Flow<T>.collectTo(target: MutableStateFlow<T>) {
    collect { target.emit(it) }
}

/**
 * Keeps the stored user status in line with what Play Billing reports for [manager]'s products:
 * PURCHASED makes the user PREMIUM, NOT_PURCHASED makes the user FREE. Pending purchases, loading
 * and errors (e.g. billing unavailable) leave the stored status as it is.
 */
internal fun userStatusCollector(
    manager: InAppPurchaseManager
): FlowCollector<ResultState<PurchaseState>> = FlowCollector { state ->
    if (state is ResultState.Success) {
        val userStatus = when (state.data) {
            PurchaseState.PURCHASED -> UserStatus.PREMIUM
            PurchaseState.NOT_PURCHASED -> UserStatus.FREE
            PurchaseState.PENDING -> null
        }
        if (userStatus != null) {
            // setHomeActivityLaunched writes the user status (see DataSourceManager).
            DataSourceManager.getInstance().setHomeActivityLaunched(userStatus)
        }
    }
}
