/*
 * Get and put contract for PanelItems keyed by category position.
 */
package com.mivorio.dev755211.app980507;

public interface ItemStore {

    PanelItem get(int categoryPosition);

    void put(int categoryPosition, PanelItem item);
}
