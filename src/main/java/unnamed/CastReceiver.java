/*
 * Broadcast receiver whose behaviour is fixed at construction by the int type and a weakly held
 * target. For the two video activities it reacts to retry-play and stop-retry broadcasts, matched
 * against the URL of the media now playing. For type 2 it posts XileCastServiceShutdownRunnable
 * work to the service's handler on AirPlay register and unregister actions. Any other type tracks
 * connectivity and calls onNetworkReconnected. Because the target is held weakly, a collected
 * target makes every branch return without acting.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.sydavex.cast.sdk.XileCastService;
import com.melnotor.mediarender.video.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class CastReceiver extends BroadcastReceiver {
    // 0: VideoActivity, 1: fenvinia VideoActivity, 2: AirPlay registration, otherwise: connectivity changes
    public final int type;
    /**
     * Typed only as WeakReference, so each branch casts get() to the class its type implies; a
     * XileCastService paired with type 0 or 1 would raise ClassCastException in onReceive.
     */
    public final WeakReference target;
    
    
    public CastReceiver(XileCastService xilecastservice, int type) {
        this.type = type;
        target = new WeakReference(xilecastservice);
    }
    
    
    /**
     * Fixes type to 0 so onReceive takes the VideoActivity branch.
     */
    public CastReceiver(VideoActivity vidActv) {
        type = 0;
        target = new WeakReference(vidActv);
    }
    
    
    /**
     * Fixes type to 1 so onReceive takes the fenvinia branch.
     */
    public CastReceiver(com.fenvinia.video.VideoActivity aircastvideoactivity) {
        type = 1;
        target = new WeakReference(aircastvideoactivity);
    }
    
    

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0: {
                Object o = target.get();
                if (o != null) {
                    VideoActivity activity = (VideoActivity) o;
                    if (intent != null) {
                        String action = intent.getAction();
                        DlnaMediaItem mediaInfo = activity.mediaInfo;
                        // A null mediaInfo skips every check below and finishes the activity for
                        // any action, including unrelated ones.
                        if (mediaInfo != null) {
                            // With media present but retries disabled, every broadcast is ignored.
                            if (!activity.retryEnabled) {
                                return;
                            }
                            if (TextUtils.equals("com.sydavex.cast.sdk.action.RETRY_PLAY", action)) {
                                // The extra must match the current URL so a retry meant for other
                                // media is dropped; TextUtils.equals also treats two nulls as
                                // equal.
                                if (TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                                    activity.retryPlay();
                                }
                                return;
                            }
                            // With media present, finish is reached only for the stop action with
                            // a matching URL; for example, a stop for URL A while B plays returns
                            // without closing.
                            if (!TextUtils.equals("com.sydavex.cast.sdk.action_STOP_RETRY", action)
                                    || !TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                                return;
                            }
                        }
                        activity.finish();
                    }
                }
                return;
            }
            case 1: {
                // Same handling as case 0, for the fenvinia activity and its media info.
                Object o = target.get();
                if (o != null) {
                    com.fenvinia.video.VideoActivity activity = (com.fenvinia.video.VideoActivity) o;
                    if (intent != null) {
                        String action = intent.getAction();
                        AirPlayMediaItem mediaInfo = activity.mediaInfo;
                        if (mediaInfo != null) {
                            if (!activity.retryEnabled) {
                                return;
                            }
                            if (TextUtils.equals("com.sydavex.cast.sdk.action.RETRY_PLAY", action)) {
                                if (TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                                    activity.retryPlay();
                                }
                                return;
                            }
                            if (!TextUtils.equals("com.sydavex.cast.sdk.action_STOP_RETRY", action)
                                    || !TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                                return;
                            }
                        }
                        activity.finish();
                    }
                }
                return;
            }
            case 2: {
                String action = intent.getAction();
                if (action != null) {
                    XileCastService xilecastservice = (XileCastService) target.get();
                    Objects.toString(xilecastservice);
                    if (xilecastservice != null) {
                        Handler handler = xilecastservice.handler;
                        // Registration defers the runnable by 500 ms and also hands it this
                        // receiver; unregistration posts the one-argument form with no delay; any
                        // other action does nothing.
                        if (!action.equals("reg.airplay")) {
                            if (action.equals("unreg.airplay")) {
                                handler.post(new XileCastServiceShutdownRunnable(xilecastservice));
                            }
                        } else {
                            handler.postDelayed(new XileCastServiceShutdownRunnable(this, xilecastservice), 500L);
                        }
                    }
                }
                return;
            }
            default: {
                XileCastService xilecastservice = (XileCastService) target.get();
                if (xilecastservice != null) {

                    // If anything in this block throws, the Throwable is swallowed and
                    // networkConnected keeps its previous value.
                    try {
                        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // No active network counts as disconnected.
                        boolean connected = connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isConnected();

                        // Only a disconnected-to-connected transition is handled; repeated
                        // connected broadcasts find networkConnected already true.
                        if (!xilecastservice.networkConnected && connected) {
                            long current = System.currentTimeMillis();
                            // At most one reconnect handling per 15 seconds
                            if (current - xilecastservice.lastReconnectTime >= 15000L) {
                                // For example, with the last reconnect at 10,000 ms and now at
                                // 22,000 ms, 12,000 is under 15,000, so the callback is skipped;
                                // networkConnected still becomes true below, so that reconnect is
                                // not retried until a disconnect is seen.
                                xilecastservice.lastReconnectTime = current;
                                xilecastservice.onNetworkReconnected();
                            }
                        }
                        xilecastservice.networkConnected = connected;


                    } catch (Throwable throwable) {

                    }

                }
                return;
            }
        }
    }

}
