// Stand-in for the Bukkit server API: an item.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item of one material with a display meta.
 */
public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Nothing here shows the damage value, so it is not kept.
     */
    public void setDurability(short durability) {
    }

    /**
     * The item's meta, created empty on first use; changes show once passed to setItemMeta.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) {
            meta = new ItemMeta();
        }
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
