package com.sydavex.cast.ui.filemanager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.SwitchRunnable;

/** Shows the PDF file at intent extra "path" one page at a time, from DEFAULT_PAGE on. */
public final class PdfViewerActivity extends BaseActivity {
    public static final int DEFAULT_PAGE = 0;
    public PdfRenderer renderer;
    public ImageView pageView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pageView = new ImageView(this);
        pageView.setBackgroundColor(Color.WHITE);
        setContentView(pageView);
        String path = getIntent().getStringExtra("path");
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Throwable e) {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            finish();
            return;
        }
        // The first page is drawn once the view is laid out (SwitchRunnable kind 15).
        pageView.post(new SwitchRunnable(15, this));
    }

    public void showPage(int index) {
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        if (renderer != null) renderer.close();
        super.onDestroy();
    }
}
