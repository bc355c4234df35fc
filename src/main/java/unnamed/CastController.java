package unnamed;

/** Told when the private-cast feature is switched. */
public final class CastController {
    /** Switching it off revokes the current pairing (a running cast keeps it until it ends). */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            PrivateCastController.handler.post(PrivateCastController.expireTask);
        }
    }
}
