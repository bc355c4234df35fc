package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A SurfaceView the player draws into. It can't rotate the picture, and playback waits until its
 * surface has the video's size. Aspect modes as in TextureRenderView.
 */
public final class SurfaceRenderView extends SurfaceView implements VideoSurface, SurfaceHolder.Callback {
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int aspectRatio;
    public boolean created;
    public RenderHolderCallback callback;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long size = TextureRenderView.measure(widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight, sarNum, sarDen, aspectRatio);
        setMeasuredDimension((int) (size >> 32), (int) size);
    }

    @Override
    public void addCallback(RenderHolderCallback callback) {
        this.callback = callback;
        if (created) {
            callback.onSurfaceCreated(mp -> mp.setDisplay(getHolder()));
            callback.onSurfaceChanged(getWidth(), getHeight());
        }
    }

    @Override
    public void removeCallback(RenderHolderCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setDisplaySize(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        requestLayout();
    }

    /**
     * A SurfaceView's picture can't be turned.
     */
    @Override
    public void setVideoRotation(int rotation) {
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        if (callback != null) {
            callback.onSurfaceCreated(mp -> mp.setDisplay(holder));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
    }
}
