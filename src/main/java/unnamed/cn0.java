package unnamed;

/** The value type kf holds. */
public final class cn0 {
}
