/*
 * Private-cast pairing phases, from waiting through scanned to authorized; DaemonService restores
 * AUTHORIZED.
 */
package com.sydavex.cast.cast;

import unnamed.EmptyToken;
import kotlin.enums.EnumEntries;

public enum PairPhase {
    WAITING,
    SCANNED,
    AUTHORIZED;

    private static final EnumEntries $ENTRIES = EmptyToken.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
