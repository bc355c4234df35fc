package unnamed;

public final class ParamsHolder {
    public final ParamEntry[] entries;
    public final Object[] values;

    /**
     * Both arrays have length size and start with all elements null; context is not kept.
     */
    public ParamsHolder(ScopeContext context, int size) {
        this.values = new Object[size];
        this.entries = new ParamEntry[size];
    }
}
