// Stand-in for CicadaPlayer's factory (com.cicada.player, not served): builds the MediaPlayer-backed CicadaPlayer.
package com.cicada.player;

import android.content.Context;

public final class CicadaPlayerFactory {
    private CicadaPlayerFactory() {
    }

    public static CicadaPlayer createCicadaPlayer(Context context) {
        return new CicadaPlayer(context);
    }
}
