/*
 * Holds one purchase: the reply code, its accounting date, store name, amount, points earned and
 * points used, plus its item lines. The header fields are filled one by one through setters. Each
 * item line is built from one JSON object by TransItem.fromJson and appended with addItem, so the
 * list keeps the order of the calls.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** GetTransDetail reply: one purchase and its items; status is the RetCode (0 = found). */
public class TransDetailResponse {
    private int status;
    private String acntDate, storeName;
    private int amount, pointAdd, pointUse;
    /**
     * Final and created with the object, so it is never null; getItems returns this same list, so
     * changes made through it show here.
     */
    private final List<TransItem> items = new ArrayList<>();

    public int getStatus() { return status; }
    /**
     * The setter's name differs from its getter: setRetCode fills getStatus.
     */
    public void setRetCode(int retCode) { status = retCode; }
    public String getAcntDate() { return acntDate; }
    public void setAcntDate(String acntDate) { this.acntDate = acntDate; }
    public String getStoreName() { return storeName; }
    public void setStoreName(String storeName) { this.storeName = storeName; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getPointAdd() { return pointAdd; }
    public void setPointAdd(int pointAdd) { this.pointAdd = pointAdd; }
    public int getPointUse() { return pointUse; }
    public void setPointUse(int pointUse) { this.pointUse = pointUse; }
    public List<TransItem> getItems() { return items; }
    public void addItem(TransItem item) { items.add(item); }

    /**
     * Static, so fromJson can build items without a TransDetailResponse.
     */
    public static class TransItem {
        private String itemId, colorId, sizeId, itemName;
        private int price, qty;

        public String getItemId() { return itemId; }
        public String getColorId() { return colorId; }
        public String getSizeId() { return sizeId; }
        public String getItemName() { return itemName; }
        public int getPrice() { return price; }
        public int getQty() { return qty; }

        /**
         * Each of the six keys is required: getString and getInt throw JSONException when a key is
         * missing or its value can't be read as that type, so one bad field fails the whole item.
         * A numeric string is accepted, so "Prices": "120" gives price 120.
         */
        public static TransItem fromJson(JSONObject json) throws JSONException {
            TransItem item = new TransItem();
            item.itemId = json.getString("KitemID");
            item.colorId = json.getString("KClrID");
            item.sizeId = json.getString("KSizeID");
            item.itemName = json.getString("ItemName");
            item.price = json.getInt("Prices");
            item.qty = json.getInt("Qty");
            return item;
        }
    }
}
