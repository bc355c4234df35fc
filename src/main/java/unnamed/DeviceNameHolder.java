package unnamed;

import com.fenvinia.music.n.NewMusicActivity;
import com.sydavex.cast.ui.dialog.NetworkInfoDialog;

/**
 * Holds an owner for a later call; kind picks the job. kind 10: refreshes a NetworkInfoDialog once
 * the location grant is done (as a Runnable); kind 11: hands the AirPlay control broadcasts to a
 * NewMusicActivity; kind 22: the SetDeviceNameDialog a CustomDeviceNameDialog reports a new name to;
 * kind 27: a SceneTransitions. owner and callback both name it (callers read one or the other).
 */
public final class DeviceNameHolder implements Runnable, RemoteMediaListener {
    public final int kind;
    public final Object owner;
    public final Object callback;

    public DeviceNameHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.callback = owner;
    }

    @Override
    public void run() {
        NetworkInfoDialog dialog = (NetworkInfoDialog) owner;
        if (dialog.isAdded()) {
            dialog.refreshNetworkInfo();
        }
    }

    @Override public void play() { ((NewMusicActivity) owner).musicFragment.setPlaying(true); }
    @Override public void pause() { ((NewMusicActivity) owner).musicFragment.setPlaying(false); }
    @Override public void stop(int stopType) { ((NewMusicActivity) owner).finish(); }
    @Override public void seekTo(int position) { }
    @Override public void setCover(byte[] cover) { }
    @Override public void setMetadata(String metadata) { ((NewMusicActivity) owner).musicFragment.setMetadata(metadata); }
    @Override public void setIpAddress(String ipAddress) { }
}
