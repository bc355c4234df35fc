/*
 * Draws a simple spectrum display. setFftData turns a raw FFT byte array into per-bin magnitudes,
 * stores them in the magnitudes field and invalidates the view. onDraw then turns the first 64
 * magnitudes into vertical lines rising from the bottom edge, reusing the point buffer between
 * frames.
 */
package com.fenvinia.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sydavex.cast.secret.R;

public class VisualizerView extends View {

    public byte[] magnitudes = null;
    public final Rect bounds = new Rect();
    public final Paint paint = new Paint();
    public float[] linePoints;

    public VisualizerView(Context context) {
        super(context);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.visualize_fx));
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.visualize_fx));
    }

    // Turns FFT output (real/imaginary pairs) into magnitudes for the first 64 bins.
    public final void setFftData(byte[] fft) {
        // Bin 0 comes from fft[0] alone, and bins 1 to 63 read the pairs fft[2],fft[3] through
        // fft[126],fft[127], so the input must hold at least 128 bytes. A hypotenuse above 127
        // wraps when cast, e.g. hypot(100, 100) = 141 becomes -115.
        byte[] newMags = new byte[fft.length / 2 + 1];
        newMags[0] = (byte) Math.abs(fft[0]);
        for (int index = 1, fftIndex = 2; index < 64; index++, fftIndex += 2) {
            newMags[index] = (byte) Math.hypot(fft[fftIndex], fft[fftIndex + 1]);
        }
        magnitudes = newMags;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (magnitudes == null) {
            return;
        }
        // The buffer only grows, and it needs four floats (x0, y0, x1, y1) per magnitude.
        if (linePoints == null || linePoints.length < magnitudes.length * 4) {
            linePoints = new float[magnitudes.length * 4];
        }
        bounds.set(0, 0, getWidth(), getHeight());
        int barWidth = bounds.width() / 64;
        int height = bounds.height();
        for (int index = 0; index < 64; index++) {
            // Negative values, such as wrapped magnitudes, are drawn at 127, so a bar is at most
            // 254 pixels tall.
            if (magnitudes[index] < 0) {
                magnitudes[index] = 127;
            }
            // Each bar is centred in its slot: at a width of 640 the slot is 10 pixels wide, so
            // bar 3 sits at x = 35.
            int startX = barWidth * index + barWidth / 2;
            linePoints[index * 4] = startX;
            linePoints[index * 4 + 1] = height;
            linePoints[index * 4 + 2] = startX;
            linePoints[index * 4 + 3] = height - magnitudes[index] * 2;
        }
        canvas.drawLines(linePoints, paint);
    }
}
