/*
 * Static helpers that return java.util.logging Loggers: a new NameLogger for a string name, or a
 * new ClassLogger for a class.
 */
package me.welberio.development.advancedbansystem.utils.logging;

import java.util.logging.Logger;

public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new NameLogger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return new ClassLogger(clazz);
    }
}
