package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.os.TraceCompat;
import androidx.emoji2.text.EmojiCompat;

import com.sydavex.cast.kotlin.Result;

/**
 * The kind selects the task. Kinds 2 and 4 repost themselves, and kind 1 and unknown kinds do
 * nothing.
 */
public final class DelayedInitTask implements Runnable {
    public final int kind;

    public DelayedInitTask(int kind) {
        this.kind = kind;
    }

    // Only the second argument selects the task
    public DelayedInitTask(int tag, int kind, Object source) {
        this.kind = kind;
    }

    private void initialize() {
    }

    private void release() {
    }

    @Override
    public final void run() {
        int i;
        switch (this.kind) {
            case 0: {
                // Sync xdpi into every DisplayMetrics held by the system Resources
                Field[] fields;
                Resources system = Resources.getSystem();
                float f = system.getDisplayMetrics().xdpi;
                system.getDisplayMetrics().xdpi = f;
                AppContext.get().getResources().getDisplayMetrics().xdpi = f;
                // The first run scans system Resources reflectively and caches every field holding
                // DisplayMetrics. Later runs only reuse that list.
                ArrayList arrayList = FontFileUtil.cachedFields;
                if (arrayList == null) {
                    FontFileUtil.cachedFields = new ArrayList();
                    Class cls = system.getClass();
                    // Walks from the runtime class up through each superclass. setAccessible lets
                    // private fields be read.
                    do {
                        fields = cls.getDeclaredFields();
                        if (fields == null || fields.length <= 0) {
                            return;
                        }
                        int length = fields.length;
                        for (int index = 0; index < length; index++) {
                            Field f3 = fields[index];
                            if (f3.getType().isAssignableFrom(DisplayMetrics.class)) {
                                f3.setAccessible(true);
                                Object displayMetricsObject;
                                try {
                                    displayMetricsObject = f3.get(system);
                                } catch (Exception e) {
                                    // A field that cannot be read counts as null and is not
                                    // cached.
                                    displayMetricsObject = null;
                                }
                                DisplayMetrics displayMetricsCast = (DisplayMetrics) displayMetricsObject;
                                if (displayMetricsCast != null) {
                                    FontFileUtil.cachedFields.add(f3);
                                    displayMetricsCast.xdpi = f;
                                }
                            }
                        }
                        cls = cls.getSuperclass();
                    } while (cls != null);
                    return;
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Field f2 = (Field) it.next();
                    // On the cached path, a read failure skips only that field.
                    try {
                        DisplayMetrics fieldMetrics = (DisplayMetrics) f2.get(system);
                        if (fieldMetrics != null) {
                            fieldMetrics.xdpi = f;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 1:
                return;
            case 2:
                // The health check runs every 60000 ms, which is 60 seconds.
                try {
                    CastManager.healthCheck();
                } catch (Throwable th) {
                    try {
                        if (3 >= LogConfig.level) {
                            StringUtils.isBlank("StreamLink");
                            Object message;
                            try {
                                message = Result.constructor_impl("healthCheck");
                            } catch (Throwable t) {
                                message = Result.constructor_impl(new Result.Failure(t));
                            }
                            Throwable exception = Result.exceptionOrNull_impl(message);
                            if (exception != null) {
                                message = "<log message failed: " + exception.getMessage() + '>';
                            }
                            String messageString = (String) message;
                        }
                        return;
                    } finally {
                        // Reposting in finally keeps the 60-second schedule even though the
                        // failure path returns early.
                        CastManager.mainHandler.postDelayed(this, 60000L);
                    }
                }
                CastManager.mainHandler.postDelayed(this, 60000L);
                return;
            case 3:
                try {
                    int value = Build.VERSION.SDK_INT;
                    // begin and end are paired through finally, so the trace section closes on
                    // every path.
                    TraceCompat.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // init runs only if an EmojiCompat instance already exists; otherwise nothing
                    // happens.
                    if (EmojiCompat.isConfigured()) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    if (i != 0) {
                        EmojiCompat.get().load();
                        return;
                    }
                    return;
                } finally {
                    int i2 = Build.VERSION.SDK_INT;
                    TraceCompat.endSection();
                }
            case 4:
                String pendingHost = PrivateCastController.pendingHost;
                // The task reposts every 30000 ms, which is 30 seconds, only while enabled with a
                // non-blank pending host. Once either condition fails, the loop stops.
                if (PrivateCastController.enabled && pendingHost != null && !StringUtils.isBlank(pendingHost)) {
                    PrivateCastController.INSTANCE.schedule(pendingHost, true);
                    Handler handler = PrivateCastController.handler;
                    handler.postDelayed(this, 30000L);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
