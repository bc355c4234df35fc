package unnamed;

/**
 * One entry of a player menu group: its label, its value (a Float speed or an Integer mode) and
 * whether it is the chosen one.
 */
public final class ChoiceOption {
    public final String label;
    public final Object value;
    public boolean selected;

    public ChoiceOption(String label, Object value) {
        this.label = label;
        this.value = value;
    }
}
