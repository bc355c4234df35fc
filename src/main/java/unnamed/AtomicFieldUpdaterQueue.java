package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Node field updaters.
 * It uses Atomic*FieldUpdater under the hood.
 */
public final class AtomicFieldUpdaterQueue extends KClassProvider {

    public final AtomicReferenceFieldUpdater nextUpdater;

    public final AtomicReferenceFieldUpdater headUpdater;

    public final AtomicReferenceFieldUpdater tailUpdater;

    public final AtomicReferenceFieldUpdater threadUpdater;

    public final AtomicReferenceFieldUpdater stateUpdater;

    /**
     * The parameter order differs from the field order. All five parameters share one type, so
     * swapped arguments still compile.
     */
    public AtomicFieldUpdaterQueue(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater tailUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.tailUpdater = tailUpdater;
    }

    /**
     * {@inheritDoc}
     * It sets the field on the passed instance to the specified value with lazySet semantics.
     */
    @Override
    public final void setNext(WaitNode node, WaitNode value) {
        // lazySet is an ordered store without a full fence, so other threads may see it only after
        // a later volatile write or CAS.
        nextUpdater.lazySet(node, value);
    }

    /**
     * {@inheritDoc}
     * It sets the field on the passed instance to the specified value with lazySet semantics.
     */
    @Override
    public final void setThread(WaitNode node, Thread value) {
        threadUpdater.lazySet(node, value);
    }

    /**
     * Atomically replaces the expected state with {@link StateMarker#SENTINEL} while the field still holds it.
     */
    @Override
    public final boolean compareAndSetState(QueueState instance, StateMarker expect) {

        AtomicReferenceFieldUpdater updater = stateUpdater;
        // Retries only while the field still holds expect, compared by identity. It returns false
        // once another value is in place, so only one racing caller makes a given transition.
        while (! updater.compareAndSet(instance, expect, StateMarker.SENTINEL)) {
            if (updater.get(instance) != expect) return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * It atomically sets the field on the passed instance from the expected to the specified update value.
     */
    @Override
    public final boolean compareAndSetTail(QueueState instance, Object expect, Object update) {

        AtomicReferenceFieldUpdater updater = tailUpdater;
        // Same retry rule as compareAndSetState: true only if this call installed update.
        while (! updater.compareAndSet(instance, expect, update)) {
            if (updater.get(instance) != expect) return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * It atomically sets the field on the passed instance from the expected to the specified update value.
     */
    @Override
    public final boolean compareAndSetHead(QueueState instance, WaitNode expect, WaitNode update) {

        AtomicReferenceFieldUpdater updater = headUpdater;
        while (! updater.compareAndSet(instance, expect, update)) {

            if (updater.get(instance) != expect) return false;
        }

        return true;
    }
}
