package me.welberio.development.advancedbansystem.utils.logging;

import java.util.logging.Logger;

/**
 * A logger named by a string. Its parent is the root logger, so its records reach the console
 * through the root logger's handlers.
 */
public class NameLogger extends Logger {

    public NameLogger(String name) {
        super(name, null);
        setParent(Logger.getLogger(""));
    }
}
