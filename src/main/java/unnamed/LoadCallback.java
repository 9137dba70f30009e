package unnamed;

/**
 * The host of the tabs, told when the saved records were loaded anew.
 */
public interface LoadCallback {
    void refreshFragments();

    void onSavedReset();
}
