/*
 * Lists the actions a settings entry can trigger, with NONE for an entry that triggers nothing.
 * getEntries returns the constants in declaration order.
 */
package com.sydavex.cast.data.model;

import unnamed.EmptyToken;
import kotlin.enums.EnumEntries;

public enum SettingAction {
    DEVICE_NAME,
    VIDEO_CODE,
    TUTORIAL,
    CLEAR_CACHE,
    NETWORK_CHECK,
    DEVICE_INFO,
    UPDATE,
    RESTART,
    USER_AGREEMENT,
    PRIVACY_AGREEMENT,
    NONE;

    private static final EnumEntries $ENTRIES = EmptyToken.enumEntries(values());
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
