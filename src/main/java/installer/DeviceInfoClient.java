/*
 * Fetches the firmware information of a device over HTTP and turns it into a FirmwareInfo, or null
 * when it can't be obtained.
 */
package installer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Element;

import app.log.DebugLog;
import app.model.Parameter;
import app.ui3.Platform;

public final class DeviceInfoClient
		extends InstallClient {

	private static final Platform defaultPlatform = Platform.HC1;

	private FirmwareInfo info;

	public DeviceInfoClient(String host) {
		super(host);
	}

	public final int fetchInfo() {
		HttpClient client = createHttpClient();
		GetMethod method = new GetMethod(buildUrl("/install/getFwInfo"));
		HttpResult result = executeAndRead(client, method, 2);
		// XML is tested before the status, so an XML body is parsed whatever its code; a plain 200
		// answer gets default values, and any other result clears the info.
		if (result.xml) {
			info = parseInfo(new ByteArrayInputStream(result.bodyBytes));
		} else if (result.code == 200) {
			// no XML info, assume default values
			info = new FirmwareInfo(defaultPlatform, "1.0", "1.2");
		} else {
			info = null;
		}
		return result.code;
	}

	private static FirmwareInfo parseInfo(InputStream in) {
		try {
			Element root = Parameter.parseXml(in).getDocumentElement();
			String version = Parameter.getAttributeValue(root, "version");
			// Both the version and config attributes are required; a missing one yields null
			// rather than an error.
			if (version == null) {
				return null;
			}
			String config = Parameter.getAttributeValue(root, "config");
			if (config == null) {
				return null;
			}
			Platform platform;
			String attr = Parameter.getAttributeValue(root, "platform");
			// Without a platform attribute the default HC1 platform is used; otherwise the name
			// and the optional platformVariant attribute select it.
			if (attr == null) {
				platform = defaultPlatform;
			} else {
				platform = Platform.findByNameAndVariant(attr,
						Parameter.getAttributeValue(root, "platformVariant"));
			}
			return new FirmwareInfo(platform, version, config);
		} catch (Exception e) {
			// Parse failures are logged and reported as null info.
			DebugLog.logException(e);
			return null;
		}
	}

	public final FirmwareInfo getInfo() {
		return info;
	}
}
