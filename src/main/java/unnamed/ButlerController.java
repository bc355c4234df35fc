/*
 * Multipurpose holder whose three untyped fields, view, state and service, mean different things
 * depending on which constructor filled them. They can be a render view and a SurfaceTexture for
 * binding a media player, an activity, a permission requester and a status holder for the
 * permission flow, a ViewModel store, a factory and creation extras for ViewModel lookup, or a
 * context, a location manager and a location cache. Each method casts the fields to the types it
 * expects, so it only works on an instance whose fields hold those types; anything else fails with
 * ClassCastException. acquireWakeLock overwrites state and service with the lock objects it
 * creates.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.fragment.app.Fragment;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.sydavex.cast.sdk.XileCastService;
import com.sydavex.cast.ui.dialog.PermWarmDialog;
import com.sydavex.cast.ui.home.HomeActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;

public final class ButlerController implements PlayerDisplayHolder, PermissionCallback, SurfaceHolderProvider {
    /**
     * Depending on the constructor this holds a TextureRenderView, a HomeActivity, a
     * ViewModelStore, a Context or a ControllerBinding; methods cast it without checking.
     */
    public Object view;
    public Object state;
    public Object service;

    /**
     * Keeps the cast service in service and wraps this controller in two separate
     * ControllerBinding objects for view and state.
     */
    public ButlerController(XileCastService castService) {
        this.service = castService;
        this.view = new ControllerBinding(this);
        this.state = new ControllerBinding(this);
    }

    /**
     * showPermDialog expects view to be a HomeActivity, state a LocationPermissionRequester and
     * service a StatusHolder.
     */
    public ButlerController(Object view, Object state, Object service) {
        this.view = view;
        this.state = state;
        this.service = service;
    }

    /**
     * getOrCreate reads the ViewModel map from view, creates new instances through state and uses
     * service as the base extras.
     */
    public ButlerController(ViewModelStore store, ViewModelFactory factory, CreationExtras extras) {
        this.view = store;
        this.state = factory;
        this.service = extras;
    }

    public ButlerController(ViewModelStore store, ViewModelFactory factory) {
        // Without extras, the store and factory are paired with CreationExtras.Empty.INSTANCE.
        this(store, factory, CreationExtras.Empty.INSTANCE);
    }

    /**
     * A fresh LocationCache goes into service, while the context and the location manager fill
     * view and state.
     */
    public ButlerController(Context context, LocationManager locationManager) {
        this.service = new LocationCache();
        this.view = context;
        this.state = locationManager;
    }

    // 将播放器绑定到视图：播放器已持有 SurfaceTexture 时直接复用，否则交给它当前的 SurfaceTexture
    @Override
    public void bindToMediaPlayer(IMediaPlayer player) {
        // view must be a TextureRenderView and state a SurfaceTexture, and state may be null.
        final SurfaceTexture localSurfaceTexture = (SurfaceTexture) this.state;
        final TextureRenderView localVideoTextureView = (TextureRenderView) this.view;
        
        // A null player is ignored and the view is left untouched.
        if (player == null) return;
        if (player instanceof ISurfaceTextureHolder) {
            ISurfaceTextureHolder holder = (ISurfaceTextureHolder) player;
            // Cleared before either branch, so the view's surface callback treats the texture as
            // not its own.
            localVideoTextureView.surfaceCallback.ownSurfaceTexture = false; 
            final SurfaceTexture holderSurfaceTexture = holder.getSurfaceTexture();
            // If the player already holds a texture, the view adopts it; otherwise the player
            // receives the view's current texture and the callback as its host.
            if (holderSurfaceTexture != null) {
                localVideoTextureView.setSurfaceTexture(holderSurfaceTexture);
            } else {
                holder.setSurfaceTexture(localSurfaceTexture);
                holder.setSurfaceTextureHost(localVideoTextureView.surfaceCallback);
            }
            return;
        }
        
        // Players without texture support get a new Surface wrapping the texture, or null when the
        // view has none.
        player.setSurface(localSurfaceTexture == null ? null : new Surface(localSurfaceTexture));
    }

    // 已授权时重新扫描并启动服务，否则弹出权限提示框
    @Override
    public void onGranted(boolean hasPermission) {
        // True restarts the cast scan and starts the status holder in the background; false falls
        // back to the same dialog that onDenied shows.
        if (hasPermission) {
            CastHelper.restartScan();
            ((StatusHolder) this.service).startInBackground();
        } else {
            this.showPermDialog();
        }
    }
    
    /**
     * The retry flag is ignored, and every denial shows the permission dialog or reuses the one
     * already present.
     */
    @Override
    public void onDenied(boolean retry) {
        this.showPermDialog();
    }

    // 复用已显示的权限提示框，没有则新建并显示；出错时直接启动服务
    public void showPermDialog() {
        // Any exception while finding or showing the dialog lands in the catch, which starts the
        // status holder in the background so the flow continues without the prompt.
        try {
            // A finishing or destroyed activity gets no dialog.
            if (!((HomeActivity) this.view).isFinishing() && !((HomeActivity) this.view).isDestroyed()) {
                // The lookup uses the same "permDialog" tag passed to show below, so repeated
                // calls reuse a dialog already registered under that tag instead of adding
                // another.
                final Fragment fragment = ((HomeActivity) this.view).getSupportFragmentManager().findFragmentByTag("permDialog");
                PermWarmDialog dialog;
                if (fragment instanceof PermWarmDialog) {
                    dialog = (PermWarmDialog) fragment;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    // An existing dialog only has its requester replaced with the current one.
                    dialog.requester = (LocationPermissionRequester) this.state;
                } else {
                    final PermWarmDialog newDialog = new PermWarmDialog();
                    newDialog.requester = (LocationPermissionRequester) this.state;
                    newDialog.show(((HomeActivity) this.view).getSupportFragmentManager(), "permDialog");
                }
            } else {
                if (4 >= LogConfig.level) {
                    // 只构造日志消息，不输出
                    String message;
                    try {
                        message = "WorkProcessor Perm: Illegal Activity(activity.isFinishing || activity.isDestroyed),how do next?";
                    } catch (final Throwable e) {
                        message = "<log message failed: " + e.getMessage() + ">";
                    }
                }
            }
        } catch (final Throwable t) {
            ((StatusHolder) this.service).startInBackground();
        }
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // No SurfaceHolder is supplied; callers always get null.
        return null;
    }

    public static ButlerController instance;

    /**
     * Leaves all three fields null; acquireWakeLock fills state and service by itself.
     */
    public ButlerController() {
    }

    // API 28 及以下解除锁屏，并获取点亮屏幕的唤醒锁
    public void acquireWakeLock(final Context context) {
        // Newer releases skip the keyguard step and only take the wake lock.
        if (Build.VERSION.SDK_INT <= 28) {
            final KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) context.getSystemService("keyguard")).newKeyguardLock("ButlerKeyguardLock");
            this.service = keyguardLock;
            keyguardLock.disableKeyguard();
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, FULL_WAKE_LOCK keeps the screen
        // and keyboard bright, and ON_AFTER_RELEASE keeps the screen on a little longer after
        // release.
        final PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK |
            PowerManager.ON_AFTER_RELEASE, "TestButlerApp:WakeLock");
        // Kept in state; acquire() without a timeout holds the lock until release is called on it.
        this.state = wakeLock;
        wakeLock.acquire();
    }

    // 以类的规范名生成默认键；局部类和匿名类没有规范名
    public ViewModel getViewModel(final Class tClass) {
        // For example, a class com.a.Foo gets the key
        // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.a.Foo". A null canonical name is
        // reported through Preconditions.failArgument and the method returns null.
        final String canonicalName = tClass.getCanonicalName();
        if (canonicalName != null) {
            return getOrCreate("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), tClass);
        }
        Preconditions.failArgument("Local and anonymous classes can not be ViewModels");
        return null;
    }

    // 已有同类型实例时直接返回，否则由工厂创建并存入，替换掉的旧实例会被清理
    public ViewModel getOrCreate(final String s, final Class tClass) {
        final ViewModelStore localViewModel = (ViewModelStore) this.view;
        final ViewModel existing = (ViewModel) localViewModel.viewModels.get(s);
        // A missing value, or a value of a different class under the same key, counts as a miss
        // and gets replaced; a hit is returned as is.
        if (!tClass.isInstance(existing)) {
            final MutableCreationExtras penetratingCtx =
                new MutableCreationExtras((CreationExtras) this.service);
            // Copies the base extras and adds the key, so the factory can tell which slot it is
            // creating for.
            penetratingCtx.set(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY, s);
            ViewModel created;
            try {
                created = ((ViewModelFactory) this.state).createWithExtras(tClass, penetratingCtx);
            } catch (final AbstractMethodError e) {
                // 工厂未实现带附加参数的创建方法时，改用无参版本
                created = ((ViewModelFactory) this.state).create(tClass);
            }
            // put returns whatever was stored under the key, such as a ViewModel of another class,
            // and that evicted instance gets its onCleared call.
            final ViewModel previous = (ViewModel) localViewModel.viewModels.put(s, created);
            if (previous != null) {
                previous.onCleared();
            }
            return created;
        }
        // On a hit, when the factory provides saved state and a lifecycle, the existing ViewModel
        // is attached to that registry and lifecycle before it is returned.
        if (this.state instanceof SavedStateProvider) {
            final SavedStateProvider provider = (SavedStateProvider) this.state;
            if (provider.lifecycle != null) {
                final SavedStateRegistry e = provider.savedStateMap;
                // Throws NullPointerException when the registry is null.
                e.getClass();
                DebugLog2.attach(existing, e, provider.lifecycle);
            }
        }
        return existing;
    }

    /**
     * Only valid when view holds a TextureRenderView.
     */
    public VideoSurface getView() {
        return (TextureRenderView) this.view;
    }

    /**
     * Both log methods discard their arguments.
     */
    public void logEvent(String event, String category) { }
    public void logNote(String note) { }

    /** Cancels a scheduled task (the lock holder's pending release) before it runs. */
    public void cancel(java.util.concurrent.Future<?> task) {
        // cancel(false) stops a task that has not started yet but lets a running one finish; a
        // null task is ignored.
        if (task != null) task.cancel(false);
    }
}
