package unnamed;

/** Told the percentage of a download done so far, 0 to 100. */
public interface ProgressCallback {
    void invoke(Integer percent);
}
