/*
 * Holds one response model object of each kind, created once and shared through static fields.
 * StoreApi passes the EDM, ad, nearby-store and coupon objects into JsonParser, which writes into
 * them, so each call leaves its result in the same object that earlier callers got back.
 */
package app.api;

import app.model.AdResponse;
import app.model.CardResponse;
import app.model.CouponResponse;
import app.model.EdmResponse;
import app.model.ItemResponse;
import app.model.MemberResponse;
import app.model.MessageResponse;
import app.model.NearbyStoresResponse;
import app.model.PointResponse;
import app.model.VoucherResponse;

/**
 * Abstract, so it cannot be instantiated; all of its state is in static fields.
 */
public abstract class ModelHolder {
	public static ItemResponse           itemResponse = new ItemResponse();
	public static EdmResponse            edmResponse = new EdmResponse();
	public static AdResponse             adResponse = new AdResponse();
	public static MemberResponse         memberResponse = new MemberResponse();
	public static NearbyStoresResponse   nearbyStoresResponse = new NearbyStoresResponse();
	public static VoucherResponse        voucherResponse = new VoucherResponse();
	public static CouponResponse         couponResponse = new CouponResponse();
	public static CardResponse           cardResponse = new CardResponse();
	public static MessageResponse        messageResponse = new MessageResponse();
	public static PointResponse          pointResponse = new PointResponse();
}
