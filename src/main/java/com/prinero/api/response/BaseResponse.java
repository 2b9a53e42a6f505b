/*
 * Holds an API reply with read-only fields, and Gson maps its JSON keys (Obj, RetCode, RetList,
 * RetMessage, Revision) onto the typed body, the return code, an untyped item list, the message
 * and the revision string.
 */
package com.prinero.api.response;

import com.google.gson.annotations.SerializedName;

public final class BaseResponse<Body> {
	@SerializedName("Obj")
	private final Body body;
	@SerializedName("RetCode")
	private final int code;
	/**
	 * Untyped, so whoever reads it must cast it to the shape they expect.
	 */
	@SerializedName("RetList")
	private final Object items;
	@SerializedName("RetMessage")
	private final String message;
	@SerializedName("Revision")
	private final String version;

	public BaseResponse(int code, String version, String message, Body body, Object items) {
		this.code = code;
		this.version = version;
		this.message = message;
		this.body = body;
		this.items = items;
	}

	public final Body getBody() {
		return this.body;
	}

	public final int getCode() {
		return this.code;
	}

	public final Object getItems() {
		return this.items;
	}

	public final String getMessage() {
		return this.message;
	}

	public final String getVersion() {
		return this.version;
	}
}
