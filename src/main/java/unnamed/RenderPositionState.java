package unnamed;

/** The DLNA music screen's last sampled position (ms), for the stall check. */
public final class RenderPositionState {
    public int lastPosition;
}
