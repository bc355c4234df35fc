package unnamed;

import com.hd.player.cicada.CicadaMediaPlayer;
import com.cicada.player.CicadaPlayer;
import com.cicada.player.bean.ErrorInfo;
import com.cicada.player.bean.InfoBean;
import com.cicada.player.bean.InfoCode;

/**
 * Turns a CicadaPlayer's events into the ijk-style events and fields of the CicadaMediaPlayer that
 * owns it.
 */
public final class PlayerListener implements CicadaPlayer.OnPreparedListener, CicadaPlayer.OnInfoListener,
        CicadaPlayer.OnCompletionListener, CicadaPlayer.OnErrorListener, CicadaPlayer.OnVideoSizeChangedListener,
        CicadaPlayer.OnRenderingStartListener, CicadaPlayer.OnLoadingStatusListener,
        CicadaPlayer.OnSeekCompleteListener, CicadaPlayer.OnStateChangedListener {
    public final CicadaMediaPlayer player;

    public PlayerListener(CicadaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        player.notifyOnPrepared();
    }

    /**
     * getCurrentPosition returns what arrives here, not a value read from the engine.
     */
    @Override
    public void onInfo(InfoBean info) {
        if (info.getCode() == InfoCode.CurrentPosition) {
            player.position = info.getExtraValue();
        }
    }

    @Override
    public void onCompletion() {
        player.notifyOnCompletion();
    }

    // 1 is MEDIA_ERROR_UNKNOWN
    @Override
    public void onError(ErrorInfo error) {
        player.notifyOnError(1, 0);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        player.videoWidth = width;
        player.videoHeight = height;
        player.notifyOnVideoSizeChanged(width, height, 1, 1);
    }

    // 3, 701 and 702 are MEDIA_INFO_VIDEO_RENDERING_START, MEDIA_INFO_BUFFERING_START and _END
    @Override
    public void onRenderingStart() {
        player.notifyOnInfo(3, 0);
    }

    @Override
    public void onLoadingBegin() {
        player.notifyOnInfo(701, 0);
    }

    @Override
    public void onLoadingEnd() {
        player.notifyOnInfo(702, 0);
    }

    /**
     * The new position arrives as info; the ijk listeners have no seek-complete event to pass on.
     */
    @Override
    public void onSeekComplete() {
    }

    /**
     * isPlaying reads this state: 3 is started.
     */
    @Override
    public void onStateChanged(int newState) {
        player.playerState = newState;
    }
}
