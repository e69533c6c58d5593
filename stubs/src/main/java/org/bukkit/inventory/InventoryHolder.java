// Stand-in for the Bukkit server API: something that owns an inventory.
package org.bukkit.inventory;

/**
 * Owns an inventory.
 */
public interface InventoryHolder {

    Inventory getInventory();
}
