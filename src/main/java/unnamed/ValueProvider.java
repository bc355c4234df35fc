/*
 * Interface with a single accessor that returns a ReleaseGuard.
 */
package unnamed;

public interface ValueProvider
{
	ReleaseGuard getModel();
}
