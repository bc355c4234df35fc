package unnamed;

/** One lyric line and its position in the list (-1 once it has scrolled out). */
public final class LyricItem {
    public final String text;
    public int index;

    public LyricItem(String text, int index) {
        this.text = text;
        this.index = index;
    }
}
