/*
 * Base type for steps that StatusHolder.runStartupSteps runs, one per call.
 */
package unnamed

abstract class StartupStep {

    abstract suspend fun run(c: StatusHolder): Any?

}
