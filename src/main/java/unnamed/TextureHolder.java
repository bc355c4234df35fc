package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** One side of a XileCastService's ButlerController (a ControllerBinding): b is what it keeps open, b() closes it. */
public class TextureHolder {
    public Closeable b;

    public final void b() throws IOException {
        if (b != null) b.close();
    }
}
