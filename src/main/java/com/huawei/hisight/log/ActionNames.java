package com.huawei.hisight.log;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Names of input actions for the UIBC log lines, and the context whose private "logs" directory
 * LogWriter writes into (set when the sink service starts).
 */
public final class ActionNames {
    private static Context context;

    private ActionNames() {
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String actionToString(int action) {
        return MotionEvent.actionToString(action);
    }
}
