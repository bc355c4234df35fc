package unnamed;

public final class EmptyState implements DataSource2 {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final DataPayload getPayload() {
        // Never carries a payload; instances differ only in the active flag.
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
