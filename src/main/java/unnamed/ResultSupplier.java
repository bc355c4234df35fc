/*
 * Single-method interface that yields an ActivityResultRegistry on demand.
 */
package unnamed;

public interface ResultSupplier {
    androidx.activity.result.ActivityResultRegistry apply();
}
