/*
 * Reads an HTTP chunked body from its connection's buffered source, handing out bytes one chunk at
 * a time and parsing each chunk's hex size line on the way. bytesRemainingInChunk holds -1 before
 * the first size line and 0 between chunks; both trigger reading the next size, and only 0 first
 * consumes the line break that ends the previous chunk. A zero-size chunk is followed by trailer
 * lines that go to HttpHeaders.receiveHeaders before the exchange is ended successfully. close
 * drains any unread chunks and ends the exchange as failed when draining does not finish.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ChunkedSource extends AbstractSource {
   public final HttpConnection owner;
   public long bytesRemainingInChunk = -1L;
   public boolean hasMoreChunks = true;
   public final TrailersFactory trailersFn;

   public ChunkedSource(HttpConnection owner, TrailersFactory trailersFn) {
      super(owner);
      this.owner = owner;
      this.trailersFn = trailersFn;
   }

   @Override
   public final void close() {
      if (this.closed) {
         return;
      }

      if (this.hasMoreChunks) {
         boolean discarded = false;
         try {
            // Discard is given a limit of 100 and reports whether the rest of the body was
            // consumed; a false result or an I/O failure leaves discarded false and marks the
            // exchange as failed.
            discarded = StreamUtils.discard(this, 100);
         } catch (Exception e) {
            // Only I/O failures while draining are swallowed
            if (!(e instanceof IOException)) {
               throw e;
            }
         }

         if (!discarded) {
            this.endExchange(false, null);
         }
      }

      this.closed = true;
   }

   @Override
   public final long read(Buffer2 sink, long byteCount) {
      try {
         if (!this.closed) {
            if (this.hasMoreChunks) {
               long remaining = this.bytesRemainingInChunk;
               if (remaining == 0L || remaining == -1L) {
                  HttpConnection owner = this.owner;
                  BufferedSource source = owner.source;
                  if (remaining != -1L) {
                     // Consume the line break that ends the previous chunk
                     source.readLine();
                  }

                  try {
                     this.bytesRemainingInChunk = source.readHexLong();
                     String extensions = source.readLine().trim();
                     // Extensions after the size must start with a semicolon: a line of 1a;name=x
                     // gives 26 bytes, while 1a x is rejected, as is a negative size.
                     if (this.bytesRemainingInChunk < 0L || !extensions.isEmpty() && !extensions.startsWith(";")) {
                        throw new ProtocolException("expected chunk size and optional extensions but was \""
                              + this.bytesRemainingInChunk + extensions + "\"");
                     }
                  } catch (NumberFormatException e) {
                     throw new ProtocolException(e.getMessage());
                  }

                  // A zero-size chunk ends the body; trailer headers follow
                  if (this.bytesRemainingInChunk == 0L) {
                     this.hasMoreChunks = false;
                     CookieJar cookieJar = owner.client.cookieJar;
                     HeadersBuilder trailersBuilder = new HeadersBuilder(1);

                     while (true) {
                        String line = source.readLine();
                        // Each trailer line, including the blank terminator, is charged against
                        // the connection's header limit.
                        owner.headerLimit -= (long) line.length();
                        if (line.length() == 0) {
                           break;
                        }

                        trailersBuilder.addLine(line);
                     }

                     Trailers trailers = new Trailers(trailersBuilder);
                     HttpHeaders.receiveHeaders(cookieJar, this.trailersFn, trailers);
                     this.endExchange(true, null);
                  }

                  if (!this.hasMoreChunks) {
                     return -1L;
                  }
               }

               // Each read is capped at 8192 bytes and at what is left of the chunk, so a
               // 20000-byte chunk asked for in full comes back as 8192, 8192 and 3616.
               long bytesRead = super.read(sink, Math.min(byteCount, Math.min(8192L, this.bytesRemainingInChunk)));
               // The stream ending inside a chunk fails the exchange before the error is thrown.
               if (bytesRead == -1L) {
                  ProtocolException e = new ProtocolException("unexpected end of stream");
                  this.endExchange(false, e);
                  throw e;
               }

               this.bytesRemainingInChunk -= bytesRead;
               return bytesRead;
            }

            return -1L;
         }

         // Reading after close calls Logger2.log and returns 0 rather than -1.
         Logger2.log("closed");
         return 0L;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
