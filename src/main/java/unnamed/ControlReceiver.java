/*
 * Routes a received broadcast to one of several handlers chosen by the kind passed at
 * construction. The target object is cast to whatever that kind expects. Two kinds turn action
 * strings into calls on a media-control listener. One kind hands work to a task executor. One kind
 * edits the list of mirrored video views in a MirrorActivity. Kind 0 just forwards the event. The
 * kind is final, so one receiver instance always takes the same branch.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvinia.mirror.MirrorActivity;
import com.fenvinia.mirror.media.IjkVideoView;

import java.util.ArrayList;
import java.util.Objects;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class ControlReceiver
extends BroadcastReceiver {
    /**
     * Handler object for this receiver. It is cast per kind: RemoteMediaListener for unknown
     * kinds, PlaybackControlListener for 3, TaskHost for 2, MirrorActivity for 1 and
     * BroadcastTarget for 0.
     */
    public Object target;
    /**
     * Selects the onReceive branch. Any value other than 0 to 3 takes the RemoteMediaListener
     * branch.
     */
    public final int kind;

    /**
     * Leaves target null. The default and kind-3 branches check for that and then ignore every
     * broadcast.
     */
    public ControlReceiver(int n) {
        super();
        this.kind = n;
    }

    public ControlReceiver(int n, Object object) {
        super();
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            // Reached for any kind outside 0 to 3. Each recognised action is mapped to one
            // listener call, and unrecognised actions are ignored.
            default: {
                RemoteMediaListener listener = (RemoteMediaListener)this.target;
                // A missing listener or an intent without an action ends handling quietly, without
                // an exception.
                if (listener == null) return;
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case "com.fenvinia.control.cover": {
                        listener.setCover(intent.getByteArrayExtra("get_param_cover"));
                        return;
                    }
                    case "com.fenvinia.control.pause_command": {
                        listener.pause();
                        return;
                    }
                    case "com.fenvinia.control.metadata": {
                        listener.setMetadata(intent.getStringExtra("get_param_metadata"));
                        return;
                    }
                    // Both stop actions share one handler. A missing stop-type extra is passed on
                    // as 0.
                    case "com.fenvinia.control.stop_music_command":
                    case "com.fenvinia.control.stop_command": {
                        int stopType = intent.getIntExtra("get_param_stoptype", 0);
                        listener.stop(stopType);
                        return;
                    }
                    case "com.fenvinia.control.play_command": {
                        listener.play();
                        return;
                    }
                    case "com.fenvinia.control.ipaddr": {
                        listener.setIpAddress(intent.getStringExtra("get_param_ipaddr"));
                        return;
                    }
                    case "com.fenvinia.control.seekps_command": {
                        // A missing seek-position extra becomes position 0, so the listener seeks
                        // to the start.
                        int position = intent.getIntExtra("get_param_seekps", 0);
                        listener.seekTo(position);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            // Same pattern as the default branch, but with a different action-string family and
            // only four commands: pause, stop, play and seek.
            case 3: {
                PlaybackControlListener listener = (PlaybackControlListener)this.target;
                if (listener == null) return;
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case "com.melnotor.control.pause_command": {
                        listener.onPauseOrComplete();
                        return;
                    }
                    case "com.melnotor.control.stop_command": {
                        listener.onStopOrPrepare();
                        return;
                    }
                    case "com.melnotor.control.play_command": {
                        listener.onPlayCommand();
                        return;
                    }
                    case "com.melnotor.control.seekps_command": {
                        int position = intent.getIntExtra("get_param_seekps", 0);
                        listener.onSeekCommand(position);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 2: {
                TaskHost host = (TaskHost)this.target;
                // The work runs as a TaskHostRunnable in mode 2 on the shared static executor, so
                // onReceive returns without waiting for it.
                TaskHost.executor.execute(new TaskHostRunnable(host, 2));
                return;
            }
            case 1: {
                // sources and videoViews are used as parallel lists: the source string at index i
                // belongs to the view at index i.
                MirrorActivity activity = (MirrorActivity)this.target;
                ArrayList sources = activity.sources;
                ArrayList views = activity.videoViews;
                Objects.toString(intent);
                String action = intent.getAction();
                switch (action) {
                    case "com.fenvinia.video.size.change": {
                        String param = intent.getStringExtra("param");
                        IjkVideoView match = null;
                        int size = views.size();
                        // Takes the first view whose video path contains the param text. A later
                        // view that also matches is never examined.
                        for (int i = 0; i < size; i++) {
                            IjkVideoView view = (IjkVideoView)views.get(i);
                            if (view.getVideoPath().contains(param)) {
                                match = view;
                                break;
                            }
                        }
                        if (match == null) return;
                        IMediaPlayer player = match.mediaPlayer;
                        // Only a view that is currently playing is restarted: its player is
                        // released, its render view redrawn and the view reopened. Paused or idle
                        // views are left alone.
                        if (player != null && player.isPlaying()) {
                            IMediaPlayer current = match.mediaPlayer;
                            if (current != null) {
                                current.release();
                            }
                            VideoSurface renderView = match.renderView;
                            if (renderView != null) {
                                renderView.getView().invalidate();
                            }
                            match.reopen();
                        }
                        break;
                    }
                    case "del.source": {
                        String param = intent.getStringExtra("param");
                        boolean active = MirrorActivity.active;
                        // The view to remove is found at the same index as the source, which
                        // relies on the two lists staying in step. An unknown source leaves both
                        // lists unchanged.
                        int index = sources.indexOf(param);
                        if (index != -1) {
                            sources.remove(param);
                            IjkVideoView view = (IjkVideoView)views.get(index);
                            views.size();
                            view.setVisibility(View.VISIBLE);
                            view.stopPlayback();
                            view.releasePlayer(true);
                            activity.container.removeView(view);
                            views.remove(view);
                            views.size();
                            sources.size();
                            // Removing the last view closes the activity.
                            if (views.size() == 0) {
                                activity.finish();
                                break;
                            }
                            // Re-lays out the survivors. One view gets LayoutParams(-1, -1), which
                            // is MATCH_PARENT in both directions. Two views get the two-view
                            // layout plus explicit rules for the second. Three views get the
                            // three-view layout plus the third view's params.
                            int remaining = views.size();
                            if (remaining == 1) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                                ((IjkVideoView)views.get(0)).setLayoutParams(params);
                            } else if (remaining == 2) {
                                activity.layoutTwoViews();
                                View second = (IjkVideoView)views.get(1);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                                params.addRule(5, activity.anchorView.getId());
                                params.addRule(11);
                                second.setLayoutParams(params);
                            } else if (remaining == 3) {
                                activity.layoutThreeViews();
                                ((IjkVideoView)views.get(2)).setLayoutParams(activity.thirdViewParams());
                            } else {
                                // With four or more views left, no relayout is done and
                                // refreshViews is skipped.
                                break;
                            }
                            activity.refreshViews();
                        }
                        break;
                    }
                    case "add.source": {
                        // When at least one view exists, the new source replaces the current
                        // display. View 0 is stopped, released and detached, both lists are
                        // cleared, and then the new source is added.
                        if (views.size() >= 1) {
                            // A first view whose path starts with "air" also triggers
                            // DefaultKeyMarker.stop() and reset() before teardown.
                            if (((IjkVideoView)views.get(0)).getVideoPath().startsWith("air")) {
                                DefaultKeyMarker.stop();
                                DefaultKeyMarker.reset();
                            }
                            IjkVideoView view = (IjkVideoView)views.get(0);
                            views.size();
                            view.setVisibility(View.VISIBLE);
                            view.stopPlayback();
                            view.releasePlayer(true);
                            activity.container.removeView((View)views.get(0));
                            views.clear();
                            sources.clear();
                            activity.addSource(intent.getStringExtra("param"));
                            break;
                        }
                        String param = intent.getStringExtra("param");
                        views.size();
                        activity.anchorView.requestFocus();
                        // Every existing view loses focus handling. The layout is then widened by
                        // the current count: 1 gives the two-view layout, 2 the three-view layout,
                        // 3 no relayout. Any other count returns without adding the source.
                        int count = views.size();
                        for (int i = 0; i < count; i++) {
                            IjkVideoView view = (IjkVideoView)views.get(i);
                            view.setFocusEffect(false);
                            view.setFocusable(false);
                            view.setClickable(false);
                        }
                        int current = views.size();
                        if (current == 1) {
                            activity.layoutTwoViews();
                        } else if (current == 2) {
                            activity.layoutThreeViews();
                        } else if (current != 3) {
                            break;
                        }
                        activity.addSource(param);
                        activity.refreshViews();
                        break;
                    }
                    case "exit.player": {
                        // The exit flag is set before finish(), so it is already true while the
                        // activity shuts down.
                        activity.exitRequested = true;
                        activity.finish();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            // Kind 0 has no body and falls out of the switch to the onBroadcast call below. All
            // other branches return inside the switch.
            case 0: 
        }
        ((BroadcastTarget)this.target).onBroadcast();
    }
}
