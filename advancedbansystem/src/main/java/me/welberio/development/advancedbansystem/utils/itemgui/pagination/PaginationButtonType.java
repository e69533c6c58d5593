package me.welberio.development.advancedbansystem.utils.itemgui.pagination;

/**
 * The buttons that move between the pages of a menu.
 */
public enum PaginationButtonType {
    PREVIOUS_PAGE, NEXT_PAGE
}
