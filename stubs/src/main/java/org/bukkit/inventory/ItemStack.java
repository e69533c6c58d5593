// Stand-in for the Bukkit server API: an item.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item of one material with a damage value and a display meta.
 */
public class ItemStack {

    private final Material type;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setDurability(short durability) {
        this.durability = durability;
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
