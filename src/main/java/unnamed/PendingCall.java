package unnamed;

/**
 * A call whose callbacks are delivered on another executor; delegate is the call that runs.
 */
public final class PendingCall {
    public retrofit2.Call delegate;
}
