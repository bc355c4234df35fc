package unnamed;

import android.media.MediaPlayer;

/** The music screen's background clip: kind 0 loops it once it is prepared. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;

    public VideoPreparedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (kind == 0) {
            mp.setLooping(true);
        }
    }
}
