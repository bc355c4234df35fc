// Stand-in for CicadaPlayer's factory (com.renvovan.player, not served): builds the MediaPlayer-backed CicadaPlayer.
package com.renvovan.player;

import android.content.Context;

public final class CicadaPlayerFactory {
    private CicadaPlayerFactory() {
    }

    public static CicadaPlayer createCicadaPlayer(Context context) {
        return new CicadaPlayer(context);
    }
}
