/*
 * Reads and writes the device address through the installer HTTP endpoints, keeping the last
 * fetched address.
 */
package installer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public final class AddressClient
		extends InstallClient {

	private String address;

	public AddressClient(String host) {
		super(host);
	}

	public final int fetchAddress() {
		HttpClient client = createHttpClient();
		PostMethod method = new PostMethod(buildUrl("/install/getAddress"));
		HttpResult result = executeAndRead(client, method,
				1);
		// The body is stored only on status 200; on any other code the previous address stays and
		// the code is returned to the caller.
		if (result.code == 200) {
			address = result.body;
		}
		return result.code;
	}

	public final int pushAddress(String address) {
		HttpClient client = createHttpClient();
		PostMethod method = new PostMethod(buildUrl("/install/setAddress"));
		method.setParameter("address", address);
		return execute(client, method).code;
	}

	public final String getAddress() {
		return address;
	}
}
