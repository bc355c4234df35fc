/*
 * Shows the song name, artist, a circular cover and an animated pole and tape for the music
 * screen. NewMusicActivity fills the views and reads playing to decide whether a key press plays
 * or pauses. setPlaying starts the animation by posting two TapeTask instances on the pole, and
 * stops it by cancelling those tasks and animators and rotating the pole back to rest.
 */
package com.melnotor.mediarender.music.n;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydavex.cast.secret.R;

import unnamed.DebugLog2;
import unnamed.TapeTask;

public class NewMusicFragment extends Fragment {
    /**
     * Pivot height used when the pole rotates back to 0 on stop.
     */
    public static final float PIVOT_Y = DebugLog2.dp(114.0F);
    /**
     * Read by the activity's key handler and changed only through setPlaying.
     */
    public boolean playing = false;
    public ImageView cover;
    public View pole;
    public TextView nameView;
    public TextView artistView;
    public View tape;
    public AnimatorSet animatorSet;
    public ObjectAnimator tapeAnimator;
    public final TapeTask startTask = new TapeTask(this, 0);
    public final TapeTask stopTask = new TapeTask(this, 1);

    public final void setPlaying(boolean playing) {
        // Setting the same value again is a no-op, so repeated calls never post the tasks twice.
        if (this.playing != playing) {
            this.playing = playing;

            try {
                if (this.playing) {
                    // startTask runs 150 ms after playback starts and stopTask 500 ms later; both
                    // are posted on the pole, so stopping can remove them through the same view.
                    pole.postDelayed(startTask, 150);
                    pole.postDelayed(stopTask, 650);
                } else {
                    pole.removeCallbacks(startTask);
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    // The pole returns to 0 degrees over 300 ms around this pivot; the listener is
                    // cleared so no earlier animation listener fires.
                    pole.setPivotY(PIVOT_Y);
                    pole.animate().rotation(0.0f).setDuration(300).setListener(null).start();
                    pole.removeCallbacks(stopTask);
                    if (tapeAnimator != null) {
                        tapeAnimator.cancel();
                    }
                }
            } catch (Throwable th) {
                // ignore exception
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlna_fragment_new_music, container, false);
        tape = root.findViewById(R.id.tape);
        cover = root.findViewById(R.id.cover);
        pole = root.findViewById(R.id.pole);
        View infoContainer = (LinearLayout) root.findViewById(R.id.songInfoContainer);
        nameView = infoContainer.findViewById(R.id.name);
        artistView = infoContainer.findViewById(R.id.artist);
        return root;
    }


}
