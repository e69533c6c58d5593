/*
 * Keeps player bans and IP bans in two JSON array files, each mirrored by an in-memory JSONArray.
 * Lookups reread the file before scanning, and isBanned goes through getEntry, so every check
 * reflects what is on disk. addBan and unban first do a quick isBanned check and then hand the
 * work to AsyncCaller. There the list is changed and written under the handler's lock, write
 * rereads the file, and a Discord webhook notification goes out once the lock is released. read,
 * write and those locked blocks share the object's monitor.
 */
package me.welberio.development.advancedbansystem.handlers.ban;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import me.welberio.development.advancedbansystem.utils.async.AsyncCaller;
import me.welberio.development.advancedbansystem.utils.discord.DiscordWebhook;
import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.mojang.MojangUUIDFetcher;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class BanHandler implements IBanHandler {

    private final File bannedPlayersFile;
    private final File bannedIpsFile;
    private JSONArray bannedPlayers = new JSONArray();
    private JSONArray bannedIps = new JSONArray();
    /**
     * Read by getNotificationHook each time a notification is sent.
     */
    private String webhookurl;

    public BanHandler(String webhookurl) {
        this.webhookurl = webhookurl;
        // Relative paths, so both files live in the process's working directory.
        this.bannedPlayersFile = new File("banned-players.json");
        this.bannedIpsFile = new File("banned-ips.json");
        // A missing file is created and filled with the serialised in-memory array, which is still
        // empty, so it holds valid JSON from the start.
        if (!bannedIpsFile.exists()) {
            try {
                bannedIpsFile.createNewFile();
                write(BanType.IP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!bannedPlayersFile.exists()) {
            try {
                bannedPlayersFile.createNewFile();
                write(BanType.PLAYERS);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Both lists are reloaded through AsyncCaller in one task, players first, then IPs.
        reloadAllFiles();
    }

    /**
     * Serialises the whole array with an indent of 1, then rereads the file so memory matches
     * disk. A failed write is only logged, and the reread still happens. It holds the handler's
     * lock, like read, so a read never sees a half-written file.
     */
    protected synchronized void write(BanType fileType) {
        File toWrite = fileType == BanType.PLAYERS ? bannedPlayersFile : bannedIpsFile;

        try (BufferedWriter writer = Files.newBufferedWriter(toWrite.toPath())) {
            writer.write(fileType == BanType.PLAYERS ? bannedPlayers.toString(1) : bannedIps.toString(1));
            writer.flush();
        } catch (Exception ex) {
            getLogger().severe(ex.getMessage());
        }
        reloadFile(fileType);
    }

    /**
     * Lines are joined without separators, which is fine for JSON because line breaks are only
     * whitespace there. A read failure is logged and keeps the list in memory. Malformed
     * content makes the JSONArray constructor throw. It runs on the calling thread, so the list
     * is current when it returns.
     */
    protected synchronized void read(BanType fileType) {
        File toRead = fileType == BanType.PLAYERS ? bannedPlayersFile : bannedIpsFile;
        String val;
        StringBuilder res = new StringBuilder();
        try (BufferedReader reader = Files.newBufferedReader(toRead.toPath())) {
            while ((val = reader.readLine()) != null) {
                res.append(val);
            }
        } catch (Exception ex) {
            getLogger().severe(ex.getMessage());
            return;
        }
        // An empty file gives an empty list instead of a parse error.
        if (!res.toString().isEmpty()) {
            if (fileType == BanType.PLAYERS) {
                this.bannedPlayers = new JSONArray(res.toString());
            } else {
                this.bannedIps = new JSONArray(res.toString());
            }
        } else {
            if (fileType == BanType.PLAYERS) {
                this.bannedPlayers = new JSONArray();
            } else {
                this.bannedIps = new JSONArray();
            }
        }
    }

    protected void reloadAllFiles() {
        AsyncCaller.call(() -> {
            reloadFile(BanType.PLAYERS);
            reloadFile(BanType.IP);
        });
    }

    /**
     * Rereads on the calling thread. getEntry and getEntrys call it before every scan, and write
     * calls it after every save.
     */
    protected void reloadFile(BanType fileType) {
        read(fileType);
    }

    /**
     * Creates a new webhook for the configured webhook url
     *
     * @return the notification webhook
     */
    public DiscordWebhook getNotificationHook() {
        // A fresh webhook is built for each notification, so embeds from one call never carry over
        // into another.
        DiscordWebhook notificationHook = new DiscordWebhook(webhookurl);
        notificationHook.setUsername("AdvancedBanSystem");
        return notificationHook;
    }


    /**
     * Note: For a permanent ban the expire date has to be null
     */
    @Override
    public void addBan(@NotNull BanType type, @NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName) {
        // This check runs on the caller's thread and rereads the file. It only skips obvious
        // duplicates; the check inside the lock is the one that decides.
        if (isBanned(type, name)) return;
        AsyncCaller.call(() -> {
            JSONObject entry = new JSONObject();
            // Stamps are stored as "yyyy-MM-dd HH:mm:ss Z" strings, the layout BanEntry parses,
            // and a null expires is stored as "forever".
            entry.put("created", getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
            entry.put("source", sender);
            entry.put("expires", (expires != null ? getDefaultDateFormat().format(expires) : "forever"));
            entry.put("reason", reason);
            // A null expiry selects the permanent-ban text, otherwise the timed text with the end
            // date; colour codes are stripped from the reason shown in the embed.
            EmbedObject embed = getDefaultWebhookContent(expires == null ? KickType.BAN : KickType.TIMEBAN, name, ChatColor.stripColor(reason), expires, sender, serverName);

            // The list is changed and written under the lock that read holds, so a reread cannot
            // replace the list in between, and a ban added since the check above is not added
            // again. The file is written before the notification is sent.
            synchronized (this) {
                if (isBanned(type, name)) return;
                switch (type) {
                    case PLAYERS:
                        entry.put("name", name);
                        // Player entries also store the UUID resolved from the name, and the same
                        // UUID is shown in the embed footer.
                        entry.put("uuid", MojangUUIDFetcher.getUUID(name).toString());
                        bannedPlayers.put(entry.toMap());
                        embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");
                        break;
                    case IP:
                        entry.put("ip", name);
                        bannedIps.put(entry.toMap());
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + type);
                }
                // Saves the whole list and rereads it, so the in-memory list matches the file
                // before the lock is released.
                write(type);
            }
            DiscordWebhook webhook = getNotificationHook();
            webhook.addEmbed(embed);
            webhook.execute();
        });
    }

    @Override
    public void unban(@NotNull BanType type, @NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName) {
        // Same quick check as in addBan, which rereads the file on the caller's thread.
        if (!isBanned(type, name)) return;
        AsyncCaller.call(() -> {
            JSONObject bannedPlayer = new JSONObject(getEntry(type, name));
            if (bannedPlayer.length() == 0) return;
            EmbedObject embed = new EmbedObject();
            embed.setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setColor(Color.CYAN).setTitle(sender + " unbans " + name);
            embed.addField("Admin", sender, true).addField("Unbanned user", name, true).addField("Reason", ChatColor.stripColor(reason), false).addField("Server", (serverName == null ? "UNRESOLVED" : serverName), true);
            // Locked like addBan, so a reread cannot bring a removed entry back.
            synchronized (this) {
                switch (type) {
                    case PLAYERS:
                        for (int i = 0; i < bannedPlayers.length(); i++) {
                            JSONObject arrVal = bannedPlayers.getJSONObject(i);
                            // A player entry matches on its stored UUID or its name, both compared
                            // ignoring case, so the caller may pass either one.
                            if ((arrVal.has("uuid") && arrVal.getString("uuid").equalsIgnoreCase(name)) || arrVal.has("name") && arrVal.getString("name").equalsIgnoreCase(name)) {
                                // Stepping i back makes the next pass look at the element that
                                // shifted into the removed slot, so consecutive matches are all
                                // removed; each removal is written at once.
                                bannedPlayers.remove(i--);
                                write(type);
                                embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");
                            }
                        }
                        break;
                    case IP:
                        for (int i = 0; i < bannedIps.length(); i++) {
                            JSONObject arrVal = bannedIps.getJSONObject(i);
                            // IPs are compared ignoring case, and every matching entry is removed.
                            if (arrVal.has("ip") && arrVal.getString("ip").equalsIgnoreCase(name)) {
                                bannedIps.remove(i--);
                                write(type);
                            }
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + type);
                }
            }
            DiscordWebhook webhook = getNotificationHook();
            webhook.addEmbed(embed);
            webhook.execute();
        });

    }

    /**
     * Only sends a kick notification; no file is touched here.
     */
    @Deprecated
    @Override
    public void kick(@NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName) {
        AsyncCaller.call(() -> {
            DiscordWebhook webhook = getNotificationHook();
            webhook.addEmbed(getDefaultWebhookContent(KickType.KICK, name, reason, null, sender, serverName));
            webhook.execute();
        });
    }

    @Override
    public BanEntry getEntry(BanType banType, String search) {
        // Rereads the chosen file first, so each lookup costs a file read and a parse.
        reloadFile(banType);
        JSONArray toRead = banType == BanType.PLAYERS ? bannedPlayers : bannedIps;
        if (toRead.isEmpty()) return null;
        for (int i = 0; i < toRead.length(); i++) {
            JSONObject user = toRead.getJSONObject(i);
            // The first matching element wins. UUID and IP must match exactly while a name match
            // ignores case, and all three keys are tried on each element.
            if (user.has("uuid") && user.getString("uuid").equals(search)) return new BanEntry(banType, user.toMap());
            if (user.has("name") && user.getString("name").equalsIgnoreCase(search))
                return new BanEntry(banType, user.toMap());
            if (user.has("ip") && user.getString("ip").equals(search)) return new BanEntry(banType, user.toMap());
        }
        return null;
    }

    @Override
    public BanEntry[] getEntrys(BanType banType) {
        reloadFile(banType);
        JSONArray toRead = banType == BanType.PLAYERS ? bannedPlayers : bannedIps;
        // An empty list gives null rather than an empty array, so callers must check for null.
        if (toRead.isEmpty()) return null;
        // Sized to the list and filled by index, keeping the order of the file.
        BanEntry[] entries = new BanEntry[toRead.length()];

        for (int i = 0; i < toRead.length(); i++) {
            JSONObject user = toRead.getJSONObject(i);
            if (user.has("uuid")) entries[i] = new BanEntry(banType, user.toMap());
            else if (user.has("name")) entries[i] = new BanEntry(banType, user.toMap());
            else if (user.has("ip")) entries[i] = new BanEntry(banType, user.toMap());
        }
        return entries;
    }
}
