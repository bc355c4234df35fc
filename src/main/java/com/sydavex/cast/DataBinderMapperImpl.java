/*
 * Data binding mapper for three layouts. A sparse array maps each layout resource id to an
 * internal index from 1 to 3, and getDataBinder checks the view's tag before building the matching
 * binding class. collectDependencies returns the mappers of four library modules, which the data
 * binding framework consults in addition to this one.
 */
package com.sydavex.cast;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.sydavex.cast.secret.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivitySettingBinding;
import unnamed.ActivityShowPictureLayoutBinding;
import unnamed.BindingErrors;
import unnamed.LayoutRemotePushTipBinding;
import unnamed.TagChecks;

public class DataBinderMapperImpl extends DataBinderMapper {
   public static final SparseIntArray layoutIds;

   static {
      SparseIntArray ids = new SparseIntArray(3);
      layoutIds = ids;
      ids.put(R.layout.activity_setting, 1);
      layoutIds.put(R.layout.activity_show_picture_layout, 2);
      layoutIds.put(R.layout.layout_remote_push_tip, 3);
   }

   @Override
   public final ViewDataBinding getDataBinder(View view, int sourceId) {
      // SparseIntArray.get returns 0 for an unknown key, so any layout outside the three
      // registered ones yields null.
      int layoutId = layoutIds.get(sourceId);
      if (layoutId <= 0) {
         return null;
      } else {
         Object tag = view.getTag();
         if (tag == null) {
            // A view without a tag is reported through failNoTag, then null is returned if that
            // call does not throw.
            TagChecks.failNoTag("view must have a tag");
            return null;
         } else {
            // Each index accepts only its own tag of the form "layout/<name>_0". For example,
            // index 2 with tag "layout/activity_setting_0" is reported through
            // BindingErrors.failWithTag and falls through to null, rather than binding the wrong
            // class.
            if (layoutId != 1) {
               if (layoutId != 2) {
                  if (layoutId != 3) {
                     return null;
                  }

                  if ("layout/layout_remote_push_tip_0".equals(tag)) {
                     return new LayoutRemotePushTipBinding(view);
                  }

                  BindingErrors.failWithTag(tag, "The tag for layout_remote_push_tip is invalid. Received: ");
                  return null;
               }

               if ("layout/activity_show_picture_layout_0".equals(tag)) {
                  return new ActivityShowPictureLayoutBinding(view);
               }

               BindingErrors.failWithTag(tag, "The tag for activity_show_picture_layout is invalid. Received: ");
            } else {
               if ("layout/activity_setting_0".equals(tag)) {
                  return new ActivitySettingBinding(view);
               }

               BindingErrors.failWithTag(tag, "The tag for activity_setting is invalid. Received: ");
            }

            return null;
         }
      }
   }

   @Override
   public final List collectDependencies() {
      ArrayList result = new ArrayList<>(4);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.azhon.appupdate.DataBinderMapperImpl());
      result.add(new com.sydavex.core.utils.DataBinderMapperImpl());
      result.add(new com.zzzmode.android.remotelogcat.DataBinderMapperImpl());
      return result;
   }
}
