/*
 * Holds one hospital's daily figures, all as strings, for Firebase Realtime Database.
 * UpdateHospitalsRecordActivity fills it through the seven-argument constructor and passes it to
 * setValue. Firebase's object mapping relies on the no-argument constructor and the public
 * getters. time has no constructor parameter, so it stays null unless setTime is called.
 */
package com.quanovan.defeatdengueadmin;

public class HospitalsSituationDataClass {
    private String hospitalName;
    private String todayRecovered;
    private String todayRegistered;
    private String todayDischarged;
    private String bedsAvailable;
    private String bedsCapacity;
    private String date;
    private String time;

    public HospitalsSituationDataClass() {

    }

    /**
     * Parameter order differs from field order: todayRegistered comes before todayRecovered, and
     * callers must pass values in this order or the two counts swap.
     */
    public HospitalsSituationDataClass(String hospitalName, String todayRegistered, String todayRecovered,
            String todayDischarged, String bedsAvailable, String bedsCapacity, String date) {
        this.hospitalName = hospitalName;
        this.todayRecovered = todayRecovered;
        this.todayRegistered = todayRegistered;
        this.todayDischarged = todayDischarged;
        this.bedsAvailable = bedsAvailable;
        this.bedsCapacity = bedsCapacity;
        this.date = date;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getTodayRecovered() {
        return todayRecovered;
    }

    public String getTodayRegistered() {
        return todayRegistered;
    }

    public String getTodayDischarged() {
        return todayDischarged;
    }

    public String getBedsAvailable() {
        return bedsAvailable;
    }

    public String getBedsCapacity() {
        return bedsCapacity;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns null for objects built with the seven-argument constructor, since only setTime
     * assigns time.
     */
    public String getTime() {
        return time;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Stores its argument in todayRecovered, the same field that getTodayRecovered returns.
     */
    public void setTotalRecovered(String totalRecovered) {
        this.todayRecovered = totalRecovered;
    }

    public void setTodayRegistered(String todayRegistered) {
        this.todayRegistered = todayRegistered;
    }

    public void setTodayDischarged(String todayDischarged) {
        this.todayDischarged = todayDischarged;
    }

    public void setBedsAvailable(String bedsAvailable) {
        this.bedsAvailable = bedsAvailable;
    }

    public void setBedsCapacity(String bedsCapacity) {
        this.bedsCapacity = bedsCapacity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
