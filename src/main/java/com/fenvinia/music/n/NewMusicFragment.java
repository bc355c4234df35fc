/*
 * Shows the current track's name, artist and a short rolling lyric list, and animates a pole view
 * while playback is active. The host calls setMetadata with UPnP-style metadata XML. It extracts
 * the artist and title tags, splits them into three values, drives setPlaying and appends new
 * lyric lines to lyricItems, which the LyricAdapter's differ renders into lyricsView. onCreateView
 * must run first, because both methods use the views it binds and lyric measuring relies on the
 * text size it sets on the static lyricPaint.
 */
package com.fenvinia.music.n;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import com.sydavex.cast.secret.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DeferredRunnable;
import unnamed.LyricAdapter;
import unnamed.LyricItem;
import unnamed.RotateTask;
import unnamed.ScrollRunnable;
import unnamed.SongInfo;
import unnamed.UpdateCallback;
import unnamed.XmlUtil;

public class NewMusicFragment extends Fragment {

    public View tapeView;
    public ImageView coverView;
    public View poleView;
    public TextView nameView;
    public TextView artistView;
    public VerticalGridView lyricsView;
    public TextView emptyLyricView;

    public boolean playing = false;
    public String lastMetadata;

    public AnimatorSet rotateAnimatorSet;
    public ObjectAnimator poleAnimator;

    public byte[] coverBytes;
    public String currentTitle;

    public static final float polePivotY = unnamed.DebugLog2.dp(114f);

    public static final TextPaint lyricPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public static final int lyricWidth = (int) unnamed.DebugLog2.dp(775f);

    /**
     * Static, so every fragment instance shares it. It is rebuilt for each new lyric line and
     * holds one count per measured child plus one for the new line.
     */
    public static final ArrayList<Integer> lineCounts = new ArrayList<>();
    public final LyricAdapter lyricAdapter = new LyricAdapter();
    public final ArrayList<LyricItem> lyricItems = new ArrayList<>();

    public final UpdateCallback updateCallback = new UpdateCallback(1);
    public final RotateTask startRotateTask = new RotateTask(this, 0);
    public final RotateTask stopRotateTask = new RotateTask(this, 1);

    /**
     * Acts only on a state change. Starting posts startRotateTask after 150 ms and stopRotateTask
     * after 650 ms on poleView. Stopping removes both, cancels any running animators and rotates
     * the pole back to 0 over 300 ms around polePivotY. Any exception, such as poleView still
     * being null before onCreateView, is swallowed.
     */
    public final void setPlaying(boolean newState) {
        if (playing != newState) {
            playing = newState;
            View poleView = this.poleView;
            Runnable startAction = startRotateTask;
            Runnable stopAction = stopRotateTask;
            try {
                if (playing) {
                    poleView.postDelayed(startAction, 150);
                    this.poleView.postDelayed(stopAction, 650);
                } else {
                    poleView.removeCallbacks(startAction);
                    AnimatorSet rotateAnimatorSet = this.rotateAnimatorSet;
                    if (rotateAnimatorSet != null) {
                        rotateAnimatorSet.cancel();
                    }
                    this.poleView.setPivotY(polePivotY);
                    this.poleView.animate().rotation(0).setDuration(300).setListener(null).start();
                    this.poleView.removeCallbacks(stopAction);
                    Animator animator = poleAnimator;
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public final void setMetadata(String metadata) {
        // Identical metadata is ignored, and because lastMetadata starts null, a first call with
        // null also does nothing.
        if (!TextUtils.equals(lastMetadata, metadata)) {
            lastMetadata = metadata;
            SongInfo pair;
            if (TextUtils.isEmpty(metadata)) {
                pair = null;
            } else {
                // The artist tag may carry both the song name and the artist, joined by a separator.
                Matcher trackMatcher = Pattern.compile("<upnp:artist>(.*?)</upnp:artist>").matcher(metadata);
                String track = trackMatcher.find() ? trackMatcher.group(1) : null;
                Matcher titleMatcher = Pattern.compile("<dc:title>(.*?)</dc:title>").matcher(metadata);
                String title = titleMatcher.find() ? titleMatcher.group(1) : null;
                if (track != null) {
                    // Separators are tried in this order. With ' — ' the left part is passed first
                    // and the right part second. With '--' and ' - ' the order is reversed, e.g.
                    // 'A - B' gives SongInfo("B", "A", title), and text after a second separator
                    // is dropped.
                    if (track.contains(" — ")) {
                        String[] parts = track.split(" — ", -1);
                        pair = new SongInfo(parts[0], parts[1], title);
                    } else if (track.contains("--")) {
                        String[] parts = track.split("--", -1);
                        pair = new SongInfo(parts[1], parts[0], title);
                    } else if (track.contains(" - ")) {
                        String[] parts = track.split(" - ", -1);
                        pair = new SongInfo(parts[1], parts[0], title);
                    } else if (track.contains("/")) {
                        int lastSlashIndex = track.lastIndexOf("/");
                        // True only when the slash is the last character and not at index 0, e.g.
                        // 'Artist/', in which case the whole tag is passed as the second value.
                        // 'A/B' instead gives ("B", "A", title), and a lone '/' gives two empty
                        // strings.
                        if (lastSlashIndex + 1 >= track.length() && lastSlashIndex + 1 > 1) {
                            pair = new SongInfo(title, track, title);
                        } else {
                            pair = new SongInfo(track.substring(lastSlashIndex + 1), track.substring(0, lastSlashIndex), title);
                        }
                    } else {
                        pair = new SongInfo(title, track, title);
                    }
                } else {
                    // Without an artist tag, the title fills the first and third values and the
                    // second is null. The title itself is null when dc:title is absent.
                    pair = new SongInfo(title, null, title);
                }
            }
            // Empty metadata only stops the pole animation and leaves the shown texts as they
            // were.
            if (pair == null) {
                setPlaying(false);
            } else {
                setPlaying(true);
                String name = (String) pair.title;
                // A new name starts a new song: the lyric history is dropped and the empty-lyric
                // placeholder is shown until a line arrives.
                if (!TextUtils.equals(nameView.getText().toString(), name)) {
                    nameView.setText(name);
                    currentTitle = null;
                    lyricItems.clear();
                    lyricAdapter.clear();
                    emptyLyricView.setVisibility(View.VISIBLE);
                }
                String artist = (String) pair.artist;
                if (!TextUtils.equals(artistView.getText().toString(), artist)) {
                    artistView.setText(artist);
                }
                String title = (String) pair.lyrics;
                // The third value is appended as a lyric line only when it is non-empty and
                // differs from the last line added.
                if (!TextUtils.isEmpty(title) && !TextUtils.equals(currentTitle, title)) {
                    currentTitle = title;
                    emptyLyricView.setVisibility(View.GONE);
                    int size = lyricItems.size();
                    int total = 0;
                    lineCounts.clear();
                    // Children are read at the same index as lyricItems, which relies on the grid
                    // showing one child per item in order. Non-TextView children are skipped and
                    // add no line count. Each measured child gets a runnable posted to the
                    // adapter's handler, and the last child gets a ScrollRunnable.
                    for (int index = 0; index < size; index++) {
                        View itemView = lyricsView.getChildAt(index);
                        if (itemView instanceof TextView) {
                            TextView textView = (TextView) itemView;
                            if (index == size - 1) {
                                lyricAdapter.handler.post(new ScrollRunnable(lyricAdapter, textView, false));
                            } else {
                                lyricAdapter.handler.post(new DeferredRunnable(9, lyricAdapter, textView));
                            }
                            int lineCount = textView.getLineCount();
                            lineCounts.add(lineCount);
                            total += lineCount;
                        }
                    }
                    // The new line is measured off-screen with the same paint and width used for
                    // display, so lyricPaint's text size must already be set.
                    int lineCount = new StaticLayout(title, lyricPaint, lyricWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).getLineCount();
                    lineCounts.add(lineCount);
                    total += lineCount;
                    // Drop the oldest lines until at most four text lines remain visible.
                    if (total > 4) {
                        // Removes at most one item per earlier measured line and stops once the
                        // total is four or less. Example: counts [2, 2, 1] plus a new 2 give 7.
                        // Dropping the first item leaves 5 and dropping the second leaves 3, so
                        // two items go, each marked with index -1.
                        int numToRemove = lineCounts.size() - 1;
                        for (int index = 0; index < numToRemove; index++) {
                            lyricItems.remove(0).index = -1;
                            total -= lineCounts.get(index);
                            if (total <= 4) {
                                break;
                            }
                        }
                    }
                    // The new item's index is its position after trimming, and the whole list is
                    // then submitted to the adapter's differ.
                    int newIndex = lyricItems.size();
                    lyricItems.add(new LyricItem(title, newIndex));
                    lyricAdapter.differ.submit(lyricItems, updateCallback);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.airplay_common_music, container, false);
        tapeView = root.findViewById(R.id.tape);
        coverView = root.findViewById(R.id.cover);
        poleView = root.findViewById(R.id.pole);
        LinearLayout songInfoContainer = root.findViewById(R.id.songInfoContainer);
        nameView = songInfoContainer.findViewById(R.id.name);
        artistView = songInfoContainer.findViewById(R.id.artist);
        emptyLyricView = songInfoContainer.findViewById(R.id.emptyLyric);
        lyricsView = songInfoContainer.findViewById(R.id.lyrics);
        Context context = requireContext();
        lyricsView.setVerticalSpacing((int) unnamed.DebugLog2.dp(32f));
        lyricsView.setAdapter(lyricAdapter);
        // 48 sp is converted to pixels and rounded to the nearest integer, e.g. at a text scale of
        // 1.33 that gives 63.84, which becomes 64. Since lyricPaint is static, this size applies
        // to every instance.
        float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48f, context.getResources().getDisplayMetrics());
        lyricPaint.setTextSize((int) (dimension + 0.5f));
        return root;
    }
}
