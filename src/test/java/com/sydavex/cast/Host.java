package com.sydavex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The device's part under Robolectric: the app comes from the manifest, the LAUNCHER activity starts, and the
 * activities and services the app asks Android to start are created; the main looper runs in real time.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    private int startId;

    public Host() {
        // Binding to one of the app's own services creates it and hands over its onBind binder, as Android does.
        try {
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                ComponentName component = new ComponentName(app.getPackageName(), info.name);
                Intent intent = new Intent().setComponent(component);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, new OwnServiceBinder(intent));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName());
        }
        return start(intent);
    }

    /** Launches the app as the user does and accepts the agreement where this start shows it; the home screen. */
    public HomeActivity home() {
        Activity launcher = launch();
        pump(300);
        Fragment agreement = ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("agreement");
        if (agreement != null) agreement.requireView().findViewById(R.id.tvAgree).performClick(); // the first start only
        pump(1500);
        return (HomeActivity) current();
    }

    /**
     * Runs the main looper for the given real time, starting what the app asks for on the way. The looper's clock
     * moves by the real time that passed, so the app's delays keep pace with its network calls on a loaded machine.
     */
    public void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis() - 20;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            startRequested();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Texts of every window on screen (activities and dialogs), top window last. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    public void writePng(File file) throws IOException {
        View base = current() == null ? null : current().getWindow().getDecorView();
        int width = base != null && base.getWidth() > 0 ? base.getWidth() : 1920;
        int height = base != null && base.getHeight() > 0 ? base.getHeight() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            int save = canvas.save();
            canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(load(component.getClassName()).asSubclass(Activity.class), intent).setup();
        activities.add(controller);
        return controller.get();
    }

    private void startRequested() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    continue;
                }
                component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            service(component.getClassName(), intent).onStartCommand(intent, 0, ++startId);
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            start(intent);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The running instance of a service, created on its first start or bind: Android keeps one per service. */
    private synchronized Service service(String name, Intent intent) {
        for (Service service : services) {
            if (service.getClass().getName().equals(name) && !shadowOf(service).isStoppedBySelf()) {
                return service;
            }
        }
        Service service = Robolectric.buildService(load(name).asSubclass(Service.class), intent).create().get();
        services.add(service);
        return service;
    }

    /** The binder of an own service, created on the first call through it. */
    private final class OwnServiceBinder extends Binder {
        private final Intent intent;
        private IBinder real;

        OwnServiceBinder(Intent intent) {
            this.intent = intent;
        }

        private synchronized IBinder real() {
            if (real == null) {
                real = service(intent.getComponent().getClassName(), intent).onBind(intent);
            }
            return real;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return real() == null ? null : real().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return real().transact(code, data, reply, flags);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
