/*
 * Retrofit HTTP client that opens each connection through the stock URL-connection client, then
 * sets a 120000 ms (two minute) connect timeout.
 */
package com.renravo.hrsales;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class Client extends UrlConnectionClient {
	@Override
	protected HttpURLConnection openConnection(Request request)
			throws IOException {
		HttpURLConnection connection = super.openConnection(request);
		connection.setConnectTimeout(120000);

		return connection;
	}

}
