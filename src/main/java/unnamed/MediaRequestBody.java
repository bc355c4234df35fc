/*
 * OkHttp request body that either sends a fixed ByteString or forwards to another RequestBody, and
 * in both cases reports the MediaType given at construction. The constructor that is used sets
 * kind, and contentLength and writeTo switch on kind to measure and write the matching content.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.ByteString;

public final class MediaRequestBody extends RequestBody {

    // 0: content is a ByteString, otherwise it is another RequestBody
    public final int kind;

    public final MediaType contentType;

    public final Object content;

    public MediaRequestBody(MediaType contentType, ByteString content) {
        this.kind = 0;
        this.contentType = contentType;
        this.content = content;
    }

    public MediaRequestBody(RequestBody requestBody, MediaType contentType) {
        this.kind = 1;
        this.content = requestBody;
        this.contentType = contentType;
    }

    @Override
    public final long contentLength() throws java.io.IOException {
        switch (kind) {
            case 0:
                // Returns the byte count of the stored string, for example 5 for a five-byte
                // payload. The wrapped case passes through whatever the inner body reports,
                // including -1 for an unknown length.
                return ((ByteString) content).size();
            default:
                return ((RequestBody) content).contentLength();
        }
    }

    @Override
    public final MediaType contentType() {
        switch (kind) {
            case 0:
                return contentType;
            default: return contentType;
        }
    }

    @Override
    public final void writeTo(BufferedSink sink) throws java.io.IOException {
        switch (kind) {
            case 0:
                sink.write((ByteString) content);
                break;
            default:
                ((RequestBody) content).writeTo(sink);
                break;
        }
    }
}
