// Stand-in for the Bukkit server API: a registered service provider.
package org.bukkit.plugin;

/**
 * Holds the provider of a service.
 */
public class RegisteredServiceProvider<T> {

    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
