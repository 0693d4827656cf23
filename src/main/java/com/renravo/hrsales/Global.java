/*
 * Holds the app's process-wide state in public static fields, plus two checks of device state.
 * DBHelper fills these fields from its tables and clears some of them on logout. Any class can
 * read or write them directly or through the matching static getters and setters, which add no
 * logic. The values last only as long as the process and keep their defaults until DBHelper's load
 * methods run.
 */
package com.renravo.hrsales;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

public class Global {

	/**
	 * Returns true only when an active network exists and is Wi-Fi or mobile. Any other type, such
	 * as Ethernet, or no network at all gives false. It does not test whether the network can
	 * reach the server.
	 */
	public static boolean checkConnection(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				result = true;
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				result = true;
		}
		return result;
	}

	/**
	 * Returns the system automatic-time setting: 1 when the device takes its time from the
	 * network, 0 when not. Below API 17, where Settings.Global does not exist, it always returns
	 * 0.
	 */
	public static int isTimeAutomatic(Context context) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
	    } else {
	        return 0;
	    }
	}

	// company, logo,apiurl & lickey
	public static String sCOMPANY = "";
	/**
	 * Holds the api_key column of HRSREG, copied here by DBHelper.getData.
	 */
	public static String sAPIURL = "";
	public static String sLOGO = "";
	public static String sLICKEY = "";
	/**
	 * Filled from the registration row by getData and from the profile row by getuser, so
	 * whichever runs later wins.
	 */
	public static String sMOBILENO = "";

	// userid, username, session id, emp no from login; deviceid from registration
	public static String sUSERID = "";
	/**
	 * Set from the login row's fname, and used by DBHelper as the hrsuser key for profile and
	 * settings rows. logout does not reset it.
	 */
	public static String sUSERNAME = "";
	public static String sSESSIONID = "";
	public static String sEMPNO = "";
	public static String sDEVICEID = "";

	// from hrsuser
	public static String sHRSUSER = "";
	public static String sEMAIL = "";
	public static String sADDRESS1 = "";
	public static String sADDRESS2 = "";
	public static String sPINCODE = "";
	public static String sNATIONALITY = "";
	public static String sDEPARTMENT = "";

	// version
	public static String sVERSION = "2.0";

	public static String lat1 = "0.0";
	public static String long1 = "0.0";
	/**
	 * Largest clock drift, in seconds, that GetPro_Time still accepts as in time; 300 is five
	 * minutes.
	 */
	public static long iTimevalue = 300;

	/**
	 * Entries are "name;code" strings built by DBHelper.getprolist; clearprolist and logout empty
	 * the list.
	 */
	public static ArrayList<String> gcodeList = new ArrayList<String>();

	// upload to server setting
	public static String sUPLOADTOSERVER = "";

	public static String getsCOMPANY() {
		return sCOMPANY;
	}

	public static void setsCOMPANY(String sCOMPANY) {
		Global.sCOMPANY = sCOMPANY;
	}

	public static String getsAPIURL() {
		return sAPIURL;
	}

	public static void setsAPIURL(String sAPIURL) {
		Global.sAPIURL = sAPIURL;
	}

	public static String getsLOGO() {
		return sLOGO;
	}

	public static void setsLOGO(String sLOGO) {
		Global.sLOGO = sLOGO;
	}

	public static String getsLICKEY() {
		return sLICKEY;
	}

	public static void setsLICKEY(String sLICKEY) {
		Global.sLICKEY = sLICKEY;
	}

	public static String getsUSERID() {
		return sUSERID;
	}

	public static void setsUSERID(String sUSERID) {
		Global.sUSERID = sUSERID;
	}

	public static String getsUSERNAME() {
		return sUSERNAME;
	}

	public static void setsUSERNAME(String sUSERNAME) {
		Global.sUSERNAME = sUSERNAME;
	}

	public static String getsSESSIONID() {
		return sSESSIONID;
	}

	public static void setsSESSIONID(String sSESSIONID) {
		Global.sSESSIONID = sSESSIONID;
	}

	public static String getsEMPNO() {
		return sEMPNO;
	}

	public static void setsEMPNO(String sEMPNO) {
		Global.sEMPNO = sEMPNO;
	}

	public static String getsDEVICEID() {
		return sDEVICEID;
	}

	public static void setsDEVICEID(String sDEVICEID) {
		Global.sDEVICEID = sDEVICEID;
	}

	public static String getsHRSUSER() {
		return sHRSUSER;
	}

	public static void setsHRSUSER(String sHRSUSER) {
		Global.sHRSUSER = sHRSUSER;
	}

	public static String getsEMAIL() {
		return sEMAIL;
	}

	public static void setsEMAIL(String sEMAIL) {
		Global.sEMAIL = sEMAIL;
	}

	public static String getsMOBILENO() {
		return sMOBILENO;
	}

	public static void setsMOBILENO(String sMOBILENO) {
		Global.sMOBILENO = sMOBILENO;
	}

	public static String getsADDRESS1() {
		return sADDRESS1;
	}

	public static void setsADDRESS1(String sADDRESS1) {
		Global.sADDRESS1 = sADDRESS1;
	}

	public static String getsADDRESS2() {
		return sADDRESS2;
	}

	public static void setsADDRESS2(String sADDRESS2) {
		Global.sADDRESS2 = sADDRESS2;
	}

	public static String getsPINCODE() {
		return sPINCODE;
	}

	public static void setsPINCODE(String sPINCODE) {
		Global.sPINCODE = sPINCODE;
	}

	public static String getsNATIONALITY() {
		return sNATIONALITY;
	}

	public static void setsNATIONALITY(String sNATIONALITY) {
		Global.sNATIONALITY = sNATIONALITY;
	}

	public static String getsDEPARTMENT() {
		return sDEPARTMENT;
	}

	public static void setsDEPARTMENT(String sDEPARTMENT) {
		Global.sDEPARTMENT = sDEPARTMENT;
	}

	public static String getsVERSION() {
		return sVERSION;
	}

	public static void setsVERSION(String sVERSION) {
		Global.sVERSION = sVERSION;
	}

	public static ArrayList<String> getGcodeList() {
		return gcodeList;
	}

	/**
	 * Replaces the list object itself. DBHelper always goes through the Global.gcodeList field, so
	 * later loads fill the new list, and code holding the old one no longer sees updates.
	 */
	public static void setGcodeList(ArrayList<String> gcodeList) {
		Global.gcodeList = gcodeList;
	}

	public static String getsUPLOADTOSERVER() {
		return sUPLOADTOSERVER;
	}

	public static void setsUPLOADTOSERVER(String sUPLOADTOSERVER) {
		Global.sUPLOADTOSERVER = sUPLOADTOSERVER;
	}
}
