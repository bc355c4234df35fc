package unnamed;

import java.io.OutputStream;

/**
 * A connection whose streams (FramedStream) write their packets to one output.
 */
public class Connection {
    public OutputStream output;
}
