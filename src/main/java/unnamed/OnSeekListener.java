package unnamed;

/**
 * What a SeekView (DLNA or AirPlay) tells when the user commits a position.
 */
public interface OnSeekListener {
    void seekTo(long positionMs);
}
