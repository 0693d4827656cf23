/*
 * Holds one time-log record as strings and converts two of them for display. The start time goes
 * from epoch milliseconds to a readable date-time, and the sync flag goes from "Y" to a status
 * word.
 */
package com.renravo.hrsales.Navigation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataModel {
    String eno,stime,modeio,proid,synstat,proname;

    public DataModel(String eno, String stime,String modeio,String proid,String proname, String synstat) {
        this.eno= eno;
        this.stime = stime;
        this.modeio = modeio;
        this.proid = proid;
        this.synstat=synstat;
        this.proname=proname;

    }

    /**
     * stime must hold a whole number of milliseconds, or Long.valueOf throws
     * NumberFormatException. The quoted gap puts two spaces between the day-month-year part and
     * the 12-hour clock with AM or PM, formatted in the device's default zone and locale.
     */
    public String getStime(){
        Long localTime = Long.valueOf(stime);

        Date date = new Date(localTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy'  'hh:mm:ss a");
        String localTimeNew = dateFormat.format(date);
        return localTimeNew;
    }

    public String getEno() {
        return eno;
    }

    public void setEno(String eno) {
        this.eno= eno;
    }


    public String getSynstat() {
        String status="";
        // Only an exact, case-sensitive "Y" counts as updated; "y", "N" or any other value gives
        // "Not Updated".
        if(synstat.equals("Y")){
            status = "Updated";
        }else{ status = "Not Updated"; }
        return status;
    }

    public void setSynstat(String synstat) {
        this.synstat = synstat;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getModeio() {
        return modeio;
    }

    public void setModeio(String modeio) {
        this.modeio = modeio;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }
}
