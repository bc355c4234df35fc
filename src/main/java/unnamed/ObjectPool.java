/*
 * Keeps released objects in a deque so later requests can reuse them. acquire and release lock on
 * the deque itself, while recycle locks on the pool object.
 */
package unnamed;

import java.util.ArrayDeque;

public final class ObjectPool {
    public final ArrayDeque pool;

    public PooledObject acquire() {
        PooledObject poll;
        synchronized (this.pool) {
            poll = (PooledObject) this.pool.poll();
        }
        // An empty deque yields a fresh object, so acquire never returns null.
        return poll != null ? poll : new PooledObject();
    }

    public void release(PooledObject obj) {
        synchronized (this.pool) {
            // keep at most 10 pooled objects
            if (this.pool.size() < 10) {
                this.pool.offer(obj);
            }
        }
    }

    public synchronized void recycle(Recyclable recyclable) {
        // Both references are cleared before the object is queued, so a pooled instance holds
        // nothing it was given earlier.
        recyclable.first = null;
        recyclable.second = null;
        this.pool.offer(recyclable);
    }

    public ObjectPool(int kind) {
        switch (kind) {
            case 1:
                pool = new ArrayDeque<>();
                return;
            case 2:
                pool = new ArrayDeque<>();
                return;
            default:
                pool = new ArrayDeque<>(0);
                return;
        }
    }
}
