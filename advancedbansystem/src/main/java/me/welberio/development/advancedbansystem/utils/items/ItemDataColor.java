package me.welberio.development.advancedbansystem.utils.items;

/**
 * A colour given as the data value of a coloured item such as wool.
 */
public enum ItemDataColor {
    GREEN((short) 13);

    private final short data;

    ItemDataColor(short data) {
        this.data = data;
    }

    public short getData() {
        return data;
    }
}
