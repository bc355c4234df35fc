package unnamed;

import android.os.Bundle;
import android.view.View;

public final class FragmentHostState {

    public final int index;
    public int state;
    public boolean added;
    public LifecycleRef lifecycle;
    public HostManager fragmentManager;
    public View primaryView;
    public View secondaryView;
    public ViewModelRef viewModel;
    public Bundle savedState;
    public AnimatorRef animator;
    public boolean started;
    public boolean resumed;
    public boolean hidden;
    public int containerId;
    public int transitionStyle;

    public boolean retained;

    /**
     * Only index and added are set here. Other fields keep null, 0 or false until assigned.
     */
    public FragmentHostState(int i) {
        this.index = i;
        this.added = false;
    }
}
