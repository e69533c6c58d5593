// Stand-in for the Bukkit server API: a human entity, which has a game mode and can view inventories.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;

/**
 * An entity that can open inventories.
 */
public interface HumanEntity extends Entity {

    String getName();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void openInventory(Inventory inventory);

    /**
     * Closes the open inventory, if any, which fires an InventoryCloseEvent.
     */
    void closeInventory();
}
