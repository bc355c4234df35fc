package unnamed;

import java.lang.reflect.Method;

/**
 * Lets the native shim reach the platform's hidden networking members (API 28 and up): asks the
 * runtime to exempt all hidden APIs. Tried once; a runtime without VMRuntime is left as it is.
 */
public final class HookSetup {
    private static boolean done;

    private HookSetup() {
    }

    public static synchronized void prepare() {
        if (done) return;
        done = true;
        try {
            // The methods are looked up through Class's own reflection so the lookup itself is not
            // filtered by the hidden API list.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable ignored) {
        }
    }
}
