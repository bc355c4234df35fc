package unnamed;

import java.io.File;
import java.io.OutputStream;

/**
 * A temporary file of the file server and the stream writing it.
 */
public final class TempFileEntry {
    public File file;
    public OutputStream stream;
}
