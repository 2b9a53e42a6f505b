/*
 * Turns the store API's JSON bodies into response model objects. Each parse method first reads
 * RetCode and stores it, then fills item fields only when it is 0; a JSONException, including one
 * from a missing key, makes it return null. The ad, EDM, nearby-store and coupon parsers fill and
 * return an object passed in by the caller, while the transaction parsers create a new one each
 * time. Relative image paths in the ad and EDM subset data get the server base prefixed.
 */
package app.api;

import app.model.AdResponse;
import app.model.CouponResponse;
import app.model.EdmResponse;
import app.model.NearbyStoresResponse;
import app.model.TransDetailResponse;
import app.model.TransListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

	private static JsonParser instance = null;
	
	/**
	 * Creates the instance on first call and returns that same one on later calls.
	 */
	public static JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}
	
	/**
	 * this would parse json string of advertisement list
	 * 
	 * @param json
	 * @return
	 */
	public AdResponse parseAdvertisements(String json, AdResponse response) {
		/**
		 * JSON response
		 * {"RetCode":0,"Obj":[{"title":"Advertisement","cover_page":"/files/advertisement/20150529130357/banner.jpg","youtube":"MArJ9uIEN58"}]}
		 */
		try {
			// A body that is not a JSON object throws JSONException here, so the method returns
			// null.
			JSONObject data = new JSONObject(json);
			// RetCode is stored even when nonzero, so the caller can read the failure code from
			// the returned object.
			response.setRetCode(data.getInt("RetCode"));
			// When RetCode is nonzero setAds is not called, so ads left on the same object by an
			// earlier call stay as they were.
			if (data.getInt("RetCode") == 0) {
				JSONArray obj = data.getJSONArray("Obj");
				List<AdResponse.AdItem> ads = new ArrayList<AdResponse.AdItem>();
				for (int i = 0; i < obj.length(); i++) {
					AdResponse.AdItem ad = response.new AdItem();
					JSONObject item = obj.getJSONObject(i);
					ad.setTitle(item.getString("title"));
					ad.setCoverPage("https://app.shop.example:8443" + item.getString("cover_page"));
					ad.setYoutube(item.getString("youtube"));
					ads.add(ad);
				}
				response.setAds(ads);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}
	
	/**
	 * this would parse json string of trans detail
	 * 
	 * @param json
	 * @return
	 */
	public TransDetailResponse parseTransDetail(String json) {
		/**
		 * string json data sample
		 * ______________________________________________________
         * {"AcntDate":"20120714", "Amount":"90000","PointAdd":"500", "PointUse":"0","RetCode":0,"StoreName":"哥吉拉",
		 *	 "items":[{"KitemID":"ABC","KClrID":"BLK","KSizeID":"02","ItemName":"Nike Air Max","Prices":"15000","Qty":"6"},
		 * 	{"KitemID":"ABC","KClrID":"BLK","KSizeID":"03","ItemName":"Nike Air Max","Prices":"15000","Qty":"6"},
         *  {"KitemID":"ZXC","KClrID":"BLK","KSizeID":"03","ItemName":"Nike Air Max","Prices":"20000","Qty":"3"}]}
		 */
		
		TransDetailResponse response = new TransDetailResponse();
		
		try {
			JSONObject data = new JSONObject(json);
			response.setRetCode(data.getInt("RetCode"));
			// Items and the header fields are read only when getStatus() returns 0.
			if (response.getStatus() == 0) {
				
				JSONArray items = data.getJSONArray("items");
				
				for (int i = 0; i < items.length(); i++) {
					response.addItem(TransDetailResponse.TransItem.fromJson(items.getJSONObject(i)));
				}
				
				response.setAcntDate(data.getString("AcntDate"));
				// getInt accepts numeric strings such as "90000" from the sample; a value that is
				// not numeric throws, and the method returns null.
				response.setAmount(data.getInt("Amount"));
				response.setPointAdd(data.getInt("PointAdd"));
				response.setPointUse(data.getInt("PointUse"));
				response.setStoreName(data.getString("StoreName"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}
	
	/**
	 * this would parse json string of trans list
	 * 
	 * @param json
	 * @return
	 */
	public TransListResponse parseTransList(String json) {
		/**
		 * string json data sample
		 * ______________________________________________________
		 * 	 {"RetCode":0, 
		 *    "RetList":[
		 *   {"AcntDate":"20120714", "Amount":"90000","PointAdd":"500", "PointUse":"0", "SORDER_KEY":"000-00000000-00000"},
		 *   {"AcntDate":"20130102", "Amount":"120000","PointAdd":"0", "PointUse":"500", "SORDER_KEY":"000-00000001-00001"},
		 *   {"AcntDate":"20130312", "Amount":"200000","PointAdd":"1000", "PointUse":"0", "SORDER_KEY":"000-00000002-00002"}
		 *   ]}
		 */
		
		TransListResponse response = new TransListResponse();
		try {
			JSONObject data = new JSONObject(json);
			response.setRetCode(data.getInt("RetCode"));
			// The records stay empty when RetCode is nonzero, and the object is still returned.
			if (response.getRetCode() == 0) {
				JSONArray retList = data.getJSONArray("RetList");
				for (int i = 0; i < retList.length(); i++) {
					response.addRecord(TransListResponse.TransRecord.fromJson(retList.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}

	/**
	 * this would parse json string of edm list
	 * 
	 * @param json
	 * @return
	 */
	public EdmResponse parseEdmList(String json, EdmResponse response) {
		/**
		 * JSON response
		 * {"RetCode":0,"Obj":[{"title":"六月線上型錄（一）","weburl":"http://","cover_page":"2015051216120624.png","subset":["/files/edm/20150512161206/FRPS-exproof01_2015-0513-10.jpg","/files/edm/20150512161206/FRPS-exproof01_2015-0513-12.jpg","/files/edm/20150512161206/FRPS-exproof01_2015-0513-17.jpg","/files/edm/20150512161206/FRPS-exproof01_2015-0513-18.jpg"]}]}
		 */
		try {
			JSONObject data = new JSONObject(json);
			response.setRetCode(data.getInt("RetCode"));
			if (data.getInt("RetCode") == 0) {
				JSONArray obj = data.getJSONArray("Obj");
				List<EdmResponse.Item> edms = new ArrayList<EdmResponse.Item>();
				for (int i = 0; i < obj.length(); i++) {
					List<String> subList = new ArrayList<String>();
					EdmResponse.Item edm = response.new Item();
					JSONObject item = obj.getJSONObject(i);
					edm.setTitle(item.getString("title"));
					// cover_page is stored as given, without the base prefix that subset paths get
					// below.
					edm.setCoverPage(item.getString("cover_page"));
					edm.setWebUrl(item.getString("weburl"));
					JSONArray subset = item.getJSONArray("subset");
					for (int j = 0; j < subset.length(); j++) {
						// Each subset path gets the server base prefixed, the same way ad cover
						// pages do.
						subList.add("https://app.shop.example:8443" + subset.getString(j));
					}
					edm.setSubset(subList);
					edms.add(edm);
				}
				response.setEdms(edms);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}
	
	/**
	 * this would parse json string of nearby stores
	 * 
	 * @param json
	 * @return
	 */
	public NearbyStoresResponse parseNearbyStores(String json, NearbyStoresResponse response) {
		try {
			JSONObject data = new JSONObject(json);
			response.setRetCode(data.getInt("RetCode"));
			if (data.getInt("RetCode") == 0) {
				JSONArray obj = data.getJSONArray("Obj");
				List<NearbyStoresResponse.Store> nearbyStores = new ArrayList<NearbyStoresResponse.Store>();
				for (int i = 0; i < obj.length(); i++) {
					NearbyStoresResponse.Store store = response.new Store();
					JSONObject item = obj.getJSONObject(i);
					store.setName(item.getString("name"));
					store.setAddress(item.getString("address"));
					// cits_card is read as an int; a missing or non-numeric value makes the whole
					// parse return null.
					store.setCitsCard(item.getInt("cits_card"));
					store.setCity(item.getString("city"));
					store.setPhone(item.getString("phone"));
					store.setBusinessHours(item.getString("business_hours"));
					store.setBusinessHolidayHours(item.getString("business_holiday_hours"));
					store.setComment(item.getString("comment"));
					store.setLatitude(item.getDouble("gps_latitude"));
					store.setLongitude(item.getDouble("gps_longitude"));
					nearbyStores.add(store);
				}
				response.setStores(nearbyStores);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}
	
	/**
	 * this would parse json string to check if result is success
	 * 
	 * @param json
	 * @return
	 */
	public boolean isSuccess(String json) {
		
		try {
			JSONObject data = new JSONObject(json);
			// optInt with default 1 makes a missing RetCode count as failure; a body that is not
			// JSON also gives false rather than null.
			int retCode = data.optInt("RetCode", 1);
			if (retCode == 0) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * this would parse json string of coupon result
	 * 
	 * @param json
	 * @return
	 */
	public CouponResponse parseCouponResult(String json, CouponResponse response) {
		/**
		 * JSON response
		 * {"RetCode":0}
		 * or
		 * {"RetCode":16}
		 */
		try {
			JSONObject data = new JSONObject(json);
			// Only RetCode is read, for example 0 or 16 as in the samples.
			response.setRetCode(data.getInt("RetCode"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return response;
	}
}
