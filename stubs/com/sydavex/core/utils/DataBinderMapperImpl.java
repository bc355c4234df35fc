// Stand-in for the data-binding mapper of the maker's core utilities module (not served, not in this project): it binds
// no layouts of the app and depends on no other mapper.
package com.sydavex.core.utils;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        return null;
    }
}
