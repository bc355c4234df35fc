/*
 * Android Application that sets up storage, process-aware startup and deferred heavy
 * initialization for the cast app. attachBaseContext installs MultiDex if needed, then the NlShim
 * hook, then MMKV above SDK 19. onCreate handles MMKV for older SDKs, then checks the process name
 * and runs business setup only in the main process. Heavy setup (config, analytics and the
 * HeavyInitRoutine coroutine) runs through startHeavyInit. It starts either from onCreate, when
 * CastConfig reports the agreement allowed, or later from openHome or DaemonService. The static
 * instance and the lazily built appScope are shared with other classes such as DaemonService.
 */
package com.sydavex.cast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.sydavex.cast.hook.NlShim;
import com.sydavex.cast.ui.home.HomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import com.sydavex.cast.kotlin.Result;

import kotlinx.coroutines.CoroutineScope;

import me.jessyan.autosize.AutoSizeUtil;

import unnamed.AndroidCompat;
import unnamed.AppForegroundTracker;
import unnamed.CastConfig;
import unnamed.CharsetHolder;
import unnamed.CompatInit;
import unnamed.ConfigLoader;
import unnamed.ErrorFormatter;
import unnamed.ExceptionHandlerGuard;
import unnamed.HeavyInitRoutine;
import unnamed.LazyValue;
import unnamed.LogConfig;
import unnamed.MultiDexInstaller;
import unnamed.NetworkUtils;
import unnamed.ScopeInitializer;
import unnamed.SettingsProvider;
import unnamed.StringUtils;
import unnamed.UnitValue;

public final class App extends Application {

   /**
    * Set by the constructor, so it refers to the most recently created App; other components read
    * it statically.
    */
   public static App instance;
   /**
    * Coroutine scope built on the first getValue by the ScopeInitializer passed in the static
    * block; HeavyInitRoutine and DaemonService launch work on it.
    */
   public static final LazyValue appScope;
   /**
    * Volatile so that the unsynchronized first check in startHeavyInit sees writes made inside the
    * lock or by the failure reset.
    */
   public volatile boolean heavyInitDone;

   @Override
   public final void attachBaseContext(Context context) {
      super.attachBaseContext(context);
      // Skipped entirely when MultiDexInstaller.installed is already true.
      if (!MultiDexInstaller.installed) {
         ApplicationInfo info = null;

         // A RuntimeException from getApplicationInfo leaves info null and silently skips
         // installation. Any other exception during install is rethrown as a RuntimeException
         // carrying its message, which aborts startup.
         try {
            try {
               info = this.getApplicationInfo();
            } catch (RuntimeException ignored) {
            }

            if (info != null) {
               MultiDexInstaller.install(this, new File(info.sourceDir), new File(info.dataDir));
            }
         } catch (Exception e) {
            throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
         }
      }

      NlShim.install(this);
      // MMKV starts here only above SDK 19; onCreate covers SDK 19 and below, so exactly one of
      // the two paths initializes it.
      if (Build.VERSION.SDK_INT > 19) {
         initKv();
      }

   }

   @Override
   public final void startActivity(Intent intent) {
      // Forces a NullPointerException for a null intent before the component is read.
      intent.getClass();
      ComponentName component = intent.getComponent();
      String clazz = component != null ? component.getClassName() : null;
      // An intent without a component gets an empty class name, which fails both prefix checks and
      // goes straight to super.startActivity.
      if (clazz == null) clazz = "";

      // On SDK 29 and above, some activity starts are handed to AndroidCompat.startRedirected
      // instead of the normal path. This happens when the target is in this package, its class
      // begins with one of the two prefixes and ends with "Activity", and AppForegroundTracker
      // knows no foreground activity. For example, "com.fenvinia.PlayerActivity" with nothing in
      // the foreground is redirected. "com.fenvinia.PlayerService", or any start while an activity
      // is visible, uses super.startActivity.
      if (Build.VERSION.SDK_INT >= 29 && NetworkUtils.equalsNullable(component != null ? component.getPackageName() : null,
              this.getPackageName()) && (StringUtils.startsWith(clazz, "com.fenvinia.", false)
              || StringUtils.startsWith(clazz, "com.melnotor.mediarender.", false))
              && clazz.endsWith("Activity")) {
         AppForegroundTracker tracker = AppForegroundTracker.INSTANCE;
         if (AppForegroundTracker.getForegroundActivity() == null) {
            AndroidCompat.startRedirected(this, intent);
            return;
         }
      }
      super.startActivity(intent);
   }

   /**
    * Initializes MMKV with its logging off. A failure is caught and only formats a "kv init"
    * message when LogConfig.level is 3 or lower, so startup continues without key-value storage.
    */
   public final void initKv() {
      try {
         MMKV.initialize(this, MMKVLogLevel.LevelNone);
      } catch (Throwable e) {
         if (3 >= LogConfig.level) {
            Object result;
            try {
               result = Result.constructor_impl("kv init");
            } catch (Throwable logError) {
               result = ErrorFormatter.createFailure(logError);
            }
            Throwable failure = Result.exceptionOrNull_impl(result);
            String message = (String) (failure != null
                    ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                    : result);
         }
      }

      // Runs whether MMKV succeeded or not. With the level at 2, every later "2 >= level" and "3
      // >= level" gate passes, because initKv runs before those checks in both startup paths.
      LogConfig.level = 2;

      Object done;
      try {
         done = Result.constructor_impl(UnitValue.INSTANCE);
      } catch (Throwable e) {
         done = ErrorFormatter.createFailure(e);
      }
      Result.exceptionOrNull_impl(done);
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      // Proxy settings are reset first in onCreate, before even the SDK 19 MMKV path.
      NetworkUtils.resetProxySettings();
      int sdk = Build.VERSION.SDK_INT;
      if (sdk <= 19) {
         this.initKv();
      }

      CharSequence processName = this.currentProcessName();
      String empty = "";
      // A null or empty process name is treated as the main process; only a name that differs from
      // the package name, such as "com.sydavex.cast:remote", skips business setup.
      if (processName != null && processName.length() != 0 && !processName.equals(this.getPackageName())) {
         // secondary processes skip business initialization
         if (2 >= LogConfig.level) {
            StringUtils.setLogTag("XILE-CAST");
            // The log text is built inside a Result, so an exception while formatting becomes a
            // "<log message failed: ...>" string instead of escaping onCreate; the same pattern
            // recurs below.
            Object result;
            try {
               String text = ("skip biz init in process=" + this.currentProcessName()).toString();
               result = Result.constructor_impl(text != null ? text : empty);
            } catch (Throwable e) {
               result = ErrorFormatter.createFailure(e);
            }
            Throwable failure = Result.exceptionOrNull_impl(result);
            String message = (String) (failure != null
                    ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                    : result);
         }
      } else {
         // Registering the tracker here is what lets startActivity tell whether an activity is in
         // the foreground.
         AppForegroundTracker.INSTANCE.register(this);
         (new ExceptionHandlerGuard()).install();
         // On SDK 19 and below, AutoSize and CompatInit are skipped here and heavy init is not
         // started from onCreate at all; CompatInit then runs inside startHeavyInit.
         if (sdk > 19) {
            try {
               // An AutoSize failure is logged and ignored so the rest of setup still runs.
               AutoSizeUtil.INSTANCE.init(this);
            } catch (Throwable e) {
               if (3 >= LogConfig.level) {
                  StringUtils.setLogTag("XILE-CAST");
                  Object result;
                  try {
                     String text = ("AutoSizeUtil init skipped: " + e.getMessage()).toString();
                     result = Result.constructor_impl(text != null ? text : empty);
                  } catch (Throwable logError) {
                     result = ErrorFormatter.createFailure(logError);
                  }
                  Throwable failure = Result.exceptionOrNull_impl(result);
                  String message = (String) (failure != null
                          ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                          : result);
               }

            }

            CompatInit compatInit = CompatInit.INSTANCE;
            CompatInit.init(this);
            CastConfig castConfig = CastConfig.INSTANCE;
            // Without agreement, only a notice is logged and heavy init waits for a later
            // startHeavyInit call.
            if (!CastConfig.isAgreementAllowed()) {
               if (2 >= LogConfig.level) {
                  StringUtils.setLogTag("XILE-CAST");
                  Object result;
                  try {
                     result = Result.constructor_impl("首次启动未同意协议，延后初始化核心业务");
                  } catch (Throwable e) {
                     result = ErrorFormatter.createFailure(e);
                  }
                  Throwable failure = Result.exceptionOrNull_impl(result);
                  String message = (String) (failure != null
                          ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                          : result);
               }
            } else {
               this.startHeavyInit();
            }
         }

      }
   }

   /**
    * Returns this process's name, or null when it cannot be determined. SDK 28 and above ask the
    * platform directly. Older versions read /proc/self/cmdline and, if that throws, search the
    * ActivityManager's running processes for the current pid.
    */
   public final String currentProcessName() {
      if (Build.VERSION.SDK_INT >= 28) {
         return Application.getProcessName();
      }

      try {
         File cmdline = new File("/proc/self/cmdline");
         Charset charset = CharsetHolder.DEFAULT;
         BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline), charset), 8192);
         String text;
         try {
            // On a read failure the reader is closed with the error suppressed and the exception
            // rethrown, which lands in the outer catch and the ActivityManager fallback.
            text = NetworkUtils.readText(reader);
         } catch (Throwable e) {
            NetworkUtils.closeSuppressed(reader, e);
            throw e;
         }
         reader.close();

         // cmdline is NUL-terminated
         String name = StringUtils.trim(StringUtils.substringBefore(text, '\0')).toString();
         // An empty name returns null at once, without trying the ActivityManager fallback.
         if (name.length() == 0) {
            return null;
         }
         return name;
      } catch (Throwable ignored) {
      }

      // fall back to the activity manager's process list
      try {
         int myPid = android.os.Process.myPid();
         Object systemService = getSystemService("activity");
         ActivityManager manager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
         if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
               for (ActivityManager.RunningAppProcessInfo info : processes) {
                  if (info.pid == myPid) {
                     return info.processName;
                  }
               }
               // A process list with no entry for this pid yields null; a missing service or a
               // null list falls through to the final null.
               return null;
            }
         }
      } catch (Throwable ignored) {
      }
      return null;
   }

   /**
    * Runs heavy initialization at most once successfully, from any thread. The flag is set inside
    * the lock before the work starts, so a second caller returns immediately even while the first
    * is still running. A failure clears the flag so a later call can retry.
    */
   public final void startHeavyInit() {
      if (!this.heavyInitDone) {
         synchronized (this) {
            if (this.heavyInitDone) {
               return;
            }

            this.heavyInitDone = true;
         }

         try {
            int sdk = Build.VERSION.SDK_INT;
            // CompatInit runs here only for SDK 19 and below, since onCreate initializes it above
            // SDK 19.
            if (sdk <= 19) {
               CompatInit compatInit = CompatInit.INSTANCE;
               CompatInit.init(this);
            }

            ConfigLoader.apply(SettingsProvider.get());
            // Below SDK 37, the analytics SDK is pre-initialized with logging off and automatic
            // page collection, then HeavyInitRoutine is launched on appScope. At SDK 37 and above,
            // only the settings are applied.
            if (sdk < 37) {
               UMConfigure.setLogEnabled(false);
               MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
               UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "xiles");
               NetworkUtils.launchCoroutine((CoroutineScope) appScope.getValue(), new HeavyInitRoutine(this, null));
            }

         } catch (Throwable e) {
            if (3 >= LogConfig.level) {
               StringUtils.setLogTag("XILE-CAST");

               Object result;
               try {
                  String text = ("heavy init: " + e.getMessage()).toString();
                  result = Result.constructor_impl(text == null ? "" : text);
               } catch (Throwable logError) {
                  result = ErrorFormatter.createFailure(logError);
               }

               Throwable failure = Result.exceptionOrNull_impl(result);
               String message = (String) (failure != null
                       ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                       : result);
            }

            // allow a later retry
            this.heavyInitDone = false;
         }

      }
   }

   /**
    * Resets CastConfig settings and triggers heavy init before showing HomeActivity.
    */
   public final void openHome(Context context) {
      CastConfig castConfig = CastConfig.INSTANCE;
      CastConfig.resetSettings();
      this.startHeavyInit();
      Intent intent = new Intent(context, HomeActivity.class);
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
      // otherwise the platform throws.
      if (!(context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      context.startActivity(intent);
   }

   public App() {
      instance = this;
   }

   static {
      ScopeInitializer initializer = new ScopeInitializer();
      appScope = new LazyValue(initializer);
   }
}
