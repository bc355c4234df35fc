package unnamed;

/** A song's name, artist and current line, read from the AirPlay metadata. */
public final class SongInfo {
    public final Object title;
    public final Object artist;
    public final Object lyrics;

    public SongInfo(Object title, Object artist, Object lyrics) {
        this.title = title;
        this.artist = artist;
        this.lyrics = lyrics;
    }
}
