package me.welberio.development.advancedbansystem.utils.logging;

/**
 * A logger named by the simple name of a class.
 */
public class ClassLogger extends NameLogger {

    public ClassLogger(Class<?> clazz) {
        super(clazz.getSimpleName());
    }
}
