/*
 * Runs one of many unrelated UI and service actions on a target object, chosen by kind. Each case
 * casts the target to the type that kind expects, so a mismatched pair throws ClassCastException.
 * Kinds 0 to 20 have their own cases, and every other kind runs the playback boost for the second
 * video activity. Several cases first check that the target is still usable (not finishing,
 * binding present, lifecycle resumed) and then return quietly instead of acting. Both fields are
 * final, so the same instance can be posted repeatedly with the same effect on its target.
 */
package unnamed;

import android.graphics.Typeface;

import com.azhon.appupdate.view.UpdateDialogActivity;
import com.hd.player.core.IjkVideoView;
import com.sydavex.cast.App;
import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.sdk.XileCastService;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.LauncherActivity;
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity;
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog;
import com.sydavex.cast.ui.filemanager.PdfViewerActivity;
import com.sydavex.cast.ui.home.HomeSideMenuController;
import com.sydavex.cast.ui.home.HomeStatusBar;
import com.sydavex.cast.ui.home.picture.ShowPictureActivity;
import com.sydavex.cast.widget.FocusSweepGlowOverlayView;
import com.melnotor.mediarender.video.MediaController;
import com.melnotor.mediarender.video.VideoActivity;

import java.nio.ByteBuffer;

import com.sydavex.cast.kotlin.Result;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Recreates the activity. Plain recreate() is used on API 28+, on API 26/27 when the
            // relaunch method was not found, and when neither cached stop method exists.
            case 0:
                android.app.Activity activity = (android.app.Activity) obj;
                if (activity.isFinishing()) {
                    return;
                }
                final android.os.Handler handler = ReflectionCache.handler;
                final java.lang.reflect.Method method = ReflectionCache.recreateMethod;
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    activity.recreate();
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT == 26 || android.os.Build.VERSION.SDK_INT == 27) {
                    if (method == null) {
                        activity.recreate();
                        return;
                    }
                }
                if (ReflectionCache.stopActivityWithReason == null && ReflectionCache.stopActivity == null) {
                    activity.recreate();
                    return;
                }
                try {
                    // The activity's token and thread objects are read reflectively. If either is
                    // null, the code falls back to plain recreate().
                    final Object value = ReflectionCache.tokenField.get(activity);
                    if (value == null) {
                        activity.recreate();
                        return;
                    }
                    final java.lang.Object value2 = ReflectionCache.threadField.get(activity);
                    if (value2 != null) {
                        final android.app.Application application = activity.getApplication();
                        // The watcher is registered for lifecycle callbacks before the relaunch,
                        // so it sees the callbacks that follow. It is also handed to a posted
                        // DeferredAction together with the token.
                        final ActivityWatcher safeRecreator = new ActivityWatcher(activity);
                        application.registerActivityLifecycleCallbacks(safeRecreator);
                        handler.post(new DeferredAction(safeRecreator, value, 1, false));
                        final boolean bool = android.os.Build.VERSION.SDK_INT == 26 || android.os.Build.VERSION.SDK_INT == 27;
                        try {
                            // On API 26/27 the relaunch goes through the reflected method instead of recreate()
                            if (bool) {
                                method.invoke(value2, value, null, null, 0, false, null, null, false, false);
                            } else {
                                activity.recreate();
                            }
                            return;
                        } finally {
                            handler.post(new DeferredAction(application, safeRecreator, 2, false));
                        }
                    }
                    activity.recreate();
                    return;
                } catch (java.lang.Throwable unused) {
                    activity.recreate();
                    return;
                }
            // Hides the hint text only while the activity is not finishing and its binding is
            // present.
            case 1:
                CastPlusPlayActivity castPlusPlayActivity = (CastPlusPlayActivity) obj;
                boolean z = CastPlusPlayActivity.isActive;
                if (!castPlusPlayActivity.isFinishing()) {
                    TipOverlay componentHolder = castPlusPlayActivity.getBinding();
                    if (componentHolder != null) {
                        componentHolder.hintText.setVisibility(android.view.View.GONE);
                        break;
                    }
                }
                break;
            case 2:
                CastPlusService.executeAdvertiseForService((CastPlusService) obj);
                break;
            // Reacts to a new local host address, but only while sessionFlag is set. A loopback
            // address hides the device from discovery instead.
            case 3:
                String str = (String) obj;
                if (CastManager.sessionFlag) {
                    if (str.equals("127.0.0.1") || str.equals("::1")) {
                        CastManager.hideFromDiscovery();
                        break;
                    } else {
                        String str2 = CastManager.currentHost;
                        // Work happens only when the host differs from currentHost or discovery is
                        // off. Repeating the same host while already discoverable does nothing.
                        if (!NetworkUtils.equalsNullable(str2, str) || !CastManager.discoverable) {
                            CastManager.currentHost = str;
                            // z2 is true only when a previous host existed and differs from the
                            // new one. A first host, where the previous one is null, leaves
                            // activeSessions untouched.
                            boolean z2 = str2 != null && !str2.equals(str);
                            if (z2) {
                                // A real host change resets activeSessions to zero before the new
                                // host is enabled.
                                CastManager.activeSessions.set(0);
                            }
                            CastManager.enablePairedHost(str);
                            // discoverable is read here, before it is set to true below, so z3
                            // means the host changed while already discoverable. Moving from host
                            // A to host B while discoverable sends cmd 2. A first host, or a host
                            // found while hidden, sends cmd 1.
                            boolean z3 = z2 && CastManager.discoverable;
                            String str3 = CastManager.currentHost;
                            if (str3 != null) {
                                // lastHost is captured before the try because it is cleared inside
                                // once it has been used.
                                String str4 = CastManager.lastHost;
                                try {
                                    CastManager.discoverable = true;
                                    // A non-blank pending lastHost becomes the player name and is
                                    // then cleared. The service receives cmd 2 here only when that
                                    // name actually changes.
                                    if (str4 != null && !StringUtils.isBlank(str4)) {
                                        CastManager.lastHost = null;
                                        CastManager2 castManager = CastManager2.INSTANCE;
                                        PlayerPrefs playerPrefs = PlayerPrefs.instance;
                                        if (!android.text.TextUtils.equals(str4, playerPrefs.getName())) {
                                            playerPrefs.setName(str4);
                                            android.content.Context context = castManager.application;
                                            // The manager's application must have been set first.
                                            // Otherwise this throws, and the catch below turns
                                            // that into discoverable = false.
                                            if (context == null) {
                                                throw new IllegalArgumentException("You should init before restart server");
                                            }
                                            int i2 = XileCastService.serviceState;
                                            android.content.Intent intent = new android.content.Intent(context, (Class<?>) XileCastService.class);
                                            intent.putExtra("cmd", 2);
                                            // From API 26 the service is started with
                                            // startForegroundService; older versions use
                                            // startService.
                                            if (android.os.Build.VERSION.SDK_INT >= 26) {
                                                context.startForegroundService(intent);
                                            } else {
                                                context.startService(intent);
                                            }
                                        }
                                    }
                                    // This intent is independent of the rename above, so a host
                                    // change that also renames the player sends cmd 2 twice.
                                    if (z3) {
                                        android.content.Context context2 = CastManager2.INSTANCE.application;
                                        if (context2 == null) {
                                            throw new IllegalArgumentException("You should init before restart server");
                                        }
                                        int i3 = XileCastService.serviceState;
                                        android.content.Intent intent2 = new android.content.Intent(context2, (Class<?>) XileCastService.class);
                                        intent2.putExtra("cmd", 2);
                                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                                            context2.startForegroundService(intent2);
                                        } else {
                                            context2.startService(intent2);
                                        }
                                    } else {
                                        android.content.Context context3 = CastManager2.INSTANCE.application;
                                        if (context3 == null) {
                                            throw new IllegalArgumentException("You should init before start server");
                                        }
                                        int i4 = XileCastService.serviceState;
                                        android.content.Intent intent3 = new android.content.Intent(context3, (Class<?>) XileCastService.class);
                                        intent3.putExtra("cmd", 1);
                                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                                            context3.startForegroundService(intent3);
                                        } else {
                                            context3.startService(intent3);
                                        }
                                    }
                                    CastManager.enablePairedHost(str3);
                                    CastManager.setHuaweiDiscoverable(true);
                                    // LogConfig.level gates message building: level 2 or lower
                                    // here, and level 3 or lower for the failure messages.
                                    if (LogConfig.level <= 2) {
                                        StringUtils.isBlank("XileCast");
                                        Object result;
                                        try {
                                            String message = "showToDiscovery host=".concat(str3).toString();
                                            result = Result.constructor_impl(message == null ? "" : message);
                                        } catch (java.lang.Throwable th) {
                                            result = Result.constructor_impl(new Result.Failure(th));
                                        }
                                        Throwable failure = Result.exceptionOrNull_impl(result);
                                        // The log message is only built; nothing writes it out
                                        String logMessage = (String) (failure != null
                                                ? "<log message failed: " + failure.getMessage() + ">" : result);
                                    }
                                } catch (java.lang.Throwable unused2) {
                                    // Any failure in the start sequence, including a missing
                                    // application, leaves the device marked as not discoverable.
                                    CastManager.discoverable = false;
                                    if (LogConfig.level <= 3) {
                                        StringUtils.isBlank("XileCast");
                                        Object result2;
                                        try {
                                            result2 = Result.constructor_impl("showToDiscovery");
                                        } catch (java.lang.Throwable th2) {
                                            result2 = LogHelper.failureResult(th2);
                                        }
                                        Throwable failure2 = Result.exceptionOrNull_impl(result2);
                                        String logMessage2 = (String) (failure2 != null
                                                ? LogHelper.buildFailureMessage(failure2, new StringBuilder("<log message failed: "), '>') : result2);
                                    }
                                }
                            }
                            // Runs whether or not the start sequence succeeded, and even when
                            // currentHost was null. Failures here are swallowed; the only trace is
                            // an optional log message that is built.
                            try {
                                App app = App.instance;
                                // Starts the service, then broadcasts its exclusive-bind action
                                // through the app-wide broadcast sender.
                                AppProvider.getApp().startService(new android.content.Intent(AppProvider.getApp(), CastPlusService.class));
                                BroadcastSender.getInstance(AppProvider.getApp()).sendBroadcast(new android.content.Intent(CastPlusService.Companion.getACTION_EXCLUSIVE_BIND()));
                            } catch (java.lang.Throwable unused3) {
                                if (LogConfig.level <= 3) {
                                    StringUtils.isBlank("XileCast");
                                    Object result3;
                                    try {
                                        result3 = Result.constructor_impl("notifyHuaweiExclusiveBind");
                                    } catch (java.lang.Throwable th3) {
                                        result3 = LogHelper.failureResult(th3);
                                    }
                                    Throwable failure3 = Result.exceptionOrNull_impl(result3);
                                    String logMessage3 = (String) (failure3 != null
                                            ? LogHelper.buildFailureMessage(failure3, new StringBuilder("<log message failed: "), '>') : result3);
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                ((androidx.activity.ComponentActivity) obj).invalidateOptionsMenu();
                break;
            case 5:
                ViewHelper.update((ViewHelper) obj);
                break;
            case 6:
                // Hides the overlay only when it is no longer active; an active overlay stays
                // visible.
                FocusSweepGlowOverlayView focusSweepGlowOverlayView = (FocusSweepGlowOverlayView) obj;
                if (!focusSweepGlowOverlayView.active) {
                    focusSweepGlowOverlayView.setVisibility(android.view.View.GONE);
                }
                return;
            case 7:
                // Loads emoji font metadata for the worker's callback. Nothing is done if the
                // callback has already been cleared.
                final FontRequestWorker fontRequestWorker = (FontRequestWorker) obj;
                synchronized (fontRequestWorker.lock) {
                    // The callback is only read under the worker's lock. It is read again before
                    // delivery, so a callback cleared in the meantime receives no result.
                    if (fontRequestWorker.callback == null) {
                        return;
                    }
                }
                try {
                    androidx.core.provider.FontsContractCompat.FontInfo fontResult = fontRequestWorker.fetchFont();
                    int i5 = fontResult.getResultCode();
                    if (i5 == 2) {
                        synchronized (fontRequestWorker.lock) {
                        }
                    }
                    // Any nonzero result code throws into the outer catch, which reports it
                    // through onFailed instead of letting it propagate.
                    if (i5 != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + i5 + ")");
                    }
                    androidx.emoji2.text.MetadataRepo dialogBinding = null;
                    try {
                        androidx.core.os.TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Typeface typeface = androidx.core.graphics.TypefaceCompat.createFromFontInfo(fontRequestWorker.context, null, new androidx.core.provider.FontsContractCompat.FontInfo[]{fontResult}, 0);
                        ByteBuffer buffer = androidx.core.graphics.TypefaceCompatUtil.mmap(fontRequestWorker.context, null, fontResult.getUri());
                        // Both the typeface and the memory-mapped font file are needed to build
                        // the metadata; if either is missing, the load fails.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            androidx.core.os.TraceCompat.beginSection("EmojiCompat.MetadataRepo.create");
                            dialogBinding = androidx.emoji2.text.MetadataRepo.create(typeface, buffer);
                        } finally {
                            androidx.core.os.TraceCompat.endSection();
                        }
                    } finally {
                        androidx.core.os.TraceCompat.endSection();
                    }
                    synchronized (fontRequestWorker.lock) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback appContext = fontRequestWorker.callback;
                        if (appContext != null) {
                            appContext.onLoaded(dialogBinding);
                        }
                    }
                    // cleanup runs on both the success and the failure path, each time after the
                    // callback has been notified.
                    fontRequestWorker.cleanup();
                    return;
                } catch (java.lang.Throwable th) {
                    synchronized (fontRequestWorker.lock) {
                        androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback appContext2 = fontRequestWorker.callback;
                        if (appContext2 != null) {
                            appContext2.onFailed(th);
                        }
                    }
                    fontRequestWorker.cleanup();
                    return;
                }
            case 8:
                HomeSideMenuController.runRunnable((SideMenuState) obj);
                break;
            case 9:
                int i14 = HomeStatusBar.DEFAULT_INDEX;
                ((Callback) obj).invoke();
                return;
            case 10:
                // Opens the home screen with no transition animation and finishes this activity.
                // This is skipped if the activity is already finishing.
                LauncherActivity launcherActivity = (LauncherActivity) obj;
                int i7 = LauncherActivity.DEFAULT_FLAG;
                if (!launcherActivity.isFinishing()) {
                    App app2 = App.instance;
                    AppProvider.getApp().openHome(launcherActivity);
                    launcherActivity.overridePendingTransition(0, 0);
                    launcherActivity.finish();
                    return;
                }
                return;
            case 11:
                PermissionRequester permissionRequester = (PermissionRequester) obj;
                // The permission request is dropped, not deferred, when the activity is below
                // RESUMED.
                if (permissionRequester.activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                    permissionRequester.requestPermissions();
                    return;
                }
                return;
            case 12:
                // Resets the options panel to its starting state: no current item, empty tabs,
                // zero progress and the first entry selected in both grids. Focus then returns to
                // the seek view in the visible play layout.
                MediaController mediaController = (MediaController) obj;
                int i8 = MediaController.DEFAULT_TITLE_HEIGHT_PX;
                mediaController.currentItem = null;
                mediaController.tabsPresenter.clear();
                mediaController.applyOptionsProgress(0.0f);
                mediaController.tabsGridView.setSelectedPosition(0);
                mediaController.optionsGridView.setSelectedPosition(0);
                mediaController.playLayout.setVisibility(android.view.View.VISIBLE);
                MenuHolder menuHolder = mediaController.playPresenter;
                menuHolder.seekView.requestFocus();
                ((MediaController) menuHolder.controller).onPanelFocused(menuHolder);
                return;
            case 13:
                // Performs the same reset as the previous kind for the second controller class,
                // but notifies its host instead.
                com.fenvinia.video.MediaController mediaController2 = (com.fenvinia.video.MediaController) obj;
                int i9 = com.fenvinia.video.MediaController.TITLE_HEIGHT;
                mediaController2.currentMenu = null;
                mediaController2.tabsPresenter.clear();
                mediaController2.applyProgress(0.0f);
                mediaController2.tabsGridView.setSelectedPosition(0);
                mediaController2.optionsGridView.setSelectedPosition(0);
                mediaController2.playLayout.setVisibility(android.view.View.VISIBLE);
                PlayControlPanel playControlPanel = mediaController2.playPresenter;
                playControlPanel.seekView.requestFocus();
                playControlPanel.host.updateFocusedPresenter(playControlPanel);
                return;
            case 14:
                ((androidx.activity.ComponentDialog) obj).cancel();
                break;
            case 15:
                PdfViewerActivity pdfViewerActivity = (PdfViewerActivity) obj;
                int i10 = PdfViewerActivity.DEFAULT_PAGE;
                pdfViewerActivity.showPage(0);
                return;
            case 16:
                // Sends ON_PAUSE when the resumed counter is zero. ON_STOP follows only when the
                // started counter is zero and a pause was already sent, so stop never comes before
                // pause.
                LifecycleCounter lifecycleCounter = (LifecycleCounter) obj;
                androidx.lifecycle.LifecycleRegistry lifecycleRegistry = lifecycleCounter.registry;
                if (lifecycleCounter.resumedCounter == 0) {
                    lifecycleCounter.pauseSent = true;
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleCounter.startedCounter == 0 && lifecycleCounter.pauseSent) {
                    lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    lifecycleCounter.stopSent = true;
                    break;
                }
                break;
            case 17:
                SetDeviceNameDialog setDeviceNameDialog = (SetDeviceNameDialog) obj;
                DialogGridListBinding componentHolder2 = setDeviceNameDialog.binding;
                if (componentHolder2 != null) {
                    androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter = componentHolder2.gridView.getAdapter();
                    // Targets the second-to-last grid item: 5 items gives position 3. Fewer than 2
                    // items, or no adapter (count taken as 0), clamps the position to 0.
                    int itemCount = (adapter != null ? adapter.getItemCount() : 0) - 2;
                    if (itemCount < 0) {
                        itemCount = 0;
                    }
                    DialogGridListBinding componentHolder3 = setDeviceNameDialog.binding;
                    if (componentHolder3 != null) {
                        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = componentHolder3.gridView.getLayoutManager();
                        android.view.View s2 = layoutManager != null ? layoutManager.findViewByPosition(itemCount) : null;
                        // findViewByPosition returns null for a position that is not laid out, and
                        // then no item is activated.
                        if (s2 != null) {
                            setDeviceNameDialog.setActivatedItem(s2);
                            break;
                        }
                    } else {
                        NetworkUtils.throwUninitialized("binding");
                        throw null;
                    }
                } else {
                    NetworkUtils.throwUninitialized("binding");
                    throw null;
                }
                break;
            case 18:
                // Loads the file at imagePath into the picture view with Glide and reports to a
                // listener bound to the activity.
                ShowPictureActivity showPictureActivity = (ShowPictureActivity) obj;
                ActivityShowPictureLayoutBinding imageViewHolder = showPictureActivity.binding;
                if (imageViewHolder != null) {
                    android.widget.ImageView imageView = imageViewHolder.pictureView;
                    java.io.File file = new java.io.File(showPictureActivity.imagePath);
                    GlideRequestListener glideRequestListener = new GlideRequestListener(showPictureActivity);
                    com.bumptech.glide.Glide.with(imageView).load(file).listener(glideRequestListener).into(imageView);
                    return;
                }
                // A missing binding throws through throwUninitialized instead of skipping the
                // load.
                NetworkUtils.throwUninitialized("binding");
                throw null;
            case 19:
                UpdateDialogActivity updateDialogActivity = (UpdateDialogActivity) obj;
                // Sets initial focus only when nothing is focused yet. The update button is tried
                // first, then the close button if the update button refuses focus.
                if (updateDialogActivity.getCurrentFocus() == null) {
                    android.view.View view = updateDialogActivity.btnUpdate;
                    if (view == null) {
                        NetworkUtils.throwUninitialized("btnUpdate");
                        throw null;
                    }
                    if (!view.requestFocus()) {
                        android.view.View findViewById = updateDialogActivity.findViewById(R.id.ib_close);
                        if (findViewById != null) {
                            findViewById.requestFocus();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 20:
                // Starts a 2x hold-to-boost playback speed, but only if the activity is not
                // seeking or paused, a video view exists, no boost is active and the player state
                // is 3.
                VideoActivity videoActivity = (VideoActivity) obj;
                int i12 = VideoActivity.DEFAULT_MODE;
                if (!videoActivity.seeking && !videoActivity.paused) {
                    IjkVideoView ijkVideoView = videoActivity.videoView;
                    if (ijkVideoView != null && !videoActivity.speedChanged && ijkVideoView.getCurrentState() == 3) {
                        try {
                            videoActivity.originalSpeed = ijkVideoView.getSpeed();
                            // The speed to restore later is saved; a zero or negative reading is
                            // replaced by the normal speed of 1.0.
                            if (videoActivity.originalSpeed <= 0.0f) {
                                videoActivity.originalSpeed = 1.0f;
                            }
                            ijkVideoView.setSpeed(2.0f);
                            videoActivity.speedChanged = true;
                            if (videoActivity.touchBoostTip != null) {
                                videoActivity.updateTouchBoostTipPosition(true);
                                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the tip text is 28sp.
                                videoActivity.touchBoostTip.setTextSize(2, 28.0f);
                                videoActivity.touchBoostTip.setText(R.string.touch_boost_tip);
                                videoActivity.touchBoostTip.setVisibility(android.view.View.VISIBLE);
                            }
                        } catch (java.lang.Throwable unused4) {
                            // A failure clears the boost flag and hides the tip, so a later run
                            // can try again.
                            videoActivity.speedChanged = false;
                            android.widget.TextView textView = videoActivity.touchBoostTip;
                            if (textView != null) {
                                textView.setVisibility(android.view.View.GONE);
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                // Kinds above 20 and below 0 both land here. The boost is the same, but it is
                // gated on pendingSeek and surfaceReady.
                com.fenvinia.video.VideoActivity videoActivity2 = (com.fenvinia.video.VideoActivity) obj;
                int i13 = com.fenvinia.video.VideoActivity.DEFAULT_MODE;
                if (!videoActivity2.pendingSeek && !videoActivity2.surfaceReady) {
                    IjkVideoView ijkVideoView2 = videoActivity2.videoView;
                    if (ijkVideoView2 != null && !videoActivity2.speedChanged && ijkVideoView2.getCurrentState() == 3) {
                        try {
                            videoActivity2.normalSpeed = ijkVideoView2.getSpeed();
                            if (videoActivity2.normalSpeed <= 0.0f) {
                                videoActivity2.normalSpeed = 1.0f;
                            }
                            ijkVideoView2.setSpeed(2.0f);
                            videoActivity2.speedChanged = true;
                            if (videoActivity2.touchBoostTip != null) {
                                videoActivity2.updateTipPosition(true);
                                videoActivity2.touchBoostTip.setTextSize(2, 28.0f);
                                videoActivity2.touchBoostTip.setText(R.string.touch_boost_tip);
                                videoActivity2.touchBoostTip.setVisibility(android.view.View.VISIBLE);
                            }
                        } catch (java.lang.Throwable unused5) {
                            videoActivity2.speedChanged = false;
                            android.widget.TextView textView2 = videoActivity2.touchBoostTip;
                            if (textView2 != null) {
                                textView2.setVisibility(android.view.View.GONE);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }
}
