/*
 * Abstract base for home-screen fragments that forwards an int to BaseFragment's constructor and
 * makes view-model creation use empty extras.
 */
package com.sydavex.cast.ui.home.fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.sydavex.cast.ui.BaseFragment;


public abstract class BaseHomeFragment extends BaseFragment {
    public BaseHomeFragment(int i) {
        super(i);
    }

    public BaseHomeFragment() {

    }

    /**
     * Every home fragment supplies empty extras for view-model creation.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
