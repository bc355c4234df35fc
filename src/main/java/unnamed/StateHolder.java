package unnamed;

/** Tag of a load state: the message shown in place of the content. */
public final class StateHolder {
    public final String message;

    public StateHolder(String message) {
        this.message = message;
    }
}
