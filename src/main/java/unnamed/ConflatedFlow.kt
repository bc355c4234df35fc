package unnamed

/** A flow that takes values from outside (StateFlowImpl). */
interface ConflatedFlow<T> {
    fun tryEmit(value: T): Boolean

    suspend fun emit(value: T)

    fun reset()
}
