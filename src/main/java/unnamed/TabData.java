package unnamed;

import java.util.ArrayList;

/**
 * An AirPlay player menu tab (speed, aspect ratio or decoder): its id, label and entries. Twin of
 * OptionGroup.
 */
public final class TabData {
    public final int id;
    public final String label;
    public final ArrayList<TabOption> items;

    public TabData(int id, String label, ArrayList<TabOption> items) {
        this.id = id;
        this.label = label;
        this.items = items;
    }
}
