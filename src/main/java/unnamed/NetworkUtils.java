/*
 * Static helpers for coroutine scope and context plumbing, string and stream handling, stack-trace
 * trimming, and the network environment. configureProxy runs a fixed series of proxy and VPN
 * probes. Each probe is wrapped in a Result, so an exception counts as nothing found, and the
 * method logs one warning at the first hit. resetProxySettings clears the JVM-level proxy
 * configuration for the process. throwUninitialized relies on trimStackTrace so the thrown
 * exception starts at the caller rather than inside this class. The methods share no state.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.NetworkInterface;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.sydavex.cast.kotlin.Result;
import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.UninitializedPropertyAccessException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;
import okhttp3.internal.proxy.NullProxySelector;

public abstract class NetworkUtils {
    /**
     * A Job is added only when the context has none, so the returned scope always has a Job that
     * can cancel its children. A context that already has a Job is used unchanged.
     */
    public static final ContextScope newScope(CoroutineContext coroutineContext) {
        return new ContextScope(coroutineContext.get(Job.Key) == null ? coroutineContext.plus(JobKt.Job(null)) : coroutineContext);
    }

    /**
     * The transform, when given, takes priority and its result is appended as is. Without it, null
     * and CharSequence values are appended directly, and StringBuilder writes null as "null". A
     * Character is appended as a single char. Anything else goes through toString().
     */
    public static void appendValue(StringBuilder sb, Object obj, Function1 function1) throws IOException {
        CharSequence charSequence;
        if (function1 != null) {
            sb.append((CharSequence) function1.invoke(obj));
            return;
        }
        if (obj == null ? true : obj instanceof CharSequence) {
            charSequence = (CharSequence) obj;
        } else if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
            return;
        } else {
            charSequence = (CharSequence) obj.toString();
        }
        sb.append(charSequence);
    }

    /**
     * Null equals only null; otherwise the first argument's equals decides, so the comparison need
     * not be symmetric.
     */
    public static boolean equalsNullable(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    /**
     * With no primary throwable, an exception from close() propagates. With one, a close failure
     * is attached to it as suppressed, so the original error is not masked. A null closeable does
     * nothing.
     */
    public static final void closeSuppressed(Closeable closeable, Throwable th) throws IOException {
        if (closeable != null) {
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                ExceptionsKt.addSuppressed(th, th2);
            }
        }
    }

    /**
     * The block runs in a ScopeCoroutine that shares the caller's context, and starts undispatched
     * on the current thread. The return value is either the block's result or the
     * coroutine-suspended marker that tells the caller to wait for resumption.
     */
    public static final Object runScoped(Function2 function2, Continuation continuation) {
        ScopeCoroutine scopedCoroutine = new ScopeCoroutine(continuation.getContext(), continuation);
        Object runUninterceptedOrReturn = UndispatchedKt.startUndispatchedOrReturn(scopedCoroutine, scopedCoroutine, function2);
        DebugProbesKt.probeCoroutineSuspended(continuation);
        return runUninterceptedOrReturn;
    }

    /**
     * Reports an unsupported network environment when a proxy or a VPN is detected.
     */
    public static void configureProxy(Context context) {
        // Set only by the tunnel-interface scan at the end; every earlier check returns or skips
        // past it.
        boolean z = false;
        // First check: any non-blank JVM proxy-host property counts as a proxy and ends the method
        // at once.
        for (String str : new String[]{"http.proxyHost", "https.proxyHost", "socksProxyHost"}) {
            String property = System.getProperty(str);
            if (property != null && !StringUtils.isBlank(property)) {
                Logger2.warn("Network environment is not supported");
                return;
            }
        }
        Object string;
        try {
            // The global http_proxy setting is read through Result, so a failed read becomes null
            // and is treated as unset.
            string = Result.constructor_impl(Settings.Global.getString(context.getContentResolver(), "http_proxy"));
        } catch (Throwable th) {
            string = Failures.createFailure(th);
        }
        if (Result.isFailure_impl(string)) {
            string = null;
        }
        String d = (String) string;
        String str2 = d != null ? StringUtils.trim(d).toString() : null;
        // Every later probe runs only when the setting is absent, blank or exactly ":0". Any other
        // value skips them all and falls through to the single warning at the end of the method.
        if (str2 == null || StringUtils.isBlank(str2) || str2.equals(":0")) {
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager != null) {
                // The default-proxy query exists only from API 23, so older devices skip straight
                // to the per-network check.
                if (Build.VERSION.SDK_INT >= 23) {
                    Object bool;
                    try {
                        ProxyInfo defaultProxy = connectivityManager.getDefaultProxy();
                        boolean hasProxy;
                        if (defaultProxy != null) {
                            String host = defaultProxy.getHost();
                            hasProxy = host != null && !StringUtils.isBlank(host) && defaultProxy.getPort() > 0
                                    || !equalsNullable(defaultProxy.getPacFileUrl(), Uri.EMPTY);
                        } else {
                            hasProxy = false;
                        }
                        bool = Result.constructor_impl(hasProxy);
                    } catch (Throwable th2) {
                        bool = Failures.createFailure(th2);
                    }
                    Boolean bool2 = Boolean.FALSE;
                    // An exception while querying is treated as no proxy found, not as a
                    // detection.
                    if (Result.isFailure_impl(bool)) {
                        bool = bool2;
                    }
                    if (((Boolean) bool).booleanValue()) {
                        Logger2.warn("Network environment is not supported");
                        return;
                    }
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    Object bool;
                    try {
                        // Scans every network's link properties with the same host, port and PAC
                        // rule; the loop stops at the first network whose HTTP proxy matches.
                        Network[] networks = connectivityManager.getAllNetworks();
                        int length = networks.length;
                        boolean found = false;
                        int i = 0;
                        while (true) {
                            if (i < length) {
                                LinkProperties linkProperties = connectivityManager.getLinkProperties(networks[i]);
                                ProxyInfo httpProxy = linkProperties != null ? linkProperties.getHttpProxy() : null;
                                if (httpProxy != null) {
                                    String host = httpProxy.getHost();
                                    if (host != null && !StringUtils.isBlank(host) && httpProxy.getPort() > 0
                                            || !equalsNullable(httpProxy.getPacFileUrl(), Uri.EMPTY)) {
                                        found = true;
                                        break;
                                    }
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                        bool = Result.constructor_impl(found);
                    } catch (Throwable th3) {
                        bool = Failures.createFailure(th3);
                    }
                    Boolean bool3 = Boolean.FALSE;
                    if (Result.isFailure_impl(bool)) {
                        bool = bool3;
                    }
                    if (((Boolean) bool).booleanValue()) {
                        Logger2.warn("Network environment is not supported");
                        return;
                    }
                }
            }
            Object host;
            try {
                // Legacy proxy lookup through android.net.Proxy; a failure or blank host means
                // nothing found.
                host = Result.constructor_impl(Proxy.getHost(context));
            } catch (Throwable th4) {
                host = Failures.createFailure(th4);
            }
            if (Result.isFailure_impl(host)) {
                host = null;
            }
            CharSequence charSequence = (CharSequence) host;
            if (charSequence != null && !StringUtils.isBlank(charSequence)) {
                Logger2.warn("Network environment is not supported");
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                Object systemService2 = context.getSystemService("connectivity");
                ConnectivityManager connectivityManager2 = systemService2 instanceof ConnectivityManager ? (ConnectivityManager) systemService2 : null;
                if (connectivityManager2 != null) {
                    Object vpn;
                    try {
                        // VPN detection: a network whose capabilities are null is skipped. One VPN
                        // network anywhere is enough to warn.
                        Network[] networks = connectivityManager2.getAllNetworks();
                        int length2 = networks.length;
                        boolean found = false;
                        int i2 = 0;
                        while (true) {
                            if (i2 < length2) {
                                NetworkCapabilities networkCapabilities = connectivityManager2.getNetworkCapabilities(networks[i2]);
                                if (networkCapabilities != null ? NetworkCapsUtils.isVpn(networkCapabilities) : false) {
                                    found = true;
                                    break;
                                }
                                i2++;
                            } else {
                                break;
                            }
                        }
                        vpn = Result.constructor_impl(found);
                    } catch (Throwable th5) {
                        vpn = Failures.createFailure(th5);
                    }
                    Boolean bool4 = Boolean.FALSE;
                    if (Result.isFailure_impl(vpn)) {
                        vpn = bool4;
                    }
                    if (((Boolean) vpn).booleanValue()) {
                        Logger2.warn("Network environment is not supported");
                        return;
                    }
                }
            }
            Object bool;
            try {
                // Last probe: among interfaces that are up, any name starting with a tunnel prefix
                // counts. For example, an up interface named "tun0" matches "tun". A null
                // enumeration leaves z false.
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                if (networkInterfaces != null) {
                    ArrayList<NetworkInterface> list = Collections.list(networkInterfaces);
                    search:
                    for (NetworkInterface networkInterface : list) {
                        if (networkInterface.isUp()) {
                            // Name prefixes of tunnel interfaces
                            List prefixes = ListUtils.listOf(new String[]{"tun", "tap", "ppp", "ipsec", "wg"});
                            for (Object prefix : prefixes) {
                                if (StringUtils.startsWith(networkInterface.getName(), (String) prefix, true)) {
                                    z = true;
                                    break search;
                                }
                            }
                        }
                    }
                }
                bool = Result.constructor_impl(z);
            } catch (Throwable th6) {
                bool = Failures.createFailure(th6);
            }
            Boolean bool5 = Boolean.FALSE;
            if (Result.isFailure_impl(bool)) {
                bool = bool5;
            }
            // No tunnel interface found means no check matched, so the method returns without
            // logging.
            if (!((Boolean) bool).booleanValue()) {
                return;
            }
        }
        // Reached only when the http_proxy setting held a real value or the tunnel scan matched.
        Logger2.warn("Network environment is not supported");
    }

    /**
     * Disables any proxy for this process.
     */
    public static void resetProxySettings() {
        // Each step has its own try, so one failing call, such as a SecurityException, is logged
        // without stopping the rest. The Result values are discarded.
        try {
            // Replaces the process-wide ProxySelector, so java.net connections that consult it get
            // no proxy.
            ProxySelector.setDefault(NullProxySelector.INSTANCE);
            Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
            LogFormat.logError(th);
        }
        // Clears both the host and port properties for HTTP, HTTPS and SOCKS.
        for (String key : new String[]{"http.proxyHost", "https.proxyHost", "socksProxyHost", "http.proxyPort", "https.proxyPort", "socksProxyPort"}) {
            try {
                Result.constructor_impl(System.clearProperty(key));
            } catch (Throwable th2) {
                LogFormat.logError(th2);
            }
        }
        try {
            // A value of "*" in http.nonProxyHosts makes every host bypass an HTTP proxy.
            Result.constructor_impl(System.setProperty("http.nonProxyHosts", "*"));
        } catch (Throwable th3) {
            LogFormat.logError(th3);
        }
    }

    public static void launchCoroutine(CoroutineScope coroutineScope, Function2 suspendBlock) {
        // Starts the block with no extra context and default start, so it is dispatched rather
        // than run inline. The returned Job is discarded, so callers cannot cancel it through this
        // method.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, suspendBlock);
    }

    public static CoroutineContext addContext(CoroutineContext coroutineContext, CoroutineContext.Element contextElement) {
        // An empty context adds nothing, so the element alone is the result. Otherwise the
        // existing context is folded onto the element.
        if (coroutineContext == EmptyCoroutineContext.INSTANCE) {
            return contextElement;
        }
        return coroutineContext.fold(contextElement, new ContextFolder(1));
    }

    public static final String readText(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        // Reads in 8192-char chunks until read() returns -1; an empty reader yields "". The reader
        // is not closed here.
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            stringWriter.write(buffer, 0, read);
        }
        return stringWriter.toString();
    }

    public static void trimStackTrace(RuntimeException runtimeException, String str) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        int i = -1;
        // Keeps the last frame whose class name equals str, not the first.
        for (int i2 = 0; i2 < length; i2++) {
            if (str.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        // Drops that frame and every frame above it. Frames [X, U, U, Caller] with U matching give
        // index 2, so only [Caller] remains. With no match, i stays -1 and the trace is kept
        // whole.
        int i3 = i + 1;
        runtimeException.setStackTrace(Arrays.copyOfRange(stackTrace, i3, length));
    }

    public static void unsupportedReified() {
        // Always throws; no path returns.
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    public static void throwUninitialized(String str) {
        String str2 = StringConcat.concat("lateinit property ", str, " has not been initialized");
        UninitializedPropertyAccessException uninitializedPropertyAccessException = new UninitializedPropertyAccessException(str2);
        // Removes this class's frames so the trace starts at the code that read the uninitialized
        // property.
        trimStackTrace(uninitializedPropertyAccessException, NetworkUtils.class.getName());
        throw uninitializedPropertyAccessException;
    }
}
