/*
 * Base for the installer clients: builds http URLs for the device host, creates HttpClient
 * instances with a connect timeout and optional credentials, and runs a method into an HttpResult.
 * I/O failures become internal codes instead of exceptions, so callers check a single code.
 */
package installer;

import java.io.IOException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.ProtocolException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

class InstallClient {

	private String host;
	private Credentials credentials;

	protected InstallClient(String host) {
		this.host = host;
	}

	/**
	 * Takes effect only for clients created afterwards by createHttpClient.
	 */
	public void setCredentials(String user, String pwd) {
		credentials = new UsernamePasswordCredentials(user, pwd);
	}

	protected HttpResult execute(HttpClient client, HttpMethod method) {
		return executeAndRead(client, method, 0);
	}

	// bodyMode: 0 = no body, 1 = body as text, 2 = body as bytes
	protected static HttpResult executeAndRead(HttpClient client,
			HttpMethod method, int bodyMode) {
		HttpResult result;
		int code;
		boolean xml ;
		try {
			// The body has to be read here, inside the try, because the connection is released in
			// the finally block.
			code = client.executeMethod(method);
			xml = false;
			// check if result is XML
			for (Header hd : method.getResponseHeaders()) {
				// Only the first Content-Type header is checked; the response counts as XML if its
				// value contains text/xml, e.g. "text/xml; charset=UTF-8".
				if ("Content-Type".equals(hd.getName())) {
					xml = hd.getValue().indexOf("text/xml") != -1;
					break;
				}
			}
			switch (bodyMode) {
				default:
					result = new HttpResult(code);
					break;
				case 1: {
					result = new HttpResult(code, method
							.getResponseBodyAsString(), xml);
					break;
				}
				case 2: {
					result = new HttpResult(code, method.getResponseBody(),
							xml);
					break;
				}
			}
		} catch (ProtocolException e) {
			// ProtocolException comes before its superclass HttpException, and the timeout and
			// no-response cases before IOException, so each gets its own code: 1201, 1200, 1100,
			// 1101, then 1102 for other I/O errors.
			result = new HttpResult(1201);
		} catch (HttpException e) {
			result = new HttpResult(1200);
		} catch (ConnectTimeoutException e) {
			result = new HttpResult(1100);
		} catch (NoHttpResponseException e) {
			result = new HttpResult(1101);
		} catch (IOException e) {
			result = new HttpResult(1102);
		} finally {
			// Runs on success and on failure, giving the connection back.
			method.releaseConnection();
		}
		return result;
	}

	protected String buildUrl(String module) {
		StringBuffer bf = new StringBuffer("http://");
		bf.append(host).append(module);
		return bf.toString();
	}

	protected HttpClient createHttpClient() {
		HttpClient client = new HttpClient();
		// Connect timeout of 5000 ms.
		client.getHttpConnectionManager().getParams()
			.setConnectionTimeout(5000);
		if (credentials != null) {
			// enable authentication
			AuthScope scope = new AuthScope(AuthScope.ANY_HOST,
					AuthScope.ANY_PORT);
			client.getState().setCredentials(scope, credentials);
		}
		return client;
	}
}
