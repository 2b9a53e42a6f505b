package app.model;

import java.io.Serializable;

/**
 * One store as the search results fill it; the result list and the store map read it, and it
 * travels to MapsActivity inside a MapCommand.
 */
public class StoreDetails implements Serializable {
    public String name;
    public String branch;
    public String city;
    public boolean citsCard;
    public double gpsLatitude;
    public double gpsLongitude;
    public String address;
    public String phone;
    public String openHours;
    public String openHoursInHoliday;
    public String storeId;
    public boolean subscribed;
}
