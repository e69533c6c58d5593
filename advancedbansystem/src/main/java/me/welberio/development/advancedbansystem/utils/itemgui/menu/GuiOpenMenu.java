/*
 * Immutable pairing of a GuiMenu with the Bukkit Player it is opened for, exposed only through two
 * getters.
 */
package me.welberio.development.advancedbansystem.utils.itemgui.menu;

import org.bukkit.entity.Player;

public class GuiOpenMenu {

    private final GuiMenu menu;
    private final Player player;

    public GuiOpenMenu(GuiMenu menu, Player player) {
        this.menu = menu;
        this.player = player;
    }

    public GuiMenu getMenu() {
        return menu;
    }

    public Player getPlayer() {
        return player;
    }
}
