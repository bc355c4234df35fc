package unnamed;

import java.io.IOException;

/**
 * Keeps the I/O failure a stream read swallowed, so that it can be thrown after the decode.
 */
public final class ResultHolder {
    public IOException exception;
}
