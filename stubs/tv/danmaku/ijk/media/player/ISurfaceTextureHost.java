// Stand-in for ijkplayer's ISurfaceTextureHost (not served): the view that gets a held SurfaceTexture back to release.
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
