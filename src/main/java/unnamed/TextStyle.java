package unnamed;

/**
 * The colour a list's text lines return to when they stop being the highlighted one
 * (DeferredRunnable kind 9, posted by NewMusicFragment for its lyric adapter).
 */
public interface TextStyle {
    int getTextColor();
}
