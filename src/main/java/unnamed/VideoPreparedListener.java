package unnamed;

import android.media.MediaPlayer;

/** The music screens' background clip (kind 0 DLNA, 1 AirPlay) loops once it is prepared. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;

    public VideoPreparedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
    }
}
