package com.huawei.hisight.hisight.media.json;

/**
 * What the Wi-Fi link check finds.
 */
public interface NetworkListener {
    void onHostNetworkUnreachable();

    void onLocalNetworkUnreachable();

    void onNetworkUnreachable();

    void onNetworkGood();

    void onNetworkBad();
}
