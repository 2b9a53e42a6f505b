package app.res3;

// Generated resource identifiers.
public abstract class DimenIds {
    /**
     * The three ids are consecutive values, one apart, in declared order.
     */
    public static final int dimenSmall = 2131165331;
    public static final int dimenMedium = 2131165332;
    public static final int dimenLarge = 2131165333;
}
