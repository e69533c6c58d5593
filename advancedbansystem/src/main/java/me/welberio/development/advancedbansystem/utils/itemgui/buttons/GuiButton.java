package me.welberio.development.advancedbansystem.utils.itemgui.buttons;

import org.bukkit.inventory.ItemStack;

/**
 * An item in a menu slot, with the listener that a click on it runs.
 */
public class GuiButton {

    private final ItemStack item;
    private GuiButtonListener listener;

    public GuiButton(ItemStack item) {
        this.item = item;
    }

    public GuiButton withListener(GuiButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public ItemStack getItem() {
        return item;
    }

    public GuiButtonListener getListener() {
        return listener;
    }
}
