package unnamed;

/**
 * Which receivers are switched on (1) and how each engine last reported (1 = up, anything else =
 * down); CastManager's health check restarts the engines when one is down.
 */
public final class EngineStates {
    public volatile int mediaRenderEnabled = 1;
    public volatile int fenviniaEnabled = 1;
    public volatile int airplayState;
    public volatile int dlnaState;
    public volatile int mdnsState;
    public volatile int jmdnsState;
}
