package unnamed;

/**
 * Compares a child's start and end with the parent's bounds. flags holds, per pair, the results
 * accepted: 1 greater, 2 equal, 4 less; bits 0-2 view start to bounds start, 4-6 view start to
 * bounds end, 8-10 view end to bounds start, 12-14 view end to bounds end. A pair with no bit set
 * is not checked.
 */
public final class ViewBoundsChecker {
    public int flags;
    public int boundsStart;
    public int boundsEnd;
    public int viewStart;
    public int viewEnd;

    private static int compare(int x, int y) {
        return x > y ? 1 : x == y ? 2 : 4;
    }

    public boolean matches() {
        int[] results = {compare(viewStart, boundsStart), compare(viewStart, boundsEnd),
                compare(viewEnd, boundsStart), compare(viewEnd, boundsEnd)};
        for (int i = 0; i < 4; i++) {
            int accepted = (flags >> (i * 4)) & 7;
            if (accepted != 0 && (accepted & results[i]) == 0) {
                return false;
            }
        }
        return true;
    }
}
