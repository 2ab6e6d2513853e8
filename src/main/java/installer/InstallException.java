package installer;

/**
 * Exception carrying an installation error code.
 */
public final class InstallException
		extends Exception {

	private int code;

	public InstallException(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
