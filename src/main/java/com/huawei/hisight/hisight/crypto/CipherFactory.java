package com.huawei.hisight.hisight.crypto;

import com.huawei.hisight.log.HiSightLog;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Creates the Cipher object of a negotiated algorithm (see AlgorithmInfo); callers keep and reuse it.
 */
public final class CipherFactory {
    private CipherFactory() {
    }

    /** Null when the algorithm is unknown or not available. */
    public static Cipher createCipher(int algorithmId) {
        if (algorithmId != AlgorithmInfo.AES_128) {
            return null;
        }
        try {
            return Cipher.getInstance("AES/CTR/NoPadding");
        } catch (GeneralSecurityException e) {
            HiSightLog.error("HiSight-Cipher", "no cipher: " + e);
            return null;
        }
    }

    public static Cipher getCipher(int algorithmId) {
        return createCipher(algorithmId);
    }
}
