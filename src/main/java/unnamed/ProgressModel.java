/*
 * Holds mutable progress state: an index, a maximum, a percent starting at 50, and two flags.
 */
package unnamed;

public class ProgressModel {
    public int currentIndex   = -1;
    public int maxIndex       = 0;

    public float percent      = 50;
    public boolean indeterminate = false;
    public boolean enabled;
    
    
    public final void setPercent(float percent) {
        // Accepts 0..100, or -1
        if (!(percent < 0) && !(percent > 100) || percent == -1) {
            this.percent = percent;
            return;
        }
        // Out-of-range values such as 150 leave percent unchanged.
        ad.b();
    }
}
