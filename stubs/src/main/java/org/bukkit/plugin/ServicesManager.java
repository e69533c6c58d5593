// Stand-in for the Bukkit server API: services that plugins provide to each other.
package org.bukkit.plugin;

/**
 * Looks up the provider of a service.
 */
public interface ServicesManager {

    /**
     * The registration for the service, or null when none is registered.
     */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
