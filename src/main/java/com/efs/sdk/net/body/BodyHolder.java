/*
 * Pairs a request with a buffer for its body: hasBody reports whether bodySink is assigned, and
 * ensureBody reports an error through StateErrors when it is not.
 */
package com.efs.sdk.net.body;

import java.io.ByteArrayOutputStream;

import unnamed.StateErrors;

public final class BodyHolder {
    public BodyWrapper bodyWrapper;
    public ByteArrayOutputStream bodySink;
    private final String name;
    public final Request request;

    public BodyHolder(Request request, String name) {
        this.request = request;
        this.name = name;
    }

    public final boolean hasBody() {
        // Any assignment to the public field counts as a body, even an empty buffer.
        return this.bodySink != null;
    }

    public final void ensureBody() {
        if (!hasBody()) {
            StateErrors.error("No body found; has createBodySink been called?");
        }
    }
}
