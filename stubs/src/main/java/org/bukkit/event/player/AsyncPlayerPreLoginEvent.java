// Stand-in for the Bukkit server API: a player is about to log in.
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

/**
 * Fired before a player joins; a result other than ALLOWED refuses the login with the kick
 * message.
 */
public class AsyncPlayerPreLoginEvent {

    /**
     * Outcome of the login.
     */
    public enum Result {
        ALLOWED,
        KICK_BANNED
    }

    private final UUID uniqueId;
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public AsyncPlayerPreLoginEvent(UUID uniqueId, InetAddress address) {
        this.uniqueId = uniqueId;
        this.address = address;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public InetAddress getAddress() {
        return address;
    }

    public Result getLoginResult() {
        return result;
    }

    public void setLoginResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void setKickMessage(String kickMessage) {
        this.kickMessage = kickMessage;
    }
}
