/*
 * Asks the server for its clock and reports whether the device clock differs from it by more than
 * Global.iTimevalue seconds. gettime sends the request and blocks on a latch, which the success or
 * failure callback releases. It then returns the shared static timechange string, either "changed"
 * or "nochange".
 */
package com.renravo.hrsales;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetPro_Time {
	public static final String ROOT_URL = "http://hrsales.example/api/util/";
	/**
	 * Shared by every instance and call. A failure, a timeout or a reply whose rescode is not 1
	 * leaves it at its last value.
	 */
	public static String  timechange="nochange";
	Client client = new Client();
	// The answer is handled on the request's own thread, so gettime can wait for it.
	RestAdapter adapter = new RestAdapter.Builder().setEndpoint(ROOT_URL)
			.setClient(client).setExecutors(Executors.newCachedThreadPool(), null).build();
	HrsliteAPI api = adapter.create(HrsliteAPI.class);

	public String gettime(String udid) {
		final CountDownLatch answered = new CountDownLatch(1);
		api.getservertime(udid, new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(result.getBody().in()));
					String resplong = reader.readLine();
					reader.close();
					JSONObject json = new JSONObject(resplong);
					int rescode = json.getInt("rescode");

					if (rescode == 1) {
						long unix_time = json.getLong("server_time_unix");
						String server_time = json
								.getString("server_time");
						long mydevicetime = System.currentTimeMillis() / 1000L;
						// Drift in seconds with the sign dropped. With iTimevalue at 300, a device
						// at 1000301 against a server at 1000000 gives 301 and "changed", while a
						// drift of exactly 300 still counts as "nochange".
						long timedev = mydevicetime - unix_time;
						timedev = Math.abs(timedev);
						System.out.println(timedev);
						if (timedev > Global.iTimevalue) {
							System.out.println("Not synchronized");
							timechange="changed";
						} else {
							System.out.println("In time");
							timechange="nochange";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				answered.countDown();
			}

			@Override
			public void failure(RetrofitError arg0) {
				answered.countDown();
			}
		});

		// The start waits for the server's answer, five seconds at most.
		try {
			answered.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// After a timeout the callback may still run later and change timechange once this value
		// has already been returned.
		return timechange;
	}
}
