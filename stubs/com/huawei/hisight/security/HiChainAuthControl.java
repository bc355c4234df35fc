// Stand-in for Huawei's HiChainAuthControl (HiChain device-authentication SDK, not served): a single instance
// whose destroyAuth drops the authentication session; there is no HiChain engine here, so it holds none.
package com.huawei.hisight.security;

public final class HiChainAuthControl {
    private static final HiChainAuthControl INSTANCE = new HiChainAuthControl();

    private HiChainAuthControl() {
    }

    public static HiChainAuthControl getInstance() {
        return INSTANCE;
    }

    public void destroyAuth() {
    }
}
