/*
 * Lists the data-binding mappers this module depends on and binds no layouts itself:
 * collectDependencies returns two other mappers, and getDataBinder only checks a tag requirement
 * before returning null.
 */
package com.azhon.appupdate;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import unnamed.Errors;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray requiredTagLayouts;

    static {
        requiredTagLayouts = new SparseIntArray(0);
    }

    @Override
    public final List collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.sydavex.core.utils.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so a layout demands a tag only if it was
        // put here with a positive value.
        if (requiredTagLayouts.get(layoutId) > 0 && view.getTag() == null) {
            Errors.error("view must have a tag");
        }
        return null;
    }
}
