package me.welberio.development.advancedbansystem.utils.itemgui.menu;

import java.util.HashMap;
import java.util.Map;

import me.welberio.development.advancedbansystem.utils.itemgui.Acceptor;
import me.welberio.development.advancedbansystem.utils.itemgui.buttons.GuiButton;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * A chest menu of buttons. The menu is the holder of its inventory, which is how
 * {@link GuiMenuListener} finds it again from an inventory event.
 */
public class GuiMenu implements InventoryHolder {

    private final Map<Integer, GuiButton> buttons = new HashMap<>();
    private final Inventory inventory;
    private Acceptor<GuiMenu> onClose;

    /**
     * @param title the inventory title
     * @param rows  the number of rows of nine slots
     * @param tag   a label that tells this menu apart from others; nothing reads it, so it is not kept
     */
    public GuiMenu(String title, int rows, String tag) {
        this.inventory = Bukkit.createInventory(this, rows * 9, title);
    }

    public void setButton(int slot, GuiButton button) {
        buttons.put(slot, button);
        inventory.setItem(slot, button.getItem());
    }

    /**
     * @return the button in the slot, or null
     */
    public GuiButton getButton(int slot) {
        return buttons.get(slot);
    }

    public void setOnClose(Acceptor<GuiMenu> onClose) {
        this.onClose = onClose;
    }

    public Acceptor<GuiMenu> getOnClose() {
        return onClose;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
