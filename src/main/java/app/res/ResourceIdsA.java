/*
 * Holds one compile-time int constant, resId, in an abstract class.
 */
package app.res;

public abstract class ResourceIdsA
{

    public static final int  resId = 2130968992;
}
