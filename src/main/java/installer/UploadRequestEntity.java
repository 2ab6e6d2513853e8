/*
 * Multipart request entity whose parts are written through a ProgressOutputStream.
 */
package installer;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Multipart entity that reports upload progress to the listener of its
 * owning FirmwareUploader.
 */
final class UploadRequestEntity
		extends MultipartRequestEntity {

	/**
	 * Package visible so the stream can reach the uploader's listener.
	 */
	final FirmwareUploader owner;

	UploadRequestEntity(FirmwareUploader owner, Part[] parts,
			HttpMethodParams params) {
		super(parts, params);
		this.owner = owner;
	}

	@Override
	public final void writeRequest(OutputStream out)
				throws IOException {
		// The superclass writes all parts through the counting wrapper.
		super.writeRequest(new ProgressOutputStream(this, out));
	}
}
