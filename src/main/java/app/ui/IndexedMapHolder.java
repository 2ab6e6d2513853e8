package app.ui;

import java.util.Collections;
import java.util.Map;

public final class IndexedMapHolder {
  private int index;
  private Map map;

  /**
   * Builds an indexed map holder
   * @param map the map to hold
   * @param n the index
   */
  public IndexedMapHolder(Map map, int n) {
    this.index = n;
    // Read-only wrapper, but still a view: later changes to the passed map show through getMap.
    this.map = Collections.unmodifiableMap(map);
  }

  public final int getIndex() {
    return index;
  }

  public final Map getMap() {
    return map;
  }
}
