package unnamed;

/** A value computed on first use (SafeLazy). */
public interface LazyProvider {
    Object getValue();
}
