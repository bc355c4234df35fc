package unnamed

/** Whether the task runners built from now on may run their tasks in parallel; the launcher turns it on once start-up is under way. */
object TaskRunnerBuilderRegistry {
    @Volatile
    var parallel = false
        private set

    fun enableParallelism() {
        parallel = true
    }
}
