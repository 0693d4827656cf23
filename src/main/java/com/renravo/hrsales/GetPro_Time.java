package com.renravo.hrsales;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetPro_Time {
	public static final String ROOT_URL = "http://hrsales.example/api/util/";
	public static String  timechange="nochange";
	Client c = new Client();
	RestAdapter adapter = new RestAdapter.Builder().setEndpoint(ROOT_URL)
			.setClient(c).build();
	HrsliteAPI api = adapter.create(HrsliteAPI.class);

	public String gettime(String udid) {
		
		api.getservertime(udid, new Callback<Response>() {
			@Override
			public void success(Response result, Response response) {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(result.getBody().in()));
					String resplong = reader.readLine();
					JSONObject getrescode = new JSONObject(resplong);
					int rescode = getrescode.getInt("rescode");

					if (rescode == 1) {
						long unix_time = getrescode.getLong("server_time_unix");
						String server_time = getrescode
								.getString("server_time");
						long mydevicetime = System.currentTimeMillis() / 1000L;
						long timedev = mydevicetime - unix_time;
						timedev = Math.abs(timedev);
						System.out.println(timedev);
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
			}

			@Override
			public void failure(RetrofitError arg0) {

			}
		});

		return timechange;
	}
}
