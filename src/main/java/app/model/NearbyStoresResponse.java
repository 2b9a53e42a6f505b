/*
 * Holds a reply code and a list of nearby stores. Each store is a plain bean of name, address,
 * city, phone, opening hours, holiday hours, a comment, a CITS card flag and coordinates.
 * setStores puts the given list in place, and the getters return the stored objects themselves.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** GetNearbyStore reply, filled by JsonParser.parseNearbyStores. */
public class NearbyStoresResponse {
    private int code;
    /**
     * Starts empty, so a reply without stores gives an empty list unless setStores passes null.
     */
    private List<Store> items = new ArrayList<>();

    public int getCode() { return code; }
    public void setRetCode(int code) { this.code = code; }
    public List<Store> getItems() { return items; }
    public void setStores(List<Store> stores) { items = stores; }

    /**
     * Non-static, so a Store is created through a NearbyStoresResponse and keeps a reference to
     * it.
     */
    public class Store {
        private String name, address, city, phone, businessHours, businessHolidayHours, comment;
        /**
         * An int here, while StoreDetails keeps citsCard as a boolean, so copying a store between
         * the two needs a conversion.
         */
        private int citsCard;
        /**
         * Both stay 0.0 when never set, which is a real point on the map rather than a missing
         * position.
         */
        private double latitude, longitude;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getBusinessHours() { return businessHours; }
        public void setBusinessHours(String businessHours) { this.businessHours = businessHours; }
        public String getBusinessHolidayHours() { return businessHolidayHours; }
        /**
         * The parameter name differs, but this sets the holiday hours.
         */
        public void setBusinessHolidayHours(String hours) { businessHolidayHours = hours; }
        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }
        public int getCitsCard() { return citsCard; }
        public void setCitsCard(int citsCard) { this.citsCard = citsCard; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
    }
}
