package unnamed;

/** A registry key, told apart by its id. */
public final class JobKey {
    public final int id;

    public JobKey(int id) {
        this.id = id;
    }
}
