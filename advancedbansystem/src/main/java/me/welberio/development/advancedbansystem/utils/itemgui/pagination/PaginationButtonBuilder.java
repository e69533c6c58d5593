/*
 * Strategy that creates the GuiButton for a given PaginationButtonType, with the GuiMenu passed in
 * as the button's holder.
 */
package me.welberio.development.advancedbansystem.utils.itemgui.pagination;

import me.welberio.development.advancedbansystem.utils.itemgui.buttons.GuiButton;
import me.welberio.development.advancedbansystem.utils.itemgui.menu.GuiMenu;

public interface PaginationButtonBuilder {
    GuiButton buildPaginantionButton(PaginationButtonType type, GuiMenu holder);
}
