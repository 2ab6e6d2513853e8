package installer;

public final class HttpResult {

	// HTTP status code or internal error code
	int code;
	// true if the response content type is XML
	boolean xml;
	// received body
	String body;
	byte[] bodyBytes;

	HttpResult(int code) {
		this.code = code;
	}

	HttpResult(int code, String body, boolean xml) {
		this(code);
		this.xml = xml;
		this.body = body;
	}

	HttpResult(int code, byte[] body, boolean xml) {
		this(code);
		this.xml = xml;
		this.bodyBytes = body;
	}
}
