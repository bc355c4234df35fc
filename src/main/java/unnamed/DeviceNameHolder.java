package unnamed;

import com.fenvinia.music.n.NewMusicActivity;
import com.sydavex.cast.ui.dialog.NetworkInfoDialog;

/**
 * One holder for several owners, told apart by kind; b is the object it serves. Kind 10 is the
 * network-info dialog's follow-up once location is granted: it refreshes the dialog while it is
 * added. Kind 11 hands the AirPlay control broadcasts to a music screen. Kind 22 holds the
 * device-name list dialog that CustomDeviceNameDialog reports a new name to. callback is the font
 * callback a loaded typeface goes to (DeferredAction kind 5).
 */
public final class DeviceNameHolder implements Runnable, RemoteMediaListener {
    public final int kind;
    public final Object b;
    public Object callback;

    public DeviceNameHolder(int kind, Object b) {
        this.kind = kind;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind == 10) {
            NetworkInfoDialog dialog = (NetworkInfoDialog) b;
            if (dialog.isAdded()) {
                dialog.refreshNetworkInfo();
            }
        }
    }

    @Override public void play() { ((NewMusicActivity) b).musicFragment.setPlaying(true); }
    @Override public void pause() { ((NewMusicActivity) b).musicFragment.setPlaying(false); }
    @Override public void stop(int stopType) { ((NewMusicActivity) b).finish(); }
    // The music screen has no position or cover to show.
    @Override public void seekTo(int position) { }
    @Override public void setCover(byte[] cover) { }
    @Override public void setMetadata(String metadata) { ((NewMusicActivity) b).musicFragment.setMetadata(metadata); }
    @Override public void setIpAddress(String ipAddress) { }
}
