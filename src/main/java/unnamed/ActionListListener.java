package unnamed;

/**
 * Paging of the chat action grid, called by the marker cells of ActionAdapter.
 */
public interface ActionListListener {
    void showPreviousPage();

    void showNextPage();
}
