// Stand-in for the Bukkit server API: a player closes an inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Fired when a player's open inventory is closed.
 */
public class InventoryCloseEvent {

    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
