/*
 * A serializable bundle of a title, a map mode and store details that a caller fills and that
 * MapsActivity reads from its intent extra.
 */
package com.prinero.map;

import app.model.StoreDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class MapCommand implements Serializable {
	private String storeName = "";
	private MapsActivity.Mode mode;
	private ArrayList storeInfos = new ArrayList();

	public void setMode(MapsActivity.Mode mode) {
		this.mode = mode;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Null details are skipped, so the list holds only stores.
	 */
	public void addStoreInfo(StoreDetails details) {
		if(details == null)
			return;

		storeInfos.add(details);
	}

	public MapsActivity.Mode getMode() {
		return(mode);
	}

	public String getStoreName() {
		return storeName;
	}

	public ArrayList getStoreInfos() {
		return storeInfos;
	}
}
