/*
 * IOException that carries a separate detail string alongside its message, readable through
 * getDetail.
 */
package app.xml;

import java.io.IOException;

public final class XmlException extends IOException {

	private String detail;


	public XmlException(String message, String detail) {
		super(message);

		this.detail = detail;
	}

	public final String getDetail() {
		return detail;
	}
}
