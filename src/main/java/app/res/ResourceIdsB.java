/*
 * Holds one compile-time int constant, resId, distinct from ResourceIdsA's same-named field.
 */
package app.res;

public abstract class ResourceIdsB
{

    public static final int  resId = 2131165279;
}
