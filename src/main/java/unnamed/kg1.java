/*
 * Singleton c sends each block to so.d.c.b with fc1.g as task context; x passes false and y passes
 * true, and both ignore the sl argument.
 */
package unnamed;

public final class kg1 extends vl {
    public static final kg1 c = new kg1();

    @Override
    public final void x(
    sl context,
    Runnable block)
    {
        so dispatcher = so.d;
        j50 taskContext = fc1.g;
        dispatcher.c.b(block, taskContext, false);
    }

    @Override
    public final void y(
    sl context,
    Runnable block)
    {
        so dispatcher = so.d;
        j50 taskContext = fc1.g;
        dispatcher.c.b(block, taskContext, true);
    }
}
