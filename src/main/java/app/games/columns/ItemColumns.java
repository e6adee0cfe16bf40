/*
 * Holds the four column names for an item's type, display name, icon URI and high-resolution URI,
 * all fixed at construction.
 */
package app.games.columns;

/**
 * The column names that a DataRow reads its item from.
 */
public final class ItemColumns {
  public final String typeColumn;
  public final String displayNameColumn;
  public final String iconUriColumn;
  public final String hiResUriColumn;

  public ItemColumns(String typeColumn, String displayNameColumn, String iconUriColumn, String hiResUriColumn) {
    this.typeColumn = typeColumn;
    this.displayNameColumn = displayNameColumn;
    this.iconUriColumn = iconUriColumn;
    this.hiResUriColumn = hiResUriColumn;
  }
}
