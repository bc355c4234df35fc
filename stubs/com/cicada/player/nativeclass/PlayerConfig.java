// Stand-in for CicadaPlayer's PlayerConfig (com.cicada.player, not served): the settings the player reads at prepare.
package com.cicada.player.nativeclass;

public class PlayerConfig {
    private String[] customHeaders;

    /** Each entry is one "Name:value" request header. */
    public void setCustomHeaders(String[] headers) {
        customHeaders = headers;
    }

    public String[] getCustomHeaders() {
        return customHeaders;
    }
}
