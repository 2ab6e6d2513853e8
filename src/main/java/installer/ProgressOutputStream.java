/*
 * Counts bytes passed to the wrapped stream and reports the running total against the entity's
 * content length after each bulk write.
 */
package installer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.ui2.ProgressPublisher;

final class ProgressOutputStream
		extends FilterOutputStream {

	private UploadRequestEntity entity;
	private int written = 0;
	private int total;

	ProgressOutputStream(UploadRequestEntity entity, OutputStream out) {
		super(out);
		this.entity = entity;
		total = (int) entity.getContentLength();
	}

	@Override
	public final void write(byte[] buf, int offset, int length)
				throws IOException {
		out.write(buf, offset, length);
		written += length;
		// Looked up at every write, so a null listener skips reporting.
		ProgressPublisher listener = entity.owner.listener;
		if (listener != null) {
			listener.publishProgress(written, total);
		}
	}
}
