/*
 * Interface with a single method for registering an AppCompat OnFitSystemWindowsListener.
 */
package unnamed;

public interface FitSystemWindowsHost
{
	void setOnFitSystemWindowsListener(final androidx.appcompat.widget.FitWindowsViewGroup.OnFitSystemWindowsListener listener);
}
