/*
 * Uses one pre-draw listener type for several unrelated targets and picks its behaviour by kind.
 * Kinds 1 and 2 remove themselves on the first call and then mark the onboarding logo animation
 * finished. Kind 0 stays attached and reruns the layout's child update before every frame. Kind 3
 * waits until its tracker's view has a usable size, notifies the callbacks, then unregisters
 * through the tracker. Reflection goes through callLibrary, which turns any lookup or invocation
 * failure into IllegalStateException.
 */
package unnamed;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.leanback.app.OnboardingFragment;
import androidx.leanback.app.OnboardingSupportFragment;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.sydavex.cast.widget.FocusSweepGlowOverlayView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * One listener class serves five targets, chosen by kind: 0 a CoordinatorLayout, 1 an
 * OnboardingFragment, 2 an OnboardingSupportFragment, 4 a FocusSweepGlowOverlayView, and any other
 * value a weakly held ViewSizeTracker. The target must match its kind or the cast throws.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    /**
     * For kind 3 this is a WeakReference, so the listener does not keep the tracker alive; other
     * kinds hold the target directly.
     */
    public final Object target;

    /**
     * If the tracker is later garbage-collected, kind 3 does nothing but return true.
     */
    public PreDrawListener(ViewSizeTracker viewSizeTracker) {
        this.kind = 3;
        this.target = new WeakReference(viewSizeTracker);
    }

    /** Kind 4: keeps the overlay's outline on its focused view as layout moves it. */
    public PreDrawListener(FocusSweepGlowOverlayView overlay, int i) {
        this(4, overlay);
    }

    @Override
    public final boolean onPreDraw() {
        // Every branch returns true, so drawing of the frame always goes ahead.
        switch (this.kind) {
            case 0:
                // Kind 0 never removes itself, so this call repeats before each draw of the
                // layout.
                callLibrary(CoordinatorLayout.class, this.target, null, "onChildViewsChanged", 0);
                return true;
            case 1:
                OnboardingFragment onboardingFragment = (OnboardingFragment) this.target;
                // Removing the listener first makes the rest a one-shot; getView must still be
                // non-null when this runs.
                onboardingFragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                GeneralUtils.getFragmentContext(onboardingFragment);
                // The flag is set to true before onLogoAnimationFinished is called, since
                // callLibrary always writes the field first.
                callLibrary(OnboardingFragment.class, onboardingFragment, "mLogoAnimationFinished", "onLogoAnimationFinished");
                return true;
            case 2:
                OnboardingSupportFragment onboardingSupportFragment = (OnboardingSupportFragment) this.target;
                onboardingSupportFragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                onboardingSupportFragment.getContext();
                callLibrary(OnboardingSupportFragment.class, onboardingSupportFragment, "mLogoAnimationFinished", "onLogoAnimationFinished");
                return true;
            case 4:
                FocusSweepGlowOverlayView overlay = (FocusSweepGlowOverlayView) this.target;
                // With no focused view, the overlay's target bounds stay as they are.
                if (overlay.focusedView != null) {
                    overlay.updateTargetBounds(overlay.focusedView);
                }
                return true;
            default:
                // Once both dimensions are known, notify the waiting callbacks and detach
                Log.isLoggable("ViewTarget", 2);
                ViewSizeTracker viewSizeTracker = (ViewSizeTracker) ((WeakReference) this.target).get();
                if (viewSizeTracker != null) {
                    ArrayList arrayList = viewSizeTracker.callbacks;
                    ImageView imageView = viewSizeTracker.view;
                    // When no callbacks are waiting, no size is measured and the listener stays
                    // registered.
                    if (!arrayList.isEmpty()) {
                        int paddingRight = imageView.getPaddingRight() + imageView.getPaddingLeft();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Missing layout params count as 0, which moves resolveSize on to the
                        // measured size.
                        int i2 = layoutParams != null ? layoutParams.width : 0;
                        // Example: width 200, padding 10+10, params width -1: -1-20 = -21 is not
                        // positive, so 200-20 = 180 is used.
                        int resolveSize = viewSizeTracker.resolveSize(imageView.getWidth(), i2, paddingRight);
                        int paddingBottom = imageView.getPaddingBottom() + imageView.getPaddingTop();
                        ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
                        int i3 = layoutParams2 != null ? layoutParams2.height : 0;
                        int resolveSize2 = viewSizeTracker.resolveSize(imageView.getHeight(), i3, paddingBottom);
                        // Both dimensions must be positive or Integer.MIN_VALUE; a 0 from
                        // resolveSize means not ready, and the callbacks wait for a later frame.
                        if ((resolveSize > 0 || resolveSize == Integer.MIN_VALUE) && (resolveSize2 > 0 || resolveSize2 == Integer.MIN_VALUE)) {
                            // Iterating over a copy keeps a callback that adds to or removes from
                            // the list during onSizeReady from breaking the loop.
                            ArrayList arrayList2 = new ArrayList(arrayList);
                            int size = arrayList2.size();
                            int i4 = 0;
                            while (i4 < size) {
                                Object obj = arrayList2.get(i4);
                                i4++;
                                ((SizeReadyCallback) obj).onSizeReady(resolveSize, resolveSize2);
                            }
                            ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
                            // Removing a listener from an observer that is no longer alive throws
                            // IllegalStateException, hence the check.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(viewSizeTracker.preDrawListener);
                            }
                            viewSizeTracker.preDrawListener = null;
                            // Clearing the list makes later frames skip measuring until new
                            // callbacks are added.
                            arrayList.clear();
                        }
                    }
                }
                return true;
        }
    }

    /**
     * The caller must pair kind with a target of the matching type, or the cast in onPreDraw
     * throws ClassCastException.
     */
    public PreDrawListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * These library members are package-private in the served AARs, so they are reached by
     * reflection: sets the boolean field flag (if any) to true, then calls method with int args.
     */
    private static void callLibrary(Class<?> owner, Object target, String flag, String method, int... args) {
        try {
            if (flag != null) {
                // getDeclaredField and getDeclaredMethod look only at members declared on owner
                // itself, not on its superclasses.
                Field field = owner.getDeclaredField(flag);
                field.setAccessible(true);
                field.setBoolean(target, true);
            }
            Class<?>[] types = new Class<?>[args.length];
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Each argument is boxed as Integer but declared as int.class, so only methods
                // whose parameters are all int can be matched.
                types[i] = int.class;
                values[i] = args[i];
            }
            Method m = owner.getDeclaredMethod(method, types);
            m.setAccessible(true);
            // An exception thrown inside the invoked method arrives as InvocationTargetException,
            // a ReflectiveOperationException, so it is also rethrown as IllegalStateException.
            m.invoke(target, values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
