/*
 * Sequential reader for image header bytes: short, int and buffer reads throw the parser's
 * end-of-file exception when input runs out; skip takes a count.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

public interface ImageHeaderReader
{
	public abstract short readShort()
			throws DefaultImageHeaderParser.Reader.EndOfFileException;

	public abstract int readInt()
			throws DefaultImageHeaderParser.Reader.EndOfFileException;

	public abstract int read(byte buffer[], int length)
			throws DefaultImageHeaderParser.Reader.EndOfFileException;

	public abstract long skip(long count);
}
