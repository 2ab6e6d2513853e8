package installer;

import org.apache.commons.httpclient.HttpStatus;

import app.i18n.Messages;

public final class ErrorMessages
		extends HttpStatus {

	public static String localizedError(String prefix, int code) {
		String bundleId ;
		boolean unknown = false;
		switch(code) {
			default:
				bundleId = "otherError";
				unknown = true;
				break;

			case 400:
				bundleId = "badRequest";
				break;
			case 403:
				bundleId = "forbidden";
				break;
			case 500:
				bundleId = "internalServerError";
				break;
			case 404:
				bundleId = "notFound";
				break;
			case 401:
				bundleId = "unauthorized";
				break;
			case 503:
				bundleId = "serviceUnavailable";
				break;

			// internal codes for failed requests
			case 1101:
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
