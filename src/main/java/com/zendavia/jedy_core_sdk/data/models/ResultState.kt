/*
 * Models an operation as Initial, Loading, Success carrying data or Error carrying a Throwable,
 * with type-check properties and a toString that formats each case.
 */
package com.zendavia.jedy_core_sdk.data.models

sealed class ResultState<out T> {

    object Loading : ResultState<Nothing>()

    object Initial : ResultState<Nothing>()

    data class Success<T>(
        val data: T
    ) : ResultState<T>()

    data class Error(
        val error: Throwable
    ) : ResultState<Nothing>() {

        val errorMessage: String get() = error.message ?: error.toString()
    }

    val isSuccess: Boolean
        get() = this is Success<*>

    val isError: Boolean
        get() = this is Error

    val isLoading: Boolean
        get() = this is Loading

    /**
     * Returns null for every case but Success, so a Success whose data is null reads the same as
     * no data.
     */
    val dataOrNull: T?
        get() = (this as? Success<T>)?.data

    override fun toString(): String {
        return when(this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=${this.errorMessage}]"
            Loading -> "Loading"
            Initial -> "Initial"
        }
    }
}
