/*
 * Foreground service that keeps the cast receiver running. Every onStartCommand posts an ongoing
 * notification, but only the first call on an instance runs setup. That setup triggers App heavy
 * init, starts the cast server and CastPlusService under the shared CastHelper.initialized flag,
 * restores a pairing saved earlier in the same boot, and launches ServerStartMonitor. onDestroy
 * undoes the CastHelper setup, but only for an instance that ran that first start. The started
 * field is per instance, while the CastHelper flags are static and shared.
 */
package com.sydavex.cast.content;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.sydavex.cast.App;
import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.cast.PairPhase;
import com.sydavex.cast.hook.NlShim;
import com.sydavex.cast.sdk.XileCastService;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;

import com.sydavex.cast.kotlin.Result;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import kotlinx.coroutines.CoroutineScope;

import unnamed.AndroidCompat;
import unnamed.AppContext;
import unnamed.CastHelper;
import unnamed.CastServer;
import unnamed.CoroutineBuilders;
import unnamed.ServerStartMonitor;
import unnamed.ErrorFormatter;
import unnamed.LogConfig;
import unnamed.NotificationUtils;
import unnamed.PrivateCastController;
import unnamed.ServerConfig;
import unnamed.StartupTask;
import unnamed.StringUtils;

public final class DaemonService extends Service {
   public static final int defaultFlag;
   /**
    * Set by the first onStartCommand; it guards both the one-time setup and the teardown in
    * onDestroy.
    */
   public boolean started;

   static {
      defaultFlag = 0;
   }

   @Override
   public final IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public final void onDestroy() {
      if (this.started) {
         // Only when the cast server had been marked initialized are both CastHelper flags
         // cleared, the pending start monitor cancelled and the two cast services stopped.
         if (CastHelper.initialized) {
            CastHelper.initialized = false;
            CastHelper.serverStarted = false;
            CastHelper.handler.removeCallbacks(CastHelper.startMonitor);
            App app = App.instance;
            Context context = AppContext.get();
            context.stopService(new Intent(context, XileCastService.class));
            context.stopService(new Intent(context, CastPlusService.class));
         }
         // StartupTask is launched on teardown even if the cast server never initialized.
         CoroutineBuilders.launch((CoroutineScope) App.appScope.getValue(), null, null, new StartupTask(null, 4), 3);
      }

      super.onDestroy();
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      // With notifications disabled, the service stops itself and returns START_NOT_STICKY (2), so
      // the system does not recreate it.
      if (!NotificationUtils.areNotificationsEnabled(this)) {
         this.stopSelf(startId);
         return 2;
      }

      // Low-importance "cast_receiver" channel; tapping the notification opens HomeActivity on top
      // of an existing instance if there is one.
      NotificationCompat.Builder builder = AndroidCompat.createChannelBuilder(this, "cast_receiver", R.string.cast_receiver_title, NotificationManager.IMPORTANCE_LOW);
      builder.setContentTitle(this.getString(R.string.cast_receiver_title));
      // The request code reuses the notification id 4101.
      PendingIntent contentIntent = PendingIntent.getActivity(this, 4101,
              (new Intent(this, HomeActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      contentIntent.getClass();
      builder.setContentIntent(contentIntent);
      builder.setOngoing(true);
      Notification notification = builder.build();
      notification.getClass();
      // Called on every start command, so each call reposts the same foreground notification with
      // id 4101.
      this.startForeground(4101, notification);

      if (!this.started) {
         this.started = true;
         App app = App.instance;
         AppContext.get().startHeavyInit();
         Handler castHandler = CastHelper.handler;
         Context applicationContext = getApplicationContext();
         applicationContext.getClass();
         // Below SDK 37 cast setup always proceeds; from 37 it needs the local network permission
         // granted (0 is PERMISSION_GRANTED). Without it the server is skipped, but pairing
         // restore and the monitor still run.
         if (Build.VERSION.SDK_INT < 37
                 || ContextCompat.checkSelfPermission(applicationContext, "android.permission.ACCESS_LOCAL_NETWORK") == 0) {
            if (CastHelper.initialized) {
               if (2 >= LogConfig.level) {
                  StringUtils.setLogTag("XileCast");
                  Object result;
                  try {
                     result = Result.constructor_impl("CastUtil already initialized, skip");
                  } catch (Throwable e) {
                     result = ErrorFormatter.createFailure(e);
                  }
                  Throwable failure = Result.exceptionOrNull_impl(result);
                  String message = (String) (failure != null
                          ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                          : result);
               }
            } else {
               // Marked before the attempt so that concurrent or later starts skip it; the catch
               // below resets it on failure.
               CastHelper.initialized = true;
               try {
                  NlShim.prepareAirplay();
                  CastServer server = CastServer.INSTANCE;
                  server.init(applicationContext, ServerConfig.create());
                  CastHelper.prepare();
                  server.listener = CastHelper.castListener;
                  // Bound to loopback at first; a restored pairing rebinds to its stored host
                  // further down.
                  CastHelper.bindHost("127.0.0.1");
                  Handler handler = CastHelper.handler;
                  Runnable monitor = CastHelper.startMonitor;
                  // Removing before posting keeps only one pending start monitor, which fires 60
                  // 000 ms later.
                  handler.removeCallbacks(monitor);
                  handler.postDelayed(monitor, 60000L);
               } catch (Throwable e) {
                  if (3 >= LogConfig.level) {
                     StringUtils.setLogTag("XileCast");
                     Object result;
                     try {
                        result = Result.constructor_impl("init1");
                     } catch (Throwable logError) {
                        result = ErrorFormatter.createFailure(logError);
                     }
                     Throwable failure = Result.exceptionOrNull_impl(result);
                     String message = (String) (failure != null
                             ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                             : result);
                  }
                  CastHelper.initialized = false;
               }
               // CastPlusService is started and CastHelper refreshed even when the server setup
               // above failed.
               try {
                  applicationContext.startService(new Intent(applicationContext, CastPlusService.class));
                  CastHelper.refresh(false);
               } catch (Throwable e) {
                  if (3 >= LogConfig.level) {
                     StringUtils.setLogTag("XileCast");
                     Object result;
                     try {
                        result = Result.constructor_impl("init huawei cast");
                     } catch (Throwable logError) {
                        result = ErrorFormatter.createFailure(logError);
                     }
                     Throwable failure = Result.exceptionOrNull_impl(result);
                     String message = (String) (failure != null
                             ? ErrorFormatter.formatFailure(failure, new StringBuilder("<log message failed: "), '>')
                             : result);
                  }
               }
            }
         }

         // restore a pairing that was authorized during the current boot
         PrivateCastController controller = PrivateCastController.INSTANCE;
         App currentApp = App.instance;
         SharedPreferences prefs = AppContext.get().getSharedPreferences("private_cast_runtime_auth", 0);
         String storedHost = prefs.getString("host", null);
         String host = storedHost != null ? StringUtils.trim(storedHost).toString() : null;
         String empty = "";
         // A missing host becomes an empty string, which is then checked with isValidHost.
         if (host == null) {
            host = "";
         }
         long boot = prefs.getLong("boot", 0L);
         boolean wasCasting = prefs.getBoolean("casting", false);
         // currentTimeMillis minus elapsedRealtime estimates when the device booted, and the
         // stored value must be within 30 000 ms of it. Example: a clock of 1 000 000 000 ms and
         // 400 000 ms since boot give 999 600 000. A stored boot of 999 590 000 differs by 10 000,
         // so the pairing is restored; after a reboot the estimate moves and the check fails.
         if (PrivateCastController.isValidHost(host) && boot != 0L
                 && Math.abs(System.currentTimeMillis() - SystemClock.elapsedRealtime() - boot) < 30000L) {
            // Restores the authorized state, binds the stored host, cancels the expiry task and
            // applies the host; wasCasting is only logged.
            PrivateCastController.authorizedHost = host;
            PrivateCastController.awaitingScan = false;
            PrivateCastController.phase.update(PairPhase.AUTHORIZED);
            CastHelper.bindHost(host);
            PrivateCastController.handler.removeCallbacks(PrivateCastController.expireTask);
            PrivateCastController.applyHost(host, false);
            if (2 >= LogConfig.level) {
               StringUtils.setLogTag("PrivateCastAuth");
               Object result;
               try {
                  String text = ("restored auth host=" + host + " wasCasting=" + wasCasting).toString();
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
            // An invalid host, a zero boot time or a different boot clears the whole preferences
            // file.
            AppContext.get().getSharedPreferences("private_cast_runtime_auth", 0).edit().clear().apply();
         }
         // Launched on every first start, whether or not server setup succeeded.
         CoroutineBuilders.launch((CoroutineScope) App.appScope.getValue(), null, null, new ServerStartMonitor(null, 0), 3);
      }

      // START_STICKY (1), so the system restarts the service if it is killed.
      return 1;
   }
}
