package unnamed;

import android.content.Context;
import android.widget.Toast;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public final class UiRunner {
    /**
     * Collects flow in the caller's coroutine, handing each value to the suspending action. Called
     * in suspend form: returns COROUTINE_SUSPENDED while the collection waits.
     */
    public static Object collectFlow(Flow flow, Function2 action, Continuation continuation) {
        return flow.collect((value, c) -> action.invoke(value, c), continuation);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
