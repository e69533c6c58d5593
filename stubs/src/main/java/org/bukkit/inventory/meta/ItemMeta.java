// Stand-in for the Bukkit server API: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

/**
 * Display name of an item; the lore is not kept, since nothing shows it.
 */
public class ItemMeta {

    private String displayName;

    /**
     * The display name, or null when none is set.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
    }
}
