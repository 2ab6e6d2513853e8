/*
 * Changes the device login by posting the new login and password as form parameters.
 */
package installer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public final class LoginClient
		extends InstallClient {

	public LoginClient(String host) {
		super(host);
	}

	public final int changeLogin(String login, String password) {
		HttpClient client = createHttpClient();
		PostMethod method = new PostMethod(buildUrl("/install/changeLogin"));
		method.setParameter("login", login);
		method.setParameter("password", password);
		// The body is read as text but only the status code is returned.
		return executeAndRead(client, method, 1).code;
	}
}
