package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** One side of a XileCastService's ButlerController (a ControllerBinding): resource is what it keeps open, close() closes it. */
public class TextureHolder {
    public Closeable resource;

    public final void close() throws IOException {
        if (resource != null) resource.close();
    }
}
