/*
 * Exposes three dimension resource ids as static constants under shorter names.
 */
package app.res3;

import com.prinero.R;

// Generated resource identifiers.
public abstract class DimenIds {
    public static final int dimenSmall = R.dimen.dimen_small;
    public static final int dimenMedium = R.dimen.dimen_medium;
    public static final int dimenLarge = R.dimen.dimen_large;
}
