/*
 * Uploads a configuration byte array or a firmware file as one multipart part, probing the target
 * URL with a GET before posting to it. The post uses an UploadRequestEntity, whose stream reports
 * progress through the listener field.
 */
package installer;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;

import app.ui2.ProgressPublisher;

/**
 * Client that uploads firmware and configuration files to the device.
 * Reports upload progress to an optional ProgressPublisher listener.
 */
public final class FirmwareUploader
		extends InstallClient {

	/**
	 * Read on each write by ProgressOutputStream through the entity; while it is null no progress
	 * is reported.
	 */
	ProgressPublisher listener = null;

	public FirmwareUploader(String host) {
		super(host);
	}

	public final int uploadConfig(String configName, byte[] data) {
		String url = buildUrl("/install/autoconfig");
		FilePart part = new FilePart(configName,
				new ByteArrayPartSource(configName, data));
		return uploadPart(part, url);
	}

	public final int uploadFirmware(File file) {
		String url = buildUrl("/install/autofirmware");
		FilePart part;
		try {
			part = new FilePart(file.getName(), file);
		} catch (FileNotFoundException e) {
			// Internal code 1000 for a missing file; no request is made.
			return 1000;
		}
		return uploadPart(part, url);
	}

	public final void setListener(ProgressPublisher listener) {
		this.listener = listener;
	}

	private int uploadPart(FilePart part, String url) {
		// probe the upload URL before posting
		int code;
		HttpClient client = createHttpClient();
		GetMethod method = new GetMethod(url);
		HttpResult result = executeAndRead(client, method, 1);
		// A non-200 probe result, including the internal failure codes, is returned and the upload
		// is skipped.
		if ((code = result.code) != 200) {
			return code;
		}
		PostMethod post = new PostMethod(url);
		// Sends the credentials with the post request itself rather than waiting for an
		// authentication challenge.
		client.getParams().setAuthenticationPreemptive(true);
		Part[] parts = {part};
		// use a non default entity to report progress
		post.setRequestEntity(new UploadRequestEntity(this, parts,
				post.getParams()));
		return execute(client, post).code;
	}
}
