package app.ui;

import java.util.Collections;
import java.util.Map;

public final class IndexedMapHolder {
  private int columns;
  private Map map;

  /**
   * Builds an indexed map holder
   * @param map the map to hold
   * @param columns the number of columns the map's entries are laid out in
   */
  public IndexedMapHolder(Map map, int columns) {
    this.columns = columns;
    // Read-only wrapper, but still a view: later changes to the passed map show through getMap.
    this.map = Collections.unmodifiableMap(map);
  }

  public final int getColumns() {
    return columns;
  }

  public final Map getMap() {
    return map;
  }
}
