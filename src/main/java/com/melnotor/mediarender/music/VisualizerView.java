/*
 * Draws an FFT spectrum as 64 vertical bars. setFftData turns interleaved real/imaginary FFT bytes
 * into one magnitude per band, stores them in mBytes and invalidates the view. onDraw then lays
 * out one line per band across the view's width. Both methods work on mBytes, so onDraw draws
 * nothing until setFftData has run once.
 */
package com.melnotor.mediarender.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sydavex.cast.secret.R;

public class VisualizerView extends View {
    /**
     * One magnitude per band, or null before the first FFT arrives.
     */
    public byte[] mBytes;
    /**
     * Line endpoints reused between frames, four floats per bar (x0, y0, x1, y1).
     */
    public float[] mPoints;
    public final Rect mRect = new Rect();
    public final Paint mForePaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBytes = null;
        mForePaint.setStrokeWidth(3f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(getResources().getColor(R.color.visualize_fx));
    }

    /**
     * Expects at least 128 entries, because the loop reads up to fft[127]. For example, fft[2]=3
     * and fft[3]=4 give band 1 a magnitude of 5.
     */
    public final void setFftData(byte[] fft) {
        int n = fft.length;
        int n2 = n / 2;
        byte[] magnitudes = new byte[n2 + 1];
        // the first entry is the real-only DC component
        byte v0 = (byte) Math.abs(fft[0]);
        magnitudes[0] = v0;
        // remaining entries are (real, imaginary) pairs
        for (int i = 1, j = 2; i < 64; i++) {
            int magnitude = (int) Math.hypot(fft[j], fft[j + 1]);
            // Magnitudes above 127 wrap negative in the byte cast; for example,
            // hypot(-128,-128)=181 becomes -75, and onDraw later draws it as 127.
            magnitudes[i] = (byte) magnitude;
            j += 2;
        }

        mBytes = magnitudes;
        invalidate();

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null) {
            return;
        }
        // The array is only reallocated when it is too small, so steady redraws allocate nothing.
        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }
        mRect.set(0, 0, getWidth(), getHeight());
        // Integer division gives each band a slot; a 640-pixel width gives slots of 10, and bar i
        // is centred at x=10i+5.
        int baseX = mRect.width() / 64;
        int height = mRect.height();

        // one vertical bar per band, centred in its slot
        for (int i = 0; i < 64; i++) {
            // Wrapped (negative) magnitudes are clamped to full height, and the clamp is written
            // back into mBytes.
            if(mBytes[i]<0){
                mBytes[i]=127;
            }
            mPoints[i * 4] = i * baseX + baseX / 2;
            mPoints[i * 4 + 1] = height;
            mPoints[i * 4 + 2] = i * baseX + baseX / 2;
            // Each magnitude unit is two pixels tall, so 127 reaches 254 pixels above the bottom
            // edge.
            mPoints[i * 4 + 3] = height - mBytes[i] *2;
        }

        canvas.drawLines(mPoints, mForePaint);
    }
}
