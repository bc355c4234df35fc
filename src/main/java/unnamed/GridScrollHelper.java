package unnamed;

import unics.rval.RvalVerticalGridView;

/** The scroll helper bound to one grid; kind picks its role. */
public final class GridScrollHelper {
    public final RvalVerticalGridView grid;
    public final int kind;

    public GridScrollHelper(RvalVerticalGridView grid, int kind) {
        this.grid = grid;
        this.kind = kind;
    }
}
