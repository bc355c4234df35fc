package unnamed;

/**
 * A variable of the layout solver with its goal strengths, one per strength level.
 */
public final class SolverVariable {
    public final float[] values = new float[9];
}
