package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydavex.cast.secret.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player's debug HUD: name/value rows (hud_info_row) in a container, refreshed from
 * mediaPlayer's statistics every 500 ms by MessageHandler's default kind while message 1 runs.
 */
public final class PlayerInfoHud {
    public final ViewGroup container;
    public final MessageHandler handler = new MessageHandler(8, this);
    public IMediaPlayer mediaPlayer;
    // ms spent opening the media and on the last seek
    public long loadCost;
    public long seekCost;

    public PlayerInfoHud(ViewGroup container) {
        this.container = container;
    }

    /** Sets the value of the row named by nameRes, adding the row on first use. */
    public void setRowValue(int nameRes, String value) {
        View row = container.findViewWithTag(nameRes);
        if (row == null) {
            row = LayoutInflater.from(container.getContext()).inflate(R.layout.hud_info_row, container, false);
            row.setTag(nameRes);
            ((TextView) row.findViewById(R.id.name)).setText(nameRes);
            container.addView(row);
        }
        ((TextView) row.findViewById(R.id.value)).setText(value);
    }

    /** "1.50 sec" from 1 s on, else "850 msec". */
    public static String formatDuration(long ms) {
        return ms >= 1000 ? String.format(Locale.US, "%.2f sec", ms / 1000f) : ms + " msec";
    }

    /** "1.20 MB" from 100 KB on, "2.5 KB" from 100 B on, else "99 B". */
    public static String formatBytes(long bytes) {
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", bytes / 1000f / 1000f);
        }
        return bytes >= 100 ? String.format(Locale.US, "%.1f KB", bytes / 1000f) : bytes + " B";
    }
}
