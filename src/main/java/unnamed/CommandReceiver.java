package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnotor.mediarender.jni.PlatinumJniProxy;

/**
 * The DLNA renderer's players report their state here (ControlHub.sendDuration, sendRenderPosition,
 * sendPlayingState; kind 0); it hands each report to the renderer engine for the control points.
 */
public final class CommandReceiver extends BroadcastReceiver {
    public final int kind;

    public CommandReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra("get_dlna_renderer_tocontrolpointer.cmd", 0);
        String value;
        switch (cmd) {
            case 0x100: value = intent.getStringExtra("get_param_media_duration"); break;
            case 0x101: value = intent.getStringExtra("get_param_media_position"); break;
            case 0x102: value = intent.getStringExtra("get_param_media_playingstate"); break;
            default: return;
        }
        PlatinumJniProxy.responseGenaEvent(cmd, value, null);
    }
}
