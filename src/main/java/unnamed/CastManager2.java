/*
 * Holds process-wide cast state in one eagerly built INSTANCE: engine switches, a task executor,
 * an object pool, a registry and a fixed player-name table. init must run first. It keeps the
 * Application, binds PlayerPrefs to the private "cast_setting" preferences, stores the device
 * name, and fills the two ComponentHolder slots with a component and a handler each.
 * applyEnabledHost depends on that step. It saves a host string and pushes it to two native
 * renderer proxies, and the result depends on which renderers EngineStates marks as on.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melnotor.mediarender.jni.PlatinumJniProxy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CastManager2 {
    public final TaskExecutor executor;
    public final ObjectPool objectPool;
    public final EngineStates engineStates;
    public final ButlerController registry;
    public Application application;
    /**
     * Built during class initialisation, so application stays null until init is called on this
     * instance.
     */
    public static final CastManager2 INSTANCE = new CastManager2();
    public final Map playerNames;

    public ObjectPool cache;

    public final void init(Context context, String deviceName) {
        // Always keeps the application context rather than the caller's context, so holding it
        // here cannot pin a shorter-lived component such as an Activity.
        Application app = (Application) context.getApplicationContext();
        this.application = app;
        SharedPreferences preferences = app.getSharedPreferences("cast_setting", Context.MODE_PRIVATE);
        PlayerPrefs prefs = PlayerPrefs.instance;
        prefs.preferences = preferences;
        prefs.setName(deviceName);

        ComponentHolder holderE = ComponentHolder.first;
        holderE.application = this.application;
        holderE.component = new ComponentA();
        // The first holder gets the object pool as its handler and the second gets the executor;
        // the two are not interchangeable.
        holderE.handler = this.objectPool;

        ComponentHolder holderI = ComponentHolder.second;
        holderI.application = this.application;
        holderI.component = new ComponentB();
        holderI.handler = this.executor;
    }


    /**
     * A null or empty host returns false before anything is written; without a prior init it
     * reports an error and returns false.
     */
    public final boolean applyEnabledHost(String str) {
        boolean z;
        boolean z2;
        if (this.application != null) {
            boolean z3 = false;
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            try {
                PlayerPrefs playerPrefs = PlayerPrefs.instance;
                // Writes only when the value differs from the stored one, and commit saves it
                // synchronously; any failure here is swallowed so both native calls still run.
                if (!TextUtils.isEmpty(str) && !str.equals(playerPrefs.preferences.getString("enableHost", null))) {
                    playerPrefs.preferences.edit().putString("enableHost", str).commit();
                }
            } catch (Throwable unused) {
            }
            // Each proxy call has its own try, so a Throwable from one, such as a missing native
            // library, still lets the other receive the host.
            try {
                com.melnotor.mediarender.jni.PlatinumJniProxy.setEnabledHost(str);
                z = true;
            } catch (Throwable unused2) {
                z = false;
            }
            try {
                com.fenvinia.jni.PlatinumJniProxy.setEnabledHost(str);
                z2 = true;
            } catch (Throwable unused3) {
                z2 = false;
            }
            // Succeeds if a renderer that is switched on accepted the host
            EngineStates states = this.engineStates;
            // For example, media render on with its call throwing and fenvinia off gives false.
            if (states.mediaRenderEnabled == 1 && z) {
                z3 = true;
            }
            if (states.fenviniaEnabled == 1 && z2) {
                z3 = true;
            }
            return z3;
        }
        ErrorReporter.report("You should init before stop retry");
        return false;
    }

    public CastManager2() {
        this.engineStates = new EngineStates();
        this.registry = new ButlerController();
        this.objectPool = new ObjectPool(13);
        this.executor = new TaskExecutor(6);
        // LinkedHashMap keeps keys 0, 1, 2 in insertion order, and the unmodifiable wrapper makes
        // put or remove on playerNames throw.
        LinkedHashMap m = new LinkedHashMap(3);
        m.put(0, "\u81ea\u52a8\u9009\u62e9");
        m.put(1, "\u7cfb\u7edf\u64ad\u653e\u5668");
        m.put(2, "\u793a\u4f8b\u64ad\u653e\u5668");
        this.playerNames = Collections.unmodifiableMap(m);
    }

    /** The scheduled release of the screen hold (registry's locks) taken for a cast, if any. */
    public java.util.concurrent.Future<?> pendingRelease;
}
