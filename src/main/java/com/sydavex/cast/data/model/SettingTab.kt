/*
 * Holds a resource id, two flags, an action and a mutable tip that defaults to empty.
 */
package com.sydavex.cast.data.model

data class SettingTab(
    val nameRes: Int,
    val showIndicator: Boolean = false,
    var tip: String? = "",
    val action: SettingAction = SettingAction.NONE,
    val isLoading: Boolean = false
)
