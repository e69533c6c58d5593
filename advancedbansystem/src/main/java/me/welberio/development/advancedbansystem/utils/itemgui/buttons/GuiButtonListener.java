/*
 * Callback that is given the Bukkit inventory click event for a GUI button.
 */
package me.welberio.development.advancedbansystem.utils.itemgui.buttons;

import org.bukkit.event.inventory.InventoryClickEvent;

public interface GuiButtonListener {
    void onClick(InventoryClickEvent event);
}
