// Stand-in for Vault's API: the permission service.
package net.milkbowl.vault.permission;

/**
 * Answers permission questions, also for offline players.
 */
public abstract class Permission {

    /**
     * Whether the named player, online or not, has the permission in the world.
     */
    public abstract boolean playerHas(String world, String player, String permission);
}
