/*
 * Concrete subclass of CoroutineBuilders that adds nothing of its own.
 */
package unnamed;

public final class SdkVersionChecks extends CoroutineBuilders {}
