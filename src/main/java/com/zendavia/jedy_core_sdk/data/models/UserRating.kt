package com.zendavia.jedy_core_sdk.data.models

/** Stored by ordinal in Preferences: do not reorder. */
enum class UserRating {
    UNKNOWN,
    POSITIVE,
    NEGATIVE
}
