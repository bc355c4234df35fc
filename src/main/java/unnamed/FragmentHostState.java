/*
 * Mutable holder of per-index panel state. The index is fixed at construction and added starts
 * false. Every other field keeps its Java default until callers set it, covering the views, menu,
 * presenter, saved bundle and visibility flags.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ListMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;

public final class FragmentHostState {

    public final int index;
    public int state;
    public boolean added;
    public Context lifecycle;
    public ViewGroup fragmentManager;
    public View primaryView;
    public View secondaryView;
    public MenuBuilder viewModel;
    public Bundle savedState;
    public ListMenuPresenter animator;
    public boolean started;
    public boolean resumed;
    public boolean hidden;
    public int containerId;
    public int transitionStyle;

    public boolean retained;

    public FragmentHostState(int i) {
        this.index = i;
        this.added = false;
    }
}
