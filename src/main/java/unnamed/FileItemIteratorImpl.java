/*
 * Reads a multipart request body part by part, handing each part out as a FileItemStreamImpl. The
 * constructor checks the content type and boundary, builds a MultipartStream that reports to a
 * ProgressNotifier, and calls findNextItem so the first part is found at once. findNextItem closes
 * the previous item's stream, reads the next boundary and header block, descends into nested
 * multipart/mixed parts by rewriting the boundary bytes in place, and skips parts it does not
 * return. next returns the pending item when itemValid is set, otherwise searches for another, and
 * throws NoSuchElementException once eof is set.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.apache.commons.fileupload.FileUploadBase.FileUploadIOException;
import org.apache.commons.fileupload.FileUploadBase.InvalidContentTypeException;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.MultipartStream.IllegalBoundaryException;
import org.apache.commons.fileupload.MultipartStream.MalformedStreamException;
import org.apache.commons.fileupload.util.FileItemHeadersImpl;

public final class FileItemIteratorImpl
{
    public final FileUploadBase requestContext;
    /**
     * Outer boundary token from the Content-type header, kept so its bytes can be copied back into
     * multipartStream.boundary when a nested multipart/mixed part ends.
     */
    public final byte[] boundary;
    public final ProgressNotifier notifier;
    public final MultipartStream multipartStream;

    /**
     * <code>true</code> if the preamble is to be skipped before the next
     * boundary, <code>false</code> otherwise.
     */
    public boolean skipPreamble;

    /**
     * The item, which we currently process.
     */
    public FileItemStreamImpl currentItem;

    /**
     * <code>true</code> if <code>currentItem</code> has been found but not
     * yet returned by {@link #next()}, <code>false</code> otherwise.
     */
    public boolean itemValid;

    /**
     * The field name of the multipart/mixed part being read, or
     * <code>null</code> while parsing the outer multipart.
     */
    public String currentFieldName;

    /**
     * <code>true</code> if the end of the stream has been reached,
     * <code>false</code> otherwise.
     */
    public boolean eof;

    public FileItemIteratorImpl(final FileUploadBase requestContext, final RequestContext ctx) throws FileUploadException
    {
        this.requestContext = requestContext;

        final HttpRequestContext request = (HttpRequestContext) ctx.request;

        // Header keys are looked up in lower case; a missing header, or a type not starting with
        // multipart/ (compared case-insensitively), is rejected before any body bytes are read.
        final String contentType = (String) request.headers.get("content-type");
        if ((null == contentType)
                || (!contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/")))
            throw new InvalidContentTypeException(TextUtil.concat(
                    "the request doesn't contain a multipart/form-data or multipart/mixed stream, content type header is ",
                    contentType));

        BufferedInputStream input = request.inputStream;

            // -1 stands for an unknown length and survives when content-length is absent or not
            // numeric, since Long.parseLong throws NumberFormatException in both cases.
            long requestSize = -1;
            int contentLengthInt = -1;
            try
            {
                contentLengthInt = (int) Long.parseLong((String) request.headers.get("content-length"));
            } catch (final NumberFormatException e) {/* (-1) */}

            // ctx was dereferenced above, so it is non-null and this test holds, giving
            // requestSize the full long value of content-length.
            if (ctx instanceof RequestContext)
                try
                {
                    requestSize = Long.parseLong((String) request.headers.get("content-length"));
                } catch (final NumberFormatException e) {/* (-1) */}
            else requestSize = contentLengthInt;

            boundary = FileUploadBase.getBoundary(contentType);
            if (boundary == null)
                throw new FileUploadException("the request was rejected because no multipart boundary was found");

            // The notifier gets the listener from requestContext and the request size, which is -1
            // when unknown.
            notifier = new ProgressNotifier((ProgressListener) requestContext.listener, requestSize);

            try
            {
                multipartStream = new MultipartStream(input, boundary, notifier);
            } catch (final IllegalArgumentException iae)
            {
                // an illegal boundary value is reported as an invalid content type
                throw new InvalidContentTypeException("The boundary specified in the Content-type header is too long", iae);
            }
            // Every part's header block is decoded with this charset in findNextItem.
            multipartStream.headerEncoding = "UTF-8";

            // The first boundary may open the body with no CR LF before it, so the first search
            // skips the preamble; a part found here waits in currentItem with itemValid set.
            skipPreamble = true;
            findNextItem();
    }

    /**
     * Called for finding the next item, if any.
     *
     * @return True, if an next item was found, otherwise false.
     */
    public final boolean findNextItem()
    {
        try
        {
            // Once eof is set every later call returns false without touching the stream.
            if (eof) return false;
            if (currentItem != null)
            {
                // The previous item's stream is closed before the shared multipartStream is read
                // again.
                currentItem.stream.close();
                currentItem = null;
            }
            boolean nextPart;
            for (;;)
            {
                if (skipPreamble)
                {
                    // Search for the boundary without its leading CRLF
                    final byte[] delimiter = multipartStream.boundary;
                    // Shifts the delimiter two bytes left to drop its leading CR LF; for a 3-byte
                    // token the 7-byte delimiter becomes 5 bytes long, so a boundary at offset 0
                    // matches.
                    System.arraycopy(delimiter, 2, delimiter, 0, delimiter.length - 2);
                    multipartStream.boundaryLength = delimiter.length - 2;
                    try
                    {
                        StreamUtil.copy(new ItemInputStream(multipartStream), null, false);
                        // The preamble is consumed through an ItemInputStream, then readBoundary
                        // reports whether a part follows.
                        nextPart = multipartStream.readBoundary();
                    } catch (final MalformedStreamException e)
                    {
                        // A malformed preamble is treated as having no parts.
                        nextPart = false;
                    } finally
                    {
                        // Restore the CRLF in front of the boundary
                        System.arraycopy(delimiter, 0, delimiter, 2, delimiter.length - 2);
                        // Running in finally restores the full delimiter for later reads even when
                        // skipping the preamble fails.
                        multipartStream.boundaryLength = delimiter.length;
                        delimiter[0] = 13;
                        delimiter[1] = 10;
                    }
                }
                else nextPart = multipartStream.readBoundary();

                if (!nextPart)
                {
                    // At the outer level, no further boundary ends the request.
                    if (currentFieldName == null)
                    {
                        eof = true;
                        return false;
                    }
                    // Skip to next level -- from inner multipart to outer
                    if (boundary.length != multipartStream.boundaryLength - 4)
                        throw new IllegalBoundaryException("The length of a boundary token can not be changed");
                    // Leaving a nested part writes the outer token back after the 4-byte prefix,
                    // which needs equal lengths (3-byte tokens give boundaryLength 7, and 7 - 4 =
                    // 3); the loop then reads the outer boundary.
                    System.arraycopy(boundary, 0, multipartStream.boundary, 4, boundary.length);
                    currentFieldName = null;
                    continue;
                }

                // Read the header section up to the empty line
                final ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
                // matched counts consecutive bytes equal to HEADER_SEPARATOR and drops to 0 on a
                // mismatch; the loop stops after 4 in a row, so the separator ends up in
                // headerBytes.
                int matched = 0;
                int size = 0;
                while (matched < 4)
                {
                    final byte nextByte;
                    try
                    {
                        nextByte = multipartStream.readByte();
                    } catch (final FileUploadIOException e)
                    {
                        // FileUploadIOException passes through unchanged so next can unwrap it;
                        // any other IOException means the stream ended inside the headers.
                        throw e;
                    } catch (final IOException e)
                    {
                        throw new MalformedStreamException("Stream ended unexpectedly");
                    }
                    // size counts every byte, separator included, so a block of 10241 bytes fails
                    // even when properly terminated.
                    if (++size > 10240)
                        throw new MalformedStreamException("Header section has more than 10240 bytes (maybe it is not properly terminated)");
                    if (nextByte == MultipartStream.HEADER_SEPARATOR[matched]) matched++;
                    else matched = 0;
                    headerBytes.write(nextByte);
                }

                final String encoding = multipartStream.headerEncoding;
                String headerPart;
                if (encoding != null)
                {
                    try
                    {
                        headerPart = headerBytes.toString(encoding);
                    } catch (final UnsupportedEncodingException e)
                    {
                        // An unknown charset falls back to the platform default.
                        headerPart = headerBytes.toString();
                    }
                }
                else headerPart = headerBytes.toString();

                // Parse the header lines; continuation lines begin with a space or tab
                final int length = headerPart.length();
                final FileItemHeadersImpl headers = new FileItemHeadersImpl();
                int start = 0;
                for (;;)
                {
                    // findLineEnd gives the index of the next line terminator; start == end means
                    // an empty line, which closes the block, and end + 2 steps over the
                    // two-character terminator.
                    int end = FileUploadBase.findLineEnd(start, headerPart);
                    if (start == end) break;
                    final StringBuilder header = new StringBuilder(headerPart.substring(start, end));
                    start = end + 2;
                    // Following lines that begin with spaces or tabs are folded in with their
                    // leading whitespace dropped and one space between, so "X-A: a" followed by
                    // "\tb" yields "X-A: a b".
                    while (start < length)
                    {
                        int nonWhitespace = start;
                        while (nonWhitespace < length)
                        {
                            final char c = headerPart.charAt(nonWhitespace);
                            if (c != ' ' && c != '\t') break;
                            nonWhitespace++;
                        }
                        if (nonWhitespace == start) break;
                        end = FileUploadBase.findLineEnd(nonWhitespace, headerPart);
                        header.append(" ");
                        header.append(headerPart.substring(nonWhitespace, end));
                        start = end + 2;
                    }
                    final String headerLine = header.toString();
                    final int colon = headerLine.indexOf(':');
                    // Lines without a colon are dropped; name and value are trimmed.
                    if (colon != -1)
                        headers.addHeader(headerLine.substring(0, colon).trim(), headerLine.substring(colon + 1).trim());
                }

                if (currentFieldName == null)
                {
                    // We're parsing the outer multipart
                    final String disposition = headers.getHeader("Content-disposition");
                    String fieldName;
                    // Only a Content-disposition starting with form-data yields a field name,
                    // taken from its name parameter with parameter names lower-cased; other parts
                    // fall through and their body is skipped.
                    if (disposition != null && disposition.toLowerCase(Locale.ENGLISH).startsWith("form-data"))
                    {
                        final HeaderParameterParser parser = new HeaderParameterParser(0);
                        parser.lowerCaseNames = true;
                        fieldName = (String) parser.parse(disposition, ';').get("name");
                        if (fieldName != null)
                            fieldName = fieldName.trim();
                    }
                    else fieldName = null;

                    if (fieldName != null)
                    {
                        final String subContentType = headers.getHeader("Content-type");
                        if (subContentType != null
                                && subContentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/mixed"))
                        {
                            // A multipart/mixed part switches the stream to its own boundary in
                            // place, under the same length rule as when leaving it, and the loop
                            // restarts skipping that part's preamble; currentFieldName marks the
                            // nested level.
                            currentFieldName = fieldName;
                            // Multiple files associated with this field name
                            final byte[] subBoundary = FileUploadBase.getBoundary(subContentType);
                            if (subBoundary == null)
                                throw new FileUploadException("the request was rejected because no multipart boundary was found");
                            if (subBoundary.length != multipartStream.boundaryLength - 4)
                                throw new IllegalBoundaryException("The length of a boundary token can not be changed");
                            System.arraycopy(subBoundary, 0, multipartStream.boundary, 4, subBoundary.length);
                            skipPreamble = true;
                            continue;
                        }
                        final String fileName = FileUploadBase.getFileName(headers);
                        final String itemContentType = headers.getHeader("Content-type");
                        long contentLength = -1;
                        try
                        {
                            contentLength = Long.parseLong(headers.getHeader("Content-length"));
                        } catch (final Exception e) {/* (-1) */}
                        // A part without a filename is a form field; contentLength stays -1 when
                        // Content-length is absent or unparseable, and itemValid tells next to
                        // return this item without searching again.
                        currentItem = new FileItemStreamImpl(this, fileName,
                                fieldName, itemContentType,
                                fileName == null, contentLength);
                        currentItem.headers = headers;
                        notifier.nextItem();
                        itemValid = true;
                        return true;
                    }
                }
                else
                {
                    final String fileName = FileUploadBase.getFileName(headers);
                    // Inside multipart/mixed only parts with a filename become items, all under
                    // the outer field name and never as form fields; the rest are skipped below.
                    if (fileName != null)
                    {
                        final String itemContentType = headers.getHeader("Content-type");
                        long contentLength = -1;
                        try
                        {
                            contentLength = Long.parseLong(headers.getHeader("Content-length"));
                        } catch (final Exception e) {/* (-1) */}
                        currentItem = new FileItemStreamImpl(this, fileName,
                                currentFieldName, itemContentType,
                                false, contentLength);
                        currentItem.headers = headers;
                        notifier.nextItem();
                        itemValid = true;
                        return true;
                    }
                }
                // Skip the body of this part
                StreamUtil.copy(new ItemInputStream(multipartStream), null, false);
            }
        } catch (final Throwable t)
        {
            // Checked exceptions of the underlying stream are passed on undeclared
            throw sneakyThrow(t);
        }
    }

    public final FileItemStreamImpl next() throws FileUploadException
    {
        if (!eof)
        {
            // An item found ahead of time, by the constructor or an earlier search, is handed out
            // once.
            if (itemValid)
            {
                itemValid = false;
                return currentItem;
            }
            final boolean hasNext;
            try
            {
                hasNext = findNextItem();
            } catch (final Exception e)
            {
                // findNextItem rethrows checked exceptions unchanged, so a FileUploadIOException
                // can arrive here; its cause, cast to FileUploadException, is thrown instead.
                if (e instanceof FileUploadIOException)
                    throw (FileUploadException) e.getCause();
                throw e;
            }
            if (hasNext)
            {
                // The item is returned straight away, so it is not marked as pending.
                itemValid = false;
                return currentItem;
            }
        }
        // Reached once eof is set or no further part exists.
        throw new NoSuchElementException();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the throwable leaves unchanged whatever its checked
        // type; the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
