// Stand-in for the Bukkit server API: an inventory of item slots.
package org.bukkit.inventory;

/**
 * Numbered item slots, made by {@code Bukkit.createInventory}.
 */
public interface Inventory {

    void setItem(int slot, ItemStack item);

    InventoryHolder getHolder();
}
