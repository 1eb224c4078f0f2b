/*
 * Carries one mobile hospital unit's report: its number, focal person and contact, GPS position,
 * and date and time strings. Values are set only by the constructor and read through getters,
 * which the database's setValue turns into a map keyed by property name.
 */
package com.quanovan.defeatdengueadmin;

/**
 * Latest report of one mobile hospital unit, stored under Mobile Hospitals/<unit>. The database
 * reads it through its getters.
 */
public class MobileHospDataClass {
    private String mobileHospNo;
    private String focalLeader;
    private String focalContact;
    /**
     * Kept as doubles so they are stored as numbers, not text; a read-back latitude of 33.6 comes
     * out as the Double 33.6.
     */
    private double latitude;
    private double longitude;
    private String date;
    private String time;

    public MobileHospDataClass(String mobileHospNo, String focalLeader, String focalContact,
            double latitude, double longitude, String date, String time) {
        this.mobileHospNo = mobileHospNo;
        this.focalLeader = focalLeader;
        this.focalContact = focalContact;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.time = time;
    }

    public String getMobileHospNo() {
        return mobileHospNo;
    }

    public String getFocalLeader() {
        return focalLeader;
    }

    public String getFocalContact() {
        return focalContact;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
