package unnamed;

import java.util.ArrayList;

/**
 * A player menu group (speed, aspect ratio or decoder): its id, title and entries.
 */
public final class OptionGroup {
    public final int id;
    public final String title;
    public final ArrayList<ChoiceOption> options;

    public OptionGroup(int id, String title, ArrayList<ChoiceOption> options) {
        this.id = id;
        this.title = title;
        this.options = options;
    }
}
