package unnamed;

/**
 * An adapter that tells the kind of row at a position, for decorations drawn between rows.
 */
public interface ItemViewTypeAdapter {
    int getItemType(int position);
}
