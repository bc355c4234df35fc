package com.sydavex.cast.ui;

import androidx.fragment.app.Fragment;

/** The app's fragments; a layout id given here is inflated by Fragment itself. */
public abstract class BaseFragment extends Fragment {
    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public BaseFragment() {
    }
}
