// Stand-in for the Bukkit server API: a player closes an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Fired when a player's open inventory is closed.
 */
public class InventoryCloseEvent {

    private final HumanEntity player;
    private final Inventory inventory;

    public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
