/*
 * Holds a reply code and the member's purchase records. Each record is built from one JSON object
 * by TransRecord.fromJson and appended with addRecord, so the list keeps the order of the calls.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** GetTransList reply: the member's purchases, newest last as the server sends them. */
public class TransListResponse {
    private int retCode;
    /**
     * Final and never null; getRecords returns this same list.
     */
    private final List<TransRecord> records = new ArrayList<>();

    public int getRetCode() { return retCode; }
    public void setRetCode(int retCode) { this.retCode = retCode; }
    public List<TransRecord> getRecords() { return records; }
    public void addRecord(TransRecord record) { records.add(record); }

    /**
     * Static, so fromJson can build records on their own.
     */
    public static class TransRecord {
        private String acntDate, sorderKey;
        private int amount, pointAdd, pointUse;

        public String getAcntDate() { return acntDate; }
        public String getSorderKey() { return sorderKey; }
        public int getAmount() { return amount; }
        public int getPointAdd() { return pointAdd; }
        public int getPointUse() { return pointUse; }

        /**
         * Throws JSONException when any of the five keys is missing or can't be read as its type,
         * so one bad field stops the record. SORDER_KEY is kept as text, not as a number.
         */
        public static TransRecord fromJson(JSONObject json) throws JSONException {
            TransRecord record = new TransRecord();
            record.acntDate = json.getString("AcntDate");
            record.sorderKey = json.getString("SORDER_KEY");
            record.amount = json.getInt("Amount");
            record.pointAdd = json.getInt("PointAdd");
            record.pointUse = json.getInt("PointUse");
            return record;
        }
    }
}
