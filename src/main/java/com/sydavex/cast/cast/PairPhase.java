package com.sydavex.cast.cast;

import unnamed.EmptyToken;
import unnamed.EnumEntryList;

/**
 * Pairing progress. DaemonService sets AUTHORIZED when restoring a pairing.
 */
public enum PairPhase {
    WAITING,
    SCANNED,
    AUTHORIZED;

    private static final EnumEntryList $ENTRIES = EmptyToken.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
