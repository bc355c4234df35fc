/*
 * Thread whose run invokes the given Function0; calling start runs that function on the new
 * thread.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class RunnableThread extends Thread {
    public final Function0 runnable;

    public RunnableThread(Function0 runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.invoke();
    }
}
