/*
 * Keeps the app's local SQLite state: registration, the logged-in employee, profile, settings, a
 * project list and a queue of time-log rows. Each write method opens the writable database,
 * replaces or appends rows and closes it again. Most read methods copy the first row of a table
 * into the static fields of Global, which the rest of the app reads; getprolist copies every row.
 * Registration empties every table but settings, and logout empties the login, profile and project
 * tables. Rows from login_res and insertuser therefore only survive if they are written after
 * insertRegister.
 */
package com.renravo.hrsales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "HRSLITE.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates the tables and
	 * loses their rows.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when the database file is first created. Every column is text, with no keys, so nothing
	 * stops duplicate rows; the single-row tables rely on their write methods deleting before they
	 * insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS HRSREG" + "(api_key text,"
				+ "company text," + "logo text," + "lickey text,"
				+ "mobileno text," + "deviceid text" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS HRSLOGIN" + "(uid text,"
				+ "sessionID text," + "empno text," + "fname text,"
				+ "leave_access text," + "claims_access text,"
				+ "timesheet_access text" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS newtimelog" + "(eno text,"
				+ "ename text," + "stime text," + "lat text," + "lon text,"
				+ "macAddress text," + "uid text," + "uname text,"
				+ "mode text," + "proid text," + "proname text,"
				+ "synstat text" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS prolist"
				+ "(proname text, projcode text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS HRSUSER" + "(hrsuser text,"
				+ "email text," + "ad1 text," + "ad2 text," + "mno text,"
				+ "pin text," + "nation text," + "dept text" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS settings" + "(hrsuser text,"
				+ "up_server text" + ")");
		db.delete("HRSREG", null, null);
		// SQLite matches table names without regard to case, so this clears HRSLOGIN.
		db.delete("hrslogin", null, null);
		Log.d("Databases created", "");
	}

	/**
	 * Drops five tables, discarding their rows, then rebuilds them through onCreate. The settings
	 * table is not dropped, and onCreate's IF NOT EXISTS leaves it and its rows in place.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldDbVersion, int newDbVersion) {

		db.execSQL("DROP TABLE IF EXISTS HRSREG");
		db.execSQL("DROP TABLE IF EXISTS HRSLOGIN");
		db.execSQL("DROP TABLE IF EXISTS newtimelog");
		db.execSQL("DROP TABLE IF EXISTS prolist");
		db.execSQL("DROP TABLE IF EXISTS HRSUSER");
		onCreate(db);
	}

	/**
	 * Resets the device to one fresh registration: every table except settings is emptied before
	 * the single HRSREG row goes in, so earlier login, profile, project and unsynced time-log rows
	 * are lost. Returns true even when the insert fails, since insert reports failure as -1 rather
	 * than throwing.
	 */
	public boolean insertRegister(String api_key, String company, String logo,
			String lickey, String mobileno, String deviceid) {
		ContentValues contentValues = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		contentValues.put("api_key", api_key);
		contentValues.put("company", company);
		contentValues.put("logo", logo);
		contentValues.put("lickey", lickey);
		contentValues.put("mobileno", mobileno);
		contentValues.put("deviceid", deviceid);
		db.delete("HRSREG", null, null);
		db.delete("hrslogin", null, null);
		db.delete("hrsuser", null, null);
		db.delete("prolist", null, null);
		db.delete("newtimelog", null, null);
		db.insert("HRSREG", null, contentValues);
		db.close();
		return true;

	}

	/**
	 * Replaces the single HRSLOGIN row with the latest login result. The three access flags are
	 * stored as given; getEmploginDetails does not read them back.
	 */
	public boolean login_res(String uid, String sessionID, String empno,
			String fname, String leave, String claim, String timesheet) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("uid", uid);
		cv.put("sessionID", sessionID);
		cv.put("empno", empno);
		cv.put("fname", fname);
		cv.put("leave_access", leave);
		cv.put("claims_access", claim);
		cv.put("timesheet_access", timesheet);
		db.delete("HRSLOGIN", null, null);
		db.insert("HRSLOGIN", null, cv);
		db.close();
		return true;
	}

	/**
	 * Replaces the profile row. Its hrsuser key comes from Global.sUSERNAME rather than from a
	 * parameter, so that field should already hold the logged-in name, as set by
	 * getEmploginDetails.
	 */
	public void insertuser(String email, String ad1, String ad2, String mno,
			String pin, String nation, String department) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("hrsuser", Global.sUSERNAME);
		cv.put("email", email);
		cv.put("ad1", ad1);
		cv.put("ad2", ad2);
		cv.put("mno", mno);
		cv.put("pin", pin);
		cv.put("nation", nation);
		cv.put("dept", department);
		db.delete("HRSUSER", null, null);
		db.insert("HRSUSER", null, cv);
		db.close();
	}

	/**
	 * Keeps exactly one settings row, tagged with the current Global.sUSERNAME, so a row saved
	 * under another user is overwritten as well. Always returns true.
	 */
	public boolean insSettings(String server) {
		ContentValues settingsValue = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		settingsValue.put("hrsuser", Global.sUSERNAME);
		settingsValue.put("up_server", server);
		db.delete("settings", null, null);
		db.insert("settings", null, settingsValue);
		db.close();
		return true;
	}

	/**
	 * Copies up_server from the first settings row whose hrsuser contains the current username
	 * into Global.sUPLOADTOSERVER. Because of the % on both sides this is a substring match: a
	 * username "ab" also matches a stored "cab". With no match the field keeps its previous value.
	 */
	public void getSettings() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from settings where hrsuser like ?";
		Cursor c = db.rawQuery(sql, new String[] { "%" + Global.sUSERNAME
				+ "%" });
		if (c != null) {
			if (c.moveToFirst()) {
				Global.sUPLOADTOSERVER = c.getString(c
						.getColumnIndex("up_server"));
			}
			c.close();
			db.close();
		}

	}

	/**
	 * Loads the first HRSREG row into Global, where the api_key column is stored as sAPIURL. When
	 * the table is empty, Global is left unchanged.
	 */
	public void getData() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from HRSREG", null);

		if (c != null) {
			if (c.moveToFirst()) {
				String sapi = c.getString(c.getColumnIndex("api_key"));
				String slogo = c.getString(c.getColumnIndex("logo"));
				String scomp = c.getString(c.getColumnIndex("company"));
				String slickey = c.getString(c.getColumnIndex("lickey"));
				String smobno = c.getString(c.getColumnIndex("mobileno"));
				String sdeviceid = c.getString(c.getColumnIndex("deviceid"));
				Global.setsLOGO(slogo);
				Global.setsCOMPANY(scomp);
				Global.setsAPIURL(sapi);
				Global.setsLICKEY(slickey);
				Global.setsMOBILENO(smobno);
				Global.setsDEVICEID(sdeviceid);
			}
			c.close();
			db.close();
		}
	}

	/**
	 * Loads the first HRSLOGIN row into Global. Its fname becomes sUSERNAME, which insertuser,
	 * insSettings and getSettings then use as the hrsuser key.
	 */
	public void getEmploginDetails() {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from HRSLOGIN", null);
		if (c != null) {
			if (c.moveToFirst()) {
				String suid = c.getString(c.getColumnIndex("uid"));
				String sesid = c.getString(c.getColumnIndex("sessionID"));
				String sempno = c.getString(c.getColumnIndex("empno"));
				String sfname = c.getString(c.getColumnIndex("fname"));
				Global.setsEMPNO(sempno);
				Global.setsSESSIONID(sesid);
				Global.setsUSERID(suid);
				Global.setsUSERNAME(sfname);
			}
			c.close();
			db.close();
		}
	}

	/**
	 * Appends one time-log row without clearing older ones. The stdid and stname parameters go
	 * into the uid and uname columns, and synstat is stored as given until newtimelogupdate sets
	 * it to 'Y'.
	 */
	public void newtimelog(String eno, String ename, String stime, String lat,
			String lon, String macAddress, String stdid, String stname,
			String mode, String proid, String proname, String synstat) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("eno", eno);
		cv.put("ename", ename);
		cv.put("stime", stime);
		cv.put("lat", lat);
		cv.put("lon", lon);
		cv.put("macAddress", macAddress);
		cv.put("uid", stdid);
		cv.put("uname", stname);
		cv.put("mode", mode);
		cv.put("proid", proid);
		cv.put("proname", proname);
		cv.put("synstat", synstat);
		db.insert("newtimelog", null, cv);
		db.close();
	}

	/**
	 * Marks matching rows as synced and rewrites their ename. stime is matched as a substring, so
	 * "10:30" matches a stored "10:30:15" and any other stime containing it. eno gets no added
	 * wildcards, so it matches whole values, ignoring ASCII case as SQLite LIKE does.
	 */
	public void newtimelogupdate(String eno, String stime, String ename) {

		SQLiteDatabase db = this.getWritableDatabase();
		String sql_query = "update newtimelog set synstat='Y' ";
		sql_query += ", ename=? ";
		sql_query += "where stime like ? and eno like ?";
		Log.d("sql_query", sql_query);
		db.execSQL(sql_query, new Object[] { ename, "%" + stime + "%", eno });
		db.close();
	}

	/**
	 * Appends one project. Nothing here removes earlier rows, so loading the same list twice
	 * stores each project twice unless clearprolist runs first.
	 */
	public void insertprojectlist(String proname, String projcode) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		cv.put("proname", proname);
		cv.put("projcode", projcode);
		db.insert("prolist", null, cv);
		db.close();
	}

	/**
	 * Rebuilds Global.gcodeList from every prolist row as "name;code" strings; for example,
	 * proname "Site A" with projcode "P1" gives "Site A;P1". The list is cleared first, so
	 * repeated calls do not add duplicates.
	 */
	public void getprolist() {
		Global.gcodeList.clear();
		SQLiteDatabase db = this.getWritableDatabase();
		String s;
		Cursor c = db.rawQuery("Select * from prolist", null);
		if ((c != null) && (c.moveToFirst())) {
			do {
				s = c.getString(c.getColumnIndex("proname"));
				s += ";";
				s += c.getString(c.getColumnIndex("projcode"));
				Global.gcodeList.add(s);
			} while (c.moveToNext());
		}
		c.close();
		db.close();

	}

	public void clearprolist() {
		Global.gcodeList.clear();
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("prolist", null, null);
		db.close();
	}

	/**
	 * Copies the first HRSUSER row into the profile fields of Global. Its mno overwrites
	 * sMOBILENO, the same field getData fills from the registration row.
	 */
	public void getuser() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("select * from HRSUSER", null);

		if (c != null) {
			if (c.moveToFirst()) {
				String hrsuser = c.getString(c.getColumnIndex("hrsuser"));
				String email = c.getString(c.getColumnIndex("email"));
				String ad1 = c.getString(c.getColumnIndex("ad1"));
				String ad2 = c.getString(c.getColumnIndex("ad2"));
				String mno = c.getString(c.getColumnIndex("mno"));
				String pin = c.getString(c.getColumnIndex("pin"));
				String nation = c.getString(c.getColumnIndex("nation"));
				String dept = c.getString(c.getColumnIndex("dept"));
				Global.sHRSUSER = hrsuser;
				Global.sEMAIL = email;
				Global.sADDRESS1 = ad1;
				Global.sADDRESS2 = ad2;
				Global.sMOBILENO = mno;
				Global.sPINCODE = pin;
				Global.sNATIONALITY = nation;
				Global.sDEPARTMENT = dept;
			}
			c.close();
		}
		db.close();
	}

	/**
	 * Clears the session and profile fields in Global and empties the login, profile and project
	 * tables. HRSREG, settings and newtimelog keep their rows, and sUSERNAME and sSESSIONID keep
	 * their values.
	 */
	public void logout() {

		SQLiteDatabase db = this.getWritableDatabase();
		Global.sUSERID = "";
		Global.sEMPNO = "";
		Global.sEMAIL = "";
		Global.sHRSUSER = "";
		Global.gcodeList.clear();
		db.delete("hrslogin", null, null);
		db.delete("hrsuser", null, null);
		db.delete("prolist", null, null);
		db.close();

	}

}
