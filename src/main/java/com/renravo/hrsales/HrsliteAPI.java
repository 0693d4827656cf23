/*
 * Declares the server's form-encoded POST endpoints for Retrofit, which builds the implementation
 * at runtime, as GetPro_Time does with adapter.create. Each method returns at once. It later hands
 * the raw Response, or a RetrofitError, to its Callback, and the caller parses the body itself.
 * Each @Field name becomes the form key for its argument.
 */
package com.renravo.hrsales;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface HrsliteAPI {

	/**
	 * Sends the same four fields as support, but to /RegisterApp.
	 */
	@FormUrlEncoded
	@POST("/RegisterApp")
	public void register(@Field("udid") String udid,
			@Field("HRS_URL") String ur, @Field("LicKey") String key,
			@Field("phoneno") String mobno, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/Authenticate")
	public void loginUser(@Field("udid") String udid,
			@Field("username") String name, @Field("password") String pass,
			Callback<Response> cb);

	/**
	 * Sends one time-log entry. All thirteen values, including the coordinates and scan time,
	 * travel as form strings.
	 */
	@FormUrlEncoded
	@POST("/InsertTimesheet_IOS")
	public void insertTimestamp(@Field("empno") String eno,
			@Field("scantime") String tstamp, @Field("latitude") String alat,
			@Field("longitude") String alnd, @Field("udid") String udid,
			@Field("login_empno") String lempno, @Field("mode") String mode,
			@Field("projectid") String proid, @Field("verno") String verno,
			@Field("userid") String userid, @Field("username") String username,
			@Field("domain") String domain, @Field("deviceid") String deviceid,
			Callback<Response> cb);

	@FormUrlEncoded
	@POST("/AddSupport")
	public void AddSupport(@Field("empno") String empno,
			@Field("latitude") String lat, @Field("longitude") String lon,
			@Field("issue_date") String idate, @Field("issue") String issue,
			@Field("description") String description, Callback<Response> cb);

	/**
	 * The image travels as an ordinary form string field rather than a multipart part, so it must
	 * already be text.
	 */
	@FormUrlEncoded
	@POST("/uploadTSImage")
	public void imageUpload(@Field("name") String name,
			@Field("empno") String empno, @Field("scan_mode") String scanmode,
			@Field("image") String image, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/listProjects")
	public void getProjectdetails(@Field("udid") String udid,
			@Field("empno") String empno, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/ListSupport")
	public void ListSupport(@Field("empno") String empno, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/ViewProfile")
	public void getProfiledetails(@Field("empno") String empno,
			@Field("udid") String udid, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/UpdateProfile")
	public void updateProfiledetails(@Field("empno") String empno,
			@Field("udid") String udid, @Field("email") String email,
			@Field("mobileno") String mobileno,
			@Field("address1") String address1,
			@Field("address2") String address2,
			@Field("pincode") String pincode, Callback<Response> cb);

	@FormUrlEncoded
	@POST("/Support")
	public void support(@Field("udid") String udid,
			@Field("HRS_URL") String ur, @Field("LicKey") String key,
			@Field("phoneno") String mobno, Callback<Response> cb);

	/**
	 * GetPro_Time reads the reply body as one line of JSON holding rescode, server_time and
	 * server_time_unix.
	 */
	@FormUrlEncoded
	@POST("/getServerTime")
	public void getservertime(@Field("udid") String udid, Callback<Response> cb);

}
