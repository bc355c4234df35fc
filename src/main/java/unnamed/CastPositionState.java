package unnamed;

/** The AirPlay music screen's last sampled position (ms), for the stall check. */
public final class CastPositionState {
    public int lastPosition;
}
