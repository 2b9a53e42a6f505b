package app.res3;

// Generated resource identifier.
public abstract class LayoutIds {
    /**
     * The value must stay in step with the compiled resource table.
     */
    public static final int layoutId = 2130969525;
}
