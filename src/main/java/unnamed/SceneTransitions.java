package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.transition.SlideKitkat;

import com.sydavex.cast.secret.R;

/**
 * Shared holder whose fields mean different things depending on the constructor used.
 */
public final class SceneTransitions {
    /**
     * Fields are typed Object and cast where used. switchScene needs the first constructor, since
     * only that one stores Scene and Transition objects here; with the others the casts fail.
     */
    public final Object callback;
    public final Object view;
    public final Object inScene;
    public final Object inTransition;
    public final Object outScene;
    public final Object outTransition;
    public final Object host;

    /**
     * Builds title-bar in and out transitions plus two scenes on the given ViewGroup. The callback
     * is created before the null check, and both transitions must be assigned before the scenes
     * are created from this.
     */
    public SceneTransitions(ViewGroup viewGroup, View view) {
        this.callback = new DeviceNameHolder(27, this);
        if (viewGroup == null || view == null) {
            Logger2.error("Views may not be null");
            // Throwing null raises a NullPointerException after the error is logged.
            throw null;
        }
        this.host = viewGroup;
        this.view = view;
        Context context = viewGroup.getContext();
        int sdk = Build.VERSION.SDK_INT;
        Transition outTransition;
        // From API 21 the transitions come from XML resources. Older devices get a leanback
        // SlideKitkat sliding from edge 48 (Gravity.TOP) and targeting the browse title group.
        if (sdk >= 21) {
            outTransition = Delay.inflateTransition(context, R.transition.lb_title_out);
        } else {
            SlideKitkat slideKitkat = new SlideKitkat();
            slideKitkat.setSlideEdge(48);
            // The out transition uses the leanback decelerator; the in transition below uses the
            // platform decelerate interpolator.
            slideKitkat.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.lb_decelerator_4));
            slideKitkat.addTarget(R.id.browse_title_group);
            outTransition = slideKitkat;
        }
        this.outTransition = outTransition;
        Context context2 = viewGroup.getContext();
        Transition inTransition;
        if (sdk >= 21) {
            inTransition = Delay.inflateTransition(context2, R.transition.lb_title_in);
        } else {
            SlideKitkat slideKitkat = new SlideKitkat();
            slideKitkat.setSlideEdge(48);
            slideKitkat.setInterpolator(AnimationUtils.loadInterpolator(context2, android.R.anim.decelerate_interpolator));
            slideKitkat.addTarget(R.id.browse_title_group);
            inTransition = slideKitkat;
        }
        this.inTransition = inTransition;
        // Index 0 builds the in scene and index 1 the out scene; their roles match the transitions
        // used by switchScene.
        this.inScene = Delay.createScene(viewGroup, new SceneCreator(this, 0));
        this.outScene = Delay.createScene(viewGroup, new SceneCreator(this, 1));
    }

    /**
     * Stores seven views only; no transitions or scenes are built, so switchScene cannot be used
     * with this form.
     */
    public SceneTransitions(LinearLayout linearLayout, AppCompatImageView appCompatImageView, TextView textView,
                            TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.host = linearLayout;
        this.view = appCompatImageView;
        this.outTransition = textView;
        this.inTransition = textView2;
        this.inScene = textView3;
        this.outScene = textView4;
        this.callback = textView5;
    }

    public SceneTransitions(Context context) {
        // Tooltip form: the layout params, Rect and two int[2] buffers are only allocated here.
        // The params set below use type 1002 (TYPE_APPLICATION_SUB_PANEL), WRAP_CONTENT for both
        // sizes, format -3 (PixelFormat.TRANSLUCENT), and flags 24 (not focusable plus not
        // touchable).
        this.inTransition = new WindowManager.LayoutParams();
        this.inScene = new Rect();
        this.outScene = new int[2];
        this.callback = new int[2];
        this.host = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.abc_tooltip, null);
        this.view = inflate;
        // The message TextView is looked up once in the inflated tooltip layout and kept in
        // outTransition.
        this.outTransition = (TextView) inflate.findViewById(R.id.message);
        ((WindowManager.LayoutParams) this.inTransition).setTitle(SceneTransitions.class.getSimpleName());
        ((WindowManager.LayoutParams) this.inTransition).packageName = context.getPackageName();
        ((WindowManager.LayoutParams) this.inTransition).type = 1002;
        ((WindowManager.LayoutParams) this.inTransition).width = -2;
        ((WindowManager.LayoutParams) this.inTransition).height = -2;
        ((WindowManager.LayoutParams) this.inTransition).format = -3;
        ((WindowManager.LayoutParams) this.inTransition).windowAnimations = R.style.Animation_AppCompat_Tooltip;
        ((WindowManager.LayoutParams) this.inTransition).flags = 24;
    }

    /**
     * Stores four view slots and two value slots; the callback field holds a lazy value built from
     * this instance.
     */
    public SceneTransitions(ViewSlot viewSlot, ViewSlot viewSlot2, ViewSlot viewSlot3, ViewSlot viewSlot4, ValueSlot valueSlot, ValueSlot valueSlot2) {
        this.callback = LifecycleScopes.lazy(150, new RequestContext(23, this));
        this.host = viewSlot;
        this.view = viewSlot2;
        this.outTransition = viewSlot3;
        this.inTransition = viewSlot4;
        this.inScene = valueSlot;
        this.outScene = valueSlot2;
    }

    /**
     * True plays the in transition into the in scene; false plays the out transition into the out
     * scene.
     */
    public void switchScene(boolean z) {
        if (z) {
            TransitionManager.go((Scene) this.inScene, (Transition) this.inTransition);
        } else {
            TransitionManager.go((Scene) this.outScene, (Transition) this.outTransition);
        }
    }
}
