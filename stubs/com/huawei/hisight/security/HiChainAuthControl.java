// Stand-in for Huawei's HiChainAuthControl (HiChain device-authentication SDK, not served): a single instance
// whose destroyAuth drops the authentication session; there is no HiChain engine here, so it holds none. verify is
// its check of a phone's proof of the secret: the phone that derived the same session key sends the hex SHA-256 of it.
package com.huawei.hisight.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HiChainAuthControl {
    private static final HiChainAuthControl INSTANCE = new HiChainAuthControl();

    private HiChainAuthControl() {
    }

    public static HiChainAuthControl getInstance() {
        return INSTANCE;
    }

    public void destroyAuth() {
    }

    public boolean verify(byte[] sessionKey, String proof) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sessionKey)) {
                hex.append(String.format("%02x", b));
            }
            return MessageDigest.isEqual(hex.toString().getBytes(), proof.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
