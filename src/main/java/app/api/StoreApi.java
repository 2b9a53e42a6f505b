/*
 * Wraps each store API endpoint: it builds the parameters, sends them through one HttpClient, and
 * hands the body to JsonParser. A null body from a failed request becomes a null return, or false
 * for recordAppClick. The calls block on network I/O, so on Android they must run off the main
 * thread. The EDM, ad, nearby-store and coupon methods return the shared ModelHolder objects, so
 * each call replaces what the last one left there.
 */
package app.api;

import app.model.AdResponse;
import app.model.CouponResponse;
import app.model.EdmResponse;
import app.model.NearbyStoresResponse;
import app.model.TransDetailResponse;
import app.model.TransListResponse;

public class StoreApi {
    private JsonParser jsonParser = JsonParser.getInstance();
    /**
     * Its method field starts as Get, so these requests go through doGet with params in the query
     * string.
     */
    private HttpClient httpClient = new HttpClient();

    public StoreApi() {
    }

    public EdmResponse getEdmList() {
    	String url = "https://app.shop.example:8443/api/GetEDMList.ashx";
    	
        RequestParams params = new RequestParams();
        params.put("gcp", "Y");
    		
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return null;
        }
        
        // parse json string
        return jsonParser.parseEdmList(json, ModelHolder.edmResponse);
    }

    public AdResponse getAdvertisementList() {
    	String url = "https://app.shop.example:8443/api/GetAdvertisementList.ashx";
        
        // request
        String json = httpClient.execute(url, null);
        if (json == null) {
        	return null;
        }
        
        // parse json string
        return jsonParser.parseAdvertisements(json, ModelHolder.adResponse);
    }
    
    public TransDetailResponse getTransDetail(String vipNo, String sorderKey) {
        String url = "https://app.shop.example:8443/api/GetTransDetail.ashx";
        
        RequestParams params = new RequestParams();
        params.put("VIP_NO", vipNo);
        params.put("SORDER_KEY", sorderKey);
        
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return null;
        }
        
        // parseTransDetail builds a new object, so this result is not shared like the ModelHolder
        // ones.
        return jsonParser.parseTransDetail(json);
    }

    public TransListResponse getTransList(String vipNo) {
    	String url = "https://app.shop.example:8443/api/GetTransList.ashx";
    	
        RequestParams params = new RequestParams();
        params.put("VIP_NO", vipNo);
        
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return null;
        }
        
        return jsonParser.parseTransList(json);
    }
    
    public NearbyStoresResponse getNearbyStores(double latitude, double longitude, int distance) {
        String url = "https://app.shop.example:8443/api/GetNearbyStore.ashx";
        
        // String.valueOf renders a double in its shortest exact form, for example 25.03 becomes
        // "25.03".
        String centerLat = String.valueOf(latitude);
        String centerLng = String.valueOf(longitude);
        
        RequestParams params = new RequestParams();
        params.put("centerlat", centerLat);
        params.put("centerlog", centerLng);
        params.putInt("distance", distance);
        
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return null;
        }
        
        // parse json string
        return jsonParser.parseNearbyStores(json, ModelHolder.nearbyStoresResponse);
    }
    
    public boolean recordAppClick(String token, String messageId) {
        String url = "https://app.shop.example:8443/api/RecordAppClick.ashx";
        
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("device", "2");
        params.put("message_id", messageId);
        
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return false;
        }
        
        // Returns true only when RetCode is 0.
        return jsonParser.isSuccess(json);
    }
    
    public CouponResponse useCoupon(String userId, String couponId) {
        String url = "https://app.shop.example:8443/api/UseCoupon.ashx";
        
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("couponid", couponId);
        
        // request
        String json = httpClient.execute(url, params);
        if (json == null) {
        	return null;
        }
        
        // Fills and returns the shared couponResponse, so its RetCode replaces that of any earlier
        // coupon call.
        return jsonParser.parseCouponResult(json, ModelHolder.couponResponse);
    }
    
    // singleton
    public static StoreApi instance = null;
    /**
     * Creates the instance on first call and returns that same one on later calls.
     */
    public static StoreApi getInstance() {
    	if (instance == null) {
    		instance = new StoreApi();
    	}
    	return instance;
    }
}
