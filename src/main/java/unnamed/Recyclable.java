package unnamed;

/**
 * A pair that ObjectPool.recycle clears before pooling it.
 */
public class Recyclable {
    public Object first;
    public Object second;
}
