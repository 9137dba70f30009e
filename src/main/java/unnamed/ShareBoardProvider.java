/*
 * Declares a single accessor that yields a share board popup window.
 */
package unnamed;

public abstract interface ShareBoardProvider
{
  public abstract ShareBoardWindow getShareBoard();
}
