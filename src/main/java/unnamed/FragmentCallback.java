/*
 * A run-once callback whose kind picks one of two restore steps. Kind 0 installs the compat
 * delegate as the LayoutInflater factory when none is set, asks the saved-state registry for the
 * "androidx:appcompat" entry, and applies the delegate's state. Any other kind attaches the
 * fragment host to its manager. If a saved bundle exists under "android:support:fragments", it
 * then restores the manager from the parcelable stored under that same key.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;

public final class FragmentCallback implements ContextListener {

    public final int kind;
    /**
     * Kind 0 requires this object to be a BaseCompatActivity; the cast fails otherwise.
     */
    public final androidx.fragment.app.i fragment;

    public FragmentCallback(androidx.fragment.app.i fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BaseCompatActivity appCompatActivity = (BaseCompatActivity) fragment;
                CompatDelegate delegate = appCompatActivity.compatDelegate();
                CompatDelegate fragmentDelegate = delegate;
                CompatDelegateImpl delegate2 = (CompatDelegateImpl) fragmentDelegate;
                LayoutInflater layoutInflater = LayoutInflater.from(delegate2.context);
                // setFactory2 is called only when no factory exists, because LayoutInflater
                // rejects a second factory; an existing one is left in place.
                if (layoutInflater.getFactory() == null) {
                    layoutInflater.setFactory2(delegate2);
                    // Below API 21 the factory is also applied through setFactory2Compat, using
                    // the factory already on the inflater when it is a Factory2 and the delegate
                    // otherwise.
                    if (Build.VERSION.SDK_INT < 21) {
                        LayoutInflater.Factory factory = layoutInflater.getFactory();
                        if (factory instanceof LayoutInflater.Factory2) {
                            FlowCollectors.setFactory2Compat(layoutInflater, (LayoutInflater.Factory2) factory);
                        } else {
                            FlowCollectors.setFactory2Compat(layoutInflater, delegate2);
                        }
                    }
                } else {
                    layoutInflater.getFactory2();
                }
                String str = "androidx:appcompat";
                appCompatActivity.e.b.a(str);
                delegate.applyState();
                return;
            default:
                ValueHolder controller = fragment.q;
                HostBase host = (ActivityHost) controller.value;
                // Attaching happens even when there is no saved bundle; restoring follows only
                // when one exists.
                host.manager.attachHost(host, host, null);
                Bundle bundle = fragment.e.b.a("android:support:fragments");
                if (bundle != null) {
                    Parcelable parcelable = bundle.getParcelable("android:support:fragments");
                    ((ActivityHost) controller.value).manager.restoreState(parcelable);
                    return;
                }
        }

    }
}
