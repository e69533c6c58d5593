// Stand-in for the Bukkit server: an inventory made by Bukkit.createInventory.
package me.welberio.development.stubs;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Slots with a title and a holder.
 */
final class StubInventory implements Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    StubInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public synchronized void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * "title: slot=item name, ..." over the filled slots; the item name is the display name, else
     * the material.
     */
    synchronized String describe() {
        StringBuilder text = new StringBuilder(title).append(':');
        String separator = " ";
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                ItemMeta meta = items[slot].getItemMeta();
                String name = meta.getDisplayName() != null ? meta.getDisplayName() : items[slot].getType().name();
                text.append(separator).append(slot).append('=').append(name);
                separator = ", ";
            }
        }
        return text.toString();
    }
}
