package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * An ADB connection: its streams (FramedStream, by local id) write their packets to one output;
 * the reader thread (DeferredAction kind 4) reads input, answers AUTH with crypto's key and marks
 * the connection connected on CNXN.
 */
public class Connection {
    public OutputStream output;
    public InputStream input;
    public Thread readerThread;
    public AdbKeyPair crypto;
    public final HashMap streams = new HashMap();
    public boolean signatureSent;
    public boolean connected;
    public boolean active;
}
