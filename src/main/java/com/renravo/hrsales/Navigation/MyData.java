/*
 * Groups a description, an issue date and a status as plain public strings; getDate returns the
 * issue_date field unchanged.
 */
package com.renravo.hrsales.Navigation;

public class MyData {
    public String description,issue_date,status;
    public MyData(String desc,String issdate,String s){
        description = desc;
        issue_date = issdate;
        status = s;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return issue_date;
    }

    public String getStatus() {
        return status;
    }
}
