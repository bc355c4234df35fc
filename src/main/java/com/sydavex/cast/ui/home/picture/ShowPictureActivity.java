/*
 * Reads the "path" extra and stores it in imagePath. If the path is null or empty, it shows a
 * failure toast and finishes. Otherwise it posts a SwitchRunnable to the picture view. onCreate
 * inflates the data-binding layout before loadPicture runs.
 */
package com.sydavex.cast.ui.home.picture;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.sydavex.cast.secret.R;

import unnamed.ActivityShowPictureLayoutBinding;
import unnamed.BaseActivity;
import unnamed.SwitchRunnable;
import unnamed.UiRunner;

public final class ShowPictureActivity extends BaseActivity {
    public String imagePath;
    public ActivityShowPictureLayoutBinding binding;

    public final void loadPicture() {
        String stringExtra = getIntent().getStringExtra("path");
        this.imagePath = stringExtra;
        if (stringExtra == null || stringExtra.length() == 0) {
            UiRunner.showToast(this, "进入失败");
            finish();
            return;
        }
        // Posting defers the work until the picture view has been attached and laid out.
        binding.pictureView.post(new SwitchRunnable(18, this));
    }


    @Override
    public final void onCreate(Bundle bundle) {
        // Any Throwable from setup, including from loadPicture, is caught and ignored.
        try {
            super.onCreate(bundle);

            binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_show_picture_layout, null, false);

            setContentView(binding.getRoot());

            loadPicture();
        } catch (Throwable e) {

        }
    }
}
