// Stand-in for the Bukkit server: event listeners and the Vault check.
package me.welberio.development.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Calls registered handlers in order of registration, on the thread that fires the event. Only Vault
 * counts as enabled: it is the one plugin that is asked for.
 */
final class StubPluginManager implements PluginManager {

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                // A public method of a non-public listener class needs this to be callable.
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return "Vault".equals(name);
    }

    /**
     * Passes the event to every handler whose parameter type accepts it; a handler that throws is
     * logged and the others still run.
     */
    void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    log(event, handler, e.getCause());
                } catch (IllegalAccessException e) {
                    log(event, handler, e);
                }
            }
        }
    }

    private static void log(Object event, Handler handler, Throwable error) {
        Logger.getLogger("Server").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                + " to " + handler.listener.getClass().getName(), error);
    }

    /**
     * One handler method of a listener.
     */
    private static final class Handler {

        private final Listener listener;
        private final Method method;

        Handler(Listener listener, Method method) {
            this.listener = listener;
            this.method = method;
        }
    }
}
