package barcode;

/** A member area page that gives its own tab label and icon. */
public interface TabInfo {
    int getTitle();

    int getIconRes();
}
