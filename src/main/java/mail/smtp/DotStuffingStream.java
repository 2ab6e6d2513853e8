package mail.smtp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements a filtered OutputStream that inserts dots where the
 * RFC-821 transparency rules require it. Rules are:
 * <ul>
 * <li>Any line that begins with a period, must have an additional period
 *  inserted at the beginning of the line.</li>
 * <li>Any line feed that is not preceded by a carriage return gets one
 *  inserted before it.</li>
 * </ul>
 * Clients of this class must call flush(), close() or endData() when all data
 * has been written, otherwise some data may appear undelivered. This task is
 * delegated to SmtpConnection.endData().
 */
final class DotStuffingStream extends FilterOutputStream
{
	private byte[] buffer = new byte[1024];
	/**
	 * Starting at a line feed makes a dot at the very start of the data count as a line start, so
	 * it gets stuffed.
	 */
	private int lastByte = '\n';

	/**
	 * Create a DotStuffingStream using the specified stream as underlying
	 * output stream that receives dot stuffed data.
	 *
	 * @param stream the output stream to send processed data.
	 */
	public DotStuffingStream (OutputStream stream)
	{
		super(stream);
	}

	/**
	 * Write one dot stuffed byte to the output stream. Processing of the
	 * written byte depends on the previous one.
	 *
	 * @param b the byte to write.
	 */
	@Override
	public final void write (int b) throws IOException
	{
		// At most one byte is inserted per input byte: a dot after a line feed, or a carriage
		// return before a bare line feed.
		if ((b == '.') && (lastByte == '\n'))
			out.write('.');
		else if ((b == '\n') && (lastByte != '\r'))
			out.write('\r');
		out.write(b);
		lastByte = b;
	}

	/**
	 * Write dot stuffed bytes to the output stream. Processing of the written
	 * bytes depends on the previous byte written.
	 *
	 * @param b the byte array to write.
	 * @param offset the start offset within byte arrai b to start processing.
	 * @param length the number of bytes to write.
	 */
	@Override
	public final void write (byte[] b, int offset, int length) throws IOException
	{
		int count = 0;
		// Each pass takes one byte checked against lastByte, then up to 511 more checked against
		// the buffer; at worst 512 input bytes double to 1024.
		while (length-- > 0)
		{
			byte current = b[offset++];
			/**
			 * First, check if we must stuff a period or a carriage return.
			 */
			if ((current == '.') && (lastByte == '\n'))
				buffer[count++] = '.';
			else if ((current == '\n') && (lastByte != '\r'))
				buffer[count++] = '\r';
			buffer[count++] = current;
			/**
			 * Take at most 511 more bytes so that the stuffed chunk always
			 * fits in the 1024 byte buffer
			 */
			int consume = Math.min(length, 511);
			length -= consume;
			while (consume-- > 0)
			{
				current = b[offset++];
				// buffer[count - 1] is always the previous input byte, because insertions go
				// before the current byte.
				if ((current == '.') && (buffer[count - 1] == '\n'))
					buffer[count++] = '.';
				else if ((current == '\n') && (buffer[count - 1] != '\r'))
					buffer[count++] = '\r';
				buffer[count++] = current;
			}
			if (count > 0)
			{
				out.write(buffer, 0, count);
				// current is the last input byte of the chunk, carried over so a line break split
				// across two writes is still detected.
				lastByte = current;
				count = 0;
			}
		}
	}

	/**
	 * Just flush the internal buffer to the underlying output stream.
	 */
	@Override
	public final void close () throws IOException
	{
		// Only flushes; the underlying socket stream stays open for the terminating dot and later
		// commands.
		flush();
	}
}
