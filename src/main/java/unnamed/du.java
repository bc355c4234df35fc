package unnamed;

/** The extra a load state carries. */
public final class du {
}
