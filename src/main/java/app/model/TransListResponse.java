package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** GetTransList reply: the member's purchases, newest last as the server sends them. */
public class TransListResponse {
    private int retCode;
    private final List<TransRecord> records = new ArrayList<>();

    public int getRetCode() { return retCode; }
    public void setRetCode(int retCode) { this.retCode = retCode; }
    public List<TransRecord> getRecords() { return records; }
    public void addRecord(TransRecord record) { records.add(record); }

    public static class TransRecord {
        private String acntDate, sorderKey;
        private int amount, pointAdd, pointUse;

        public String getAcntDate() { return acntDate; }
        public String getSorderKey() { return sorderKey; }
        public int getAmount() { return amount; }
        public int getPointAdd() { return pointAdd; }
        public int getPointUse() { return pointUse; }

        public static TransRecord fromJson(JSONObject o) throws JSONException {
            TransRecord r = new TransRecord();
            r.acntDate = o.getString("AcntDate");
            r.sorderKey = o.getString("SORDER_KEY");
            r.amount = o.getInt("Amount");
            r.pointAdd = o.getInt("PointAdd");
            r.pointUse = o.getInt("PointUse");
            return r;
        }
    }
}
