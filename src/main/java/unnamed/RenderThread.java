package unnamed;

import com.melnotor.mediarender.jni.PlatinumJniProxy;
import com.melnotor.mediarender.service.MediaRenderService;

/**
 * Runs the DLNA renderer engine under friendlyName and udn until quit is set (and the thread
 * notified). Each wake, reload() or a notify after paused is cleared, restarts it under the current name and
 * UDN. While paused it is not started. engineStates.dlnaState is 1 while the engine runs.
 */
public final class RenderThread extends Thread {
    public final MediaRenderService service;
    public volatile String friendlyName = "";
    public volatile String udn = "";
    public volatile boolean paused;
    public volatile boolean quit;

    public RenderThread(MediaRenderService service) {
        super("MediaRender");
        this.service = service;
    }

    /** Restarts the engine under the current name and UDN. */
    public synchronized void reload() {
        notifyAll();
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!quit) {
                if (!paused) {
                    CastManager2.INSTANCE.engineStates.dlnaState = PlatinumJniProxy.startMediaRender(friendlyName, udn) == 0 ? 1 : 0;
                }
                if (!quit) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        quit = true;
                    }
                }
                PlatinumJniProxy.stopMediaRender();
                CastManager2.INSTANCE.engineStates.dlnaState = 0;
            }
        }
    }
}
