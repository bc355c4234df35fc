package unnamed;

/** What a SuspendingTask is started with; StateMachineContinuation keeps it across suspensions. */
public interface TaskInput {
}
