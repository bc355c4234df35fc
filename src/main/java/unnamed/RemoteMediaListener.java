package unnamed;

/**
 * Receives the AirPlay receiver's control broadcasts: play, pause, stop, seek, cover art,
 * metadata and the sender's address.
 */
public interface RemoteMediaListener {
    void play();

    void pause();

    void stop(int stopType);

    void seekTo(int position);

    void setCover(byte[] cover);

    void setMetadata(String metadata);

    void setIpAddress(String ipAddress);
}
