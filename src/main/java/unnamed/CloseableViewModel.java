/*
 * ViewModel that owns an ArrayBuffer of closeables and, when cleared, accepts only the empty case:
 * an empty buffer is reset to size zero, while a non-empty one is handed to
 * Preconditions.throwUnexpected.
 */
package unnamed;

public class CloseableViewModel extends ViewModel {

    public static final SentinelValue SENTINEL = new SentinelValue(1);

    public final ArrayBuffer closeables;

    public CloseableViewModel() {
        this.closeables = new ArrayBuffer();
    }

    // 只有缓冲区为空时才正常清空，存在元素时交给 Preconditions 处理
    @Override public final void onCleared() {
        final ArrayBuffer buffer = this.closeables;
        final int size = buffer.size;
        final Object[] values = buffer.values;
        if (size <= 0) {
            for (int i = 0; i < size; i++) {
                values[i] = null;
            }
            buffer.size = 0;
            return;
        }
        values[0].getClass();
        Preconditions.throwUnexpected();
    }
}
