/*
 * Turns a status code into a localized message whose key is the prefix, a dot and a code name,
 * e.g. prefix "upload" and 404 give "upload.notFound".
 */
package installer;

import org.apache.commons.httpclient.HttpStatus;

import app.i18n.Messages;

public final class ErrorMessages
		extends HttpStatus {

	public static String localizedError(String prefix, int code) {
		String bundleId ;
		boolean unknown = false;
		switch(code) {
			// Codes not listed, such as 1000 from FirmwareUploader, map to otherError with the
			// number appended, e.g. 302 gives the otherError text followed by "302".
			default:
				bundleId = "otherError";
				unknown = true;
				break;

			case SC_BAD_REQUEST:
				bundleId = "badRequest";
				break;
			case SC_FORBIDDEN:
				bundleId = "forbidden";
				break;
			case SC_INTERNAL_SERVER_ERROR:
				bundleId = "internalServerError";
				break;
			case SC_NOT_FOUND:
				bundleId = "notFound";
				break;
			case SC_UNAUTHORIZED:
				bundleId = "unauthorized";
				break;
			case SC_SERVICE_UNAVAILABLE:
				bundleId = "serviceUnavailable";
				break;

			// internal codes for failed requests
			case 1101:
			// The 11xx and 12xx codes are the ones InstallClient.executeAndRead returns for failed
			// requests.
			case 1100:
				bundleId = "noResponse";
				break;
			case 1102:
				bundleId = "ioException";
				break;
			case 1200:
			case 1201:
				bundleId = "protocolException";
				break;
		}
		return Messages.getString(prefix + '.' + bundleId)
				+ (unknown ? code : "");
	}
}
