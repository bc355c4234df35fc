package unnamed;

/** Told of a key on a MediaController menu row: 1 up, 3 down. */
public interface KeyActionListener {
    void onKeyAction(int action);
}
