/*
 * Mutable holder for one ExecutorService, null until a caller assigns it.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder
{
	public ExecutorService executor;

	public ExecutorHolder()
	{
	}
}
