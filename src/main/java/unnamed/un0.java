package unnamed;

/** The key type kf holds. */
public final class un0 {
}
