package app.model;

/** UseCoupon reply: only its RetCode. */
public class CouponResponse {
    private int code;

    public int getCode() { return code; }
    public void setRetCode(int code) { this.code = code; }
}
