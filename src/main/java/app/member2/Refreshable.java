package app.member2;

/**
 * A page that reloads its content once it settles in the member area pager.
 */
public interface Refreshable {
    /**
     * Called from the pager scroll callback, possibly repeatedly for the same page.
     */
    void refresh();
}
