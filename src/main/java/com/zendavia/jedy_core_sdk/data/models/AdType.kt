package com.zendavia.jedy_core_sdk.data.models

/** Kind of ad in the exit dialog; [code] is the exit_dialog_mode value. */
enum class AdType(val code: Int) {
    BANNER(0),
    NATIVE(1)
}
