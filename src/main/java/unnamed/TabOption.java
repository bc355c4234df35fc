package unnamed;

/**
 * One entry of an AirPlay player menu tab: its label, its value (a Float speed or an Integer mode)
 * and whether it is the chosen one. Twin of ChoiceOption.
 */
public final class TabOption {
    public final String label;
    public final Object value;
    public boolean checked;

    public TabOption(String label, Object value) {
        this.label = label;
        this.value = value;
    }
}
