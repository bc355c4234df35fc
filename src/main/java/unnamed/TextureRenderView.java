package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

/**
 * A TextureView the player draws into. It can rotate the picture and needs no resize before
 * playing. Aspect modes: 0 fit inside, 3 fill the view, 4 16:9 and 5 4:3 fitted inside.
 */
public final class TextureRenderView extends TextureView implements VideoSurface, TextureView.SurfaceTextureListener {
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int rotation;
    public int aspectRatio;
    public Surface surface;
    public RenderHolderCallback callback;
    /** Takes back a SurfaceTexture that a player held (ownSurfaceTexture false while one does). */
    public final SurfaceCallback surfaceCallback = new SurfaceCallback();

    public final class SurfaceCallback implements ISurfaceTextureHost {
        public boolean ownSurfaceTexture = true;

        /** The view's own texture returns to the view; any other is released. */
        @Override
        public void releaseSurfaceTexture(SurfaceTexture texture) {
            if (texture == getSurfaceTexture()) {
                ownSurfaceTexture = true;
            } else if (texture != null) {
                texture.release();
            }
        }
    }

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Width and height (packed as width << 32 | height) that show a videoWidth x videoHeight
     * picture of sample aspect sarNum:sarDen in the given mode inside the measure specs.
     */
    public static long measure(int widthSpec, int heightSpec, int videoWidth, int videoHeight, int sarNum, int sarDen, int mode) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (mode != 3 && videoWidth > 0 && videoHeight > 0) {
            float ratio = mode == 4 ? 16f / 9 : mode == 5 ? 4f / 3
                    : videoWidth * (sarNum > 0 && sarDen > 0 ? (float) sarNum / sarDen : 1f) / videoHeight;
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        return (long) width << 32 | height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean turned = rotation == 90 || rotation == 270;
        long size = measure(turned ? heightMeasureSpec : widthMeasureSpec, turned ? widthMeasureSpec : heightMeasureSpec,
                videoWidth, videoHeight, sarNum, sarDen, aspectRatio);
        int width = (int) (size >> 32);
        int height = (int) size;
        setMeasuredDimension(turned ? height : width, turned ? width : height);
    }

    @Override
    public void addCallback(RenderHolderCallback callback) {
        this.callback = callback;
        if (surface != null) {
            callback.onSurfaceCreated(mp -> mp.setSurface(surface));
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
        return true;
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

    @Override
    public void setVideoRotation(int rotation) {
        this.rotation = rotation;
        setRotation(rotation);
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (callback != null) {
            callback.onSurfaceCreated(mp -> mp.setSurface(surface));
        }
        // The player opened on creation may have swapped this view out already.
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        surface.release();
        surface = null;
        // A texture a player still holds is released when the player hands it back.
        return surfaceCallback.ownSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
