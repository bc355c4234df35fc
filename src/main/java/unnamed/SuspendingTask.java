package unnamed;

import kotlin.coroutines.Continuation;

/** A task run as a suspend function; StateMachineContinuation is its saved state between suspensions. */
public interface SuspendingTask {
    Object execute(TaskInput input, Continuation<?> continuation);
}
