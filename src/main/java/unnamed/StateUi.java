package unnamed;

/** The cast side of the home screen's private-cast switch. */
public final class StateUi {
    public static final CastController controller = new CastController();
}
