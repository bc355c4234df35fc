/*
 * Drives a music player screen: it looks up the panels, labels, play and pause buttons, seek bar,
 * album image and visualizer, and listens for their clicks, seek-bar drags and Visualizer
 * captures. One class serves two different MusicActivity types; mode, fixed by the constructor
 * used, picks the cast, time formatter and player call in each callback. The bind methods reset
 * the time labels and progress and fill the song text, setAlbumArt renders a reflected, tilted
 * 200-pixel cover, and clicks change the activity's PlaybackController state. The seeking flag,
 * set during a drag, keeps binding from overwriting the user's position.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvinia.music.MusicActivity;
import com.fenvinia.music.VisualizerView;
import com.sydavex.cast.secret.R;

public final class MusicControlPanel implements android.view.View.OnClickListener, android.widget.SeekBar.OnSeekBarChangeListener, android.media.audiofx.Visualizer.OnDataCaptureListener {

    // 0: bound to the melnotor MusicActivity, 1: bound to the fenvinia MusicActivity
    public final int mode;
    public final Activity activity;
    public final View preparePanel;
    public final TextView tvPrepareSpeed;
    public final View loadingPanel;
    public final TextView tvSpeed;
    public final View controlPanel;
    public final TextView tvTitle;
    public final TextView tvArtist;
    public final TextView tvAlbum;
    public final android.widget.ImageButton btnPlay;
    public final android.widget.ImageButton btnPause;
    public final SeekBar playbackSeeker;
    public final TextView tvCurTime;
    public final TextView tvTotalTime;
    /**
     * Typed as View because its concrete VisualizerView class depends on mode; the capture
     * callbacks cast it back.
     */
    public final View visualizerView;
    public final ImageView albumImage;
    public final View songInfoView;
    /**
     * One-second fade from opaque to transparent, played when the loading panel is hidden.
     */
    public final android.view.animation.AlphaAnimation fadeAnimation;
    /**
     * True while the user drags the seek bar; the bind methods then leave the progress where the
     * user put it.
     */
    public boolean seeking;

    /**
     * Binds the mp_freq_view and the listeners for the fenvinia activity, then shows the default
     * cover.
     */
    public MusicControlPanel(MusicActivity activity) {
        this.mode = 1;
        this.activity = activity;
        this.seeking = false;

        preparePanel = activity.findViewById(R.id.prepare_panel);
        tvPrepareSpeed = activity.findViewById(R.id.tv_prepare_speed);
        loadingPanel = activity.findViewById(R.id.loading_panel);
        tvSpeed = activity.findViewById(R.id.tv_speed);
        controlPanel = activity.findViewById(R.id.control_panel);
        tvTitle = activity.findViewById(R.id.tv_title);
        tvArtist = activity.findViewById(R.id.tv_artist);
        tvAlbum = activity.findViewById(R.id.tv_album);
        btnPlay = activity.findViewById(R.id.btn_play);
        btnPause = activity.findViewById(R.id.btn_pause);
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);

        playbackSeeker = activity.findViewById(R.id.playback_seeker);
        tvCurTime = activity.findViewById(R.id.tv_curTime);
        tvTotalTime = activity.findViewById(R.id.tv_totalTime);
        visualizerView = (VisualizerView) activity.findViewById(R.id.mp_freq_view);
        albumImage = activity.findViewById(R.id.iv_album);
        playbackSeeker.setOnSeekBarChangeListener(this);
        songInfoView = activity.findViewById(R.id.song_info_view);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 200.0F);
        translateAnimation.setDuration(1000L);
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(1000L);
        setAlbumArt(activity.getResources().getDrawable(R.drawable.mp_music_default));
    }

    /**
     * Same wiring as the other constructor, but with mode 0 and the melnotor VisualizerView cast.
     */
    public MusicControlPanel(com.melnotor.mediarender.music.MusicActivity activity) {
        this.mode = 0;
        this.activity = activity;
        this.seeking = false;

        preparePanel = activity.findViewById(R.id.prepare_panel);
        tvPrepareSpeed = activity.findViewById(R.id.tv_prepare_speed);
        loadingPanel = activity.findViewById(R.id.loading_panel);
        tvSpeed = activity.findViewById(R.id.tv_speed);
        controlPanel = activity.findViewById(R.id.control_panel);
        tvTitle = activity.findViewById(R.id.tv_title);
        tvArtist = activity.findViewById(R.id.tv_artist);
        tvAlbum = activity.findViewById(R.id.tv_album);
        btnPlay = activity.findViewById(R.id.btn_play);
        btnPause = activity.findViewById(R.id.btn_pause);
        btnPlay.setOnClickListener(this);
        btnPause.setOnClickListener(this);

        playbackSeeker = activity.findViewById(R.id.playback_seeker);
        tvCurTime = activity.findViewById(R.id.tv_curTime);
        tvTotalTime = activity.findViewById(R.id.tv_totalTime);
        visualizerView = (com.melnotor.mediarender.music.VisualizerView) activity.findViewById(R.id.mp_freq_view);
        albumImage = activity.findViewById(R.id.iv_album);
        playbackSeeker.setOnSeekBarChangeListener(this);
        songInfoView = activity.findViewById(R.id.song_info_view);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 200.0F);
        translateAnimation.setDuration(1000L);
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(1000L);
        setAlbumArt(activity.getResources().getDrawable(R.drawable.mp_music_default));
    }

    /**
     * Resets both time labels to a formatted zero, sets the seek range to 0-100 and fills the
     * title, artist and album. The progress is reset only when no drag is in progress.
     */
    public void bindMediaInfo(DlnaMediaItem info) {
        String curTime = KClassProvider.formatTime(0L);
        tvCurTime.setText(curTime);
        String totalTime = KClassProvider.formatTime(0L);
        tvTotalTime.setText(totalTime);
        ProgressBar progressBar = playbackSeeker;
        progressBar.setMax(100);
        if (!seeking) {
            progressBar.setProgress(0);
        }
        tvTitle.setText(info.title);
        tvArtist.setText(info.artist);
        tvAlbum.setText(info.album);
    }

    /**
     * Same as bindMediaInfo but for an AirPlayMediaItem, and formats time with DurationFormatter
     * instead of KClassProvider.
     */
    public void bindDlnaInfo(AirPlayMediaItem info) {
        String curTime = DurationFormatter.formatDuration(0L);
        tvCurTime.setText(curTime);
        String totalTime = DurationFormatter.formatDuration(0L);
        tvTotalTime.setText(totalTime);
        ProgressBar progressBar = playbackSeeker;
        progressBar.setMax(100);
        if (!seeking) {
            progressBar.setProgress(0);
        }
        tvTitle.setText(info.title);
        tvArtist.setText(info.artist);
        tvAlbum.setText(info.album);
    }

    // Scales the cover to 200x200, adds a faded mirror reflection below it and tilts it slightly
    public final void setAlbumArt(Drawable drawable) {
        Bitmap pixelmap;
        Bitmap bitmap;
        pixelmap = null;
        Bitmap bitmap2 = ((android.graphics.drawable.BitmapDrawable)drawable).getBitmap();
        // When the drawable holds no bitmap, pixelmap is still null, so the view keeps its current
        // image.
        if (bitmap2 == null) {
            if (pixelmap != null) {
                albumImage.setImageBitmap(pixelmap);
            }
            return;
        }
        if (mode == 0) {
            DebugLog2.log();
        } else {
            AppContext.log();
        }
        int pixelmapSize;
        android.graphics.Matrix bmScale = new android.graphics.Matrix();
        // Separate x and y factors force any source to exactly 200x200. For example, a 400x100
        // cover gives factors 0.5 and 2.0.
        float bitmapWidth = 200f / bitmap2.getWidth();
        float bitmapHeight = 200f / bitmap2.getHeight();
        bmScale.postScale(bitmapWidth, bitmapHeight);
        bitmap = android.graphics.Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), bmScale, true);

        // reflectionSize ends up holding the scaled width, 200, and pixelmapSize then takes the
        // scaled height, 200.
        pixelmapSize = bitmap.getWidth();
        int reflectionGap = 4;
        int reflectionSize = pixelmapSize;
        pixelmapSize = bitmap.getHeight();

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preScale(1.0f, -1.0f);
        // Copies only the bottom half, rows 100 to 199, flipped vertically by the -1 y scale, so
        // the reflection mirrors the cover's lower edge.
        android.graphics.Bitmap reflectionImage = android.graphics.Bitmap.createBitmap(
                bitmap, 0, pixelmapSize / 2,
                reflectionSize, pixelmapSize / 2,
                matrix, false);
        // Output is 200 wide and 200 + 100 + 4 = 304 tall: the cover, a 4-pixel gap, then the
        // half-height reflection.
        android.graphics.Bitmap combinedImage =
                android.graphics.Bitmap.createBitmap(
                        reflectionSize, pixelmapSize + pixelmapSize / 2 + reflectionGap,
                        android.graphics.Bitmap.Config.ARGB_8888);

        android.graphics.Canvas canvas = new Canvas(combinedImage);
        canvas.drawBitmap(bitmap, 0, 0, null);
        android.graphics.Paint defaultPaint = new android.graphics.Paint();
        // Fills the 4-pixel gap between cover and reflection with a default Paint, which is opaque
        // black.
        canvas.drawRect(
                0, pixelmapSize, reflectionSize, pixelmapSize + reflectionGap, defaultPaint);
        canvas.drawBitmap(
                reflectionImage, 0, pixelmapSize + reflectionGap,
                null);
        android.graphics.Paint shaderPaint = new android.graphics.Paint();
        // The gradient runs from y = 200 to 304, from alpha 0x70 down to 0. With DST_IN, the
        // pixels already drawn keep only the shader's alpha, so the reflection fades out toward
        // the bottom.
        android.graphics.LinearGradient shader =
                new android.graphics.LinearGradient(0, bitmap.getHeight(), 0, combinedImage.getHeight(),
                        0x70ffffff, 0x00ffffff,
                        android.graphics.Shader.TileMode.MIRROR);
        shaderPaint.setShader(shader);
        shaderPaint.setXfermode(
                new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, pixelmapSize, reflectionSize, combinedImage.getHeight(),
                shaderPaint);

        // A 10-degree rotation about the Y axis yields a perspective matrix. The save and restore
        // pair leaves the Camera's own transform unchanged after the matrix is taken.
        android.graphics.Camera camera = new Camera();
        camera.save();
        camera.rotateY(10);
        android.graphics.Matrix cameraMatrix = new Matrix();
        camera.getMatrix(cameraMatrix);
        camera.restore();

        pixelmap = Bitmap.createBitmap(
                combinedImage, 0, 0, combinedImage.getWidth(), combinedImage.getHeight(),
                cameraMatrix, true);
        if (pixelmap != null) {
            albumImage.setImageBitmap(pixelmap);
        }
    }

    /**
     * Hiding acts only when the panel is currently shown: it starts the one-second fade and marks
     * the panel GONE. Showing is immediate.
     */
    public final void setLoadingVisible(boolean visible) {
        View loading = loadingPanel;
        if (visible) {
            loading.setVisibility(View.VISIBLE);
        } else if (loading.isShown()) {
            loadingPanel.startAnimation(fadeAnimation);
            loadingPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the two buttons with INVISIBLE rather than GONE, so the layout keeps space for both.
     */
    public final void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            btnPlay.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // Both branches apply the same rules, only to different activity classes. Play resumes
        // from state 2 by starting the MediaPlayer and moving to 1, or calls restart() from state
        // 3. Pause acts only in state 1, moving to 2. Each change is reported through notifyState,
        // and other states are ignored.
        if (mode == 0) {
            com.melnotor.mediarender.music.MusicActivity musicActivity = (com.melnotor.mediarender.music.MusicActivity) activity;
            int viewid = v.getId();
            if (viewid == R.id.btn_play) {
                PlaybackController player = musicActivity.player;
                if (player.state == 2) {
                    player.mediaPlayer.start();
                    player.state = 1;
                    player.notifyState(1);
                } else {
                    if (player.state == 3) {
                        player.restart();
                    }
                }
            } else if (viewid == R.id.btn_pause) {
                PlaybackController player = musicActivity.player;
                if (player.state == 1) {
                    player.mediaPlayer.pause();
                    player.state = 2;
                    player.notifyState(2);
                }
            }
            return;
        }
        MusicActivity musicActivity = (MusicActivity) activity;
        int viewid =  v.getId();
        if (viewid == R.id.btn_play) {
            PlaybackController player = musicActivity.player;
            if (player.state == 2) {
                player.mediaPlayer.start();
                player.state = 1;
                player.notifyState(1);
            } else {
                if (player.state == 3) {
                    player.restart();
                }
            }
        } else if (viewid == R.id.btn_pause) {
            PlaybackController player = musicActivity.player;
            if (player.state == 1) {
                player.mediaPlayer.pause();
                player.state = 2;
                player.notifyState(2);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mode == 0) {
            MusicControlPanel panel = ((com.melnotor.mediarender.music.MusicActivity) activity).controlPanel;
            String curTime = KClassProvider.formatTime(progress);
            panel.tvCurTime.setText(curTime);
            return;
        }
        MusicControlPanel panel = ((MusicActivity) activity).controlPanel;
        String curTime = DurationFormatter.formatDuration(progress);
        panel.tvCurTime.setText(curTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the bind methods from resetting the progress while the thumb is held.
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        if (mode == 0) {
            com.melnotor.mediarender.music.MusicActivity musicActivity = (com.melnotor.mediarender.music.MusicActivity) activity;
            int progress = seekBar.getProgress();
            musicActivity.player.seekTo(progress);
            MusicControlPanel panel = musicActivity.controlPanel;
            if (!panel.seeking) {
                panel.playbackSeeker.setProgress(progress);
            }
            return;
        }
        MusicActivity musicActivity = (MusicActivity) activity;
        int progress = seekBar.getProgress();

        musicActivity.seekTo(progress);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        if (mode == 0) {
            ((com.melnotor.mediarender.music.VisualizerView) visualizerView).setFftData(fft);
            return;
        }
        ((VisualizerView)visualizerView).setFftData(fft);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (mode == 0) {
            ((com.melnotor.mediarender.music.VisualizerView) visualizerView).setFftData(waveform);
            return;
        }
        ((VisualizerView)visualizerView).setFftData(waveform);
    }
}
