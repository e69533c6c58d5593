/*
 * Single-method callback that receives one value of type T.
 */
package me.welberio.development.advancedbansystem.utils.itemgui;

public interface Acceptor<T> {
    void accept(T value);
}
