package com.sydavex.cast.ui.home.fragment;

import com.sydavex.cast.ui.BaseFragment;

import unnamed.Defaults2;
import unnamed.ConfigHolder;

public abstract class BaseHomeFragment extends BaseFragment {
    public BaseHomeFragment(int i) {
        super(i);
    }

    public BaseHomeFragment() {

    }

    /**
     * Every home fragment supplies the shared Defaults2 extras for view-model creation.
     */
    @Override
    public ConfigHolder getDefaultViewModelCreationExtras() {
        return Defaults2.INSTANCE;
    }
}
