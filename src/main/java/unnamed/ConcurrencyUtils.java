/*
 * Static helpers that complete CompletableFutures normally or exceptionally, read and compare
 * LocaleLists, and shut down an ExecutorService, blocking until it has terminated.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ConcurrencyUtils
{
	public static void failFuture(final CompletableFuture future, final Throwable t) {
		future.completeExceptionally(t);
	}
	
	public static Locale getFirstLocale(final LocaleList list) {
		return list.get(0);
	}
	
	public static void completeWithResponse(final CompletableFuture future, final Response response) {
		future.complete(response);
	}
	
	public static void completeWithValue(final CompletableFuture future, final Object o) {
		future.complete(o);
	}
	
	public static void completeWithError(final CompletableFuture future, final Throwable t) {
		future.completeExceptionally(t);
	}
	
	public static void completeWithHttpError(final CompletableFuture future, final HttpException ex) {
		future.completeExceptionally(ex);
	}
	
	public static void shutdownAndAwait(final ExecutorService executor) {
		// On API levels above 23 the common ForkJoinPool is left alone, since shutting it down has
		// no effect; older levels and every other executor go through shutdown and wait.
		if (Build.VERSION.SDK_INT <= 23 || executor != ForkJoinPool.commonPool()) {
			boolean terminated = executor.isTerminated();
			if (!terminated) {
				executor.shutdown();
				// Records whether an interrupt arrived; the first interrupt escalates to
				// shutdownNow, but the loop still keeps waiting until termination is reported.
				int interrupted = 0;
				while (!terminated) {
					try {
						// Waits in one-day slices; the loop exits only when awaitTermination
						// returns true.
						terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
					}
					catch (InterruptedException ex) {
						if (interrupted == 0) {
							executor.shutdownNow();
							interrupted = 1;
						}
					}
				}
				// Restores the interrupt status swallowed above, so callers still see the
				// interruption once the executor has terminated.
				if (interrupted != 0) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	public static boolean localeListEquals(final Object o, final LocaleList list) {
		return list.equals(o);
	}
}
