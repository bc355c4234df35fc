package com.azhon.appupdate;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.Errors;
import unnamed.vj1;
import unnamed.vm;

/**
 * Lists two other mappers and reports no binding of its own for any layout.
 */
public class DataBinderMapperImpl extends vm {
    public static final SparseIntArray requiredTagLayouts;

    static {
        requiredTagLayouts = new SparseIntArray(0);
    }

    @Override
    public final List a() {
        // Returns a fresh list of the two mappers on every call.
        ArrayList<vm> arrayList = new ArrayList<vm>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.sydavex.core.utils.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final vj1 b(View view, int layoutId) {
        // SparseIntArray.get gives 0 for an absent key, so a tag is required only for layouts
        // stored here with a positive value.
        if (requiredTagLayouts.get(layoutId) > 0 && view.getTag() == null) {
            Errors.error("view must have a tag");
        }
        // Returns null even when the tag check passes.
        return null;
    }
}
