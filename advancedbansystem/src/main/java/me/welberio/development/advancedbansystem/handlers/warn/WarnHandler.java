/*
 * Keeps every player's warns in one JSON array held in memory and mirrored to warned-players.json,
 * with one record per player keyed by a UUID string and a "warns" list under it. Each lookup
 * re-reads the file before it searches. Each save writes the whole array and then reads it back,
 * so the copy in memory is replaced by a parse of the file. Adding and deleting both change the
 * array, save it, then post a Discord embed describing the change through a webhook built for that
 * call.
 */
package me.welberio.development.advancedbansystem.handlers.warn;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.welberio.development.advancedbansystem.utils.discord.DiscordWebhook;
import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.mojang.MojangUUIDFetcher;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class WarnHandler implements IWarnHandler {
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private final File warnedPlayersFile;
    private final String webhookUrl;
    /**
     * A successful read replaces this array rather than editing it, so JSONObjects taken from it
     * before a read no longer belong to it afterwards.
     */
    private JSONArray warnedPlayers;

    public WarnHandler(String webhookUrl) {
        this.warnedPlayers = new JSONArray();
        this.webhookUrl = webhookUrl;
        warnedPlayersFile = new File("warned-players.json");

        // A missing file is created and filled with the still-empty array, so the first read
        // parses "[]" rather than an empty file; an IOException here is only printed and
        // construction goes on.
        if (!warnedPlayersFile.exists()) {
            try {
                warnedPlayersFile.createNewFile();
                write();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        reloadAllFiles();
    }

    protected void write() {
        // newBufferedWriter truncates the file, so the whole array is rewritten on each call;
        // toString(1) indents each nesting level by one space.
        try (BufferedWriter writer = Files.newBufferedWriter(warnedPlayersFile.toPath())) {
            writer.write(warnedPlayers.toString(1));
            writer.flush();
        } catch (Exception ex) {
            getLogger().severe(ex.getMessage());
        }
        // The read-back runs even when writing failed, and then loads whatever the file still
        // holds.
        reloadFile();
    }

    /**
     * Lines are joined without separators, which JSON does not need. An empty file gives an empty
     * array; an unreadable one keeps the array in memory. Malformed content still throws from the
     * JSONArray constructor.
     */
    protected void read() {
        StringBuilder res = new StringBuilder();
        try (BufferedReader reader = Files.newBufferedReader(warnedPlayersFile.toPath())) {
            String val;
            while ((val = reader.readLine()) != null) {
                res.append(val);
            }
        } catch (Exception ex) {
            getLogger().severe(ex.getMessage());
            return;
        }
        if (!res.toString().isEmpty()) {
            warnedPlayers = new JSONArray(res.toString());
        } else {
            warnedPlayers = new JSONArray();
        }
    }

    protected void reloadAllFiles() {
        reloadFile();
        reloadFile();
    }

    protected void reloadFile() {
        read();
    }

    /**
     * A fresh webhook for the configured url on each call, so embeds added for one message never
     * carry over into the next.
     */
    public DiscordWebhook getNotificationHook() {
        DiscordWebhook notificationHook = new DiscordWebhook(webhookUrl);
        notificationHook.setUsername("AdvancedBanSystem");
        return notificationHook;
    }

    @Override
    public void addWarn(@NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName) {
        JSONObject user = new JSONObject();
        JSONArray warnsArray = new JSONArray();
        // The id is one above the player's highest, so it stays unique after a deletion. It is
        // found first: listing re-reads the file, so the record found below stays the one in
        // memory that is written back.
        WarnEntry[] warns = getEntrys(name);
        // Example: stored ids 1, 2 and 4 give warnId 5; a player with no warns gets 1.
        int warnId = 1;
        for (WarnEntry warn : warns) {
            warnId = Math.max(warnId, warn.getWarnId() + 1);
        }
        // Players are matched by the UUID string stored under "username", compared
        // case-insensitively, not by the given name. The listing above tells whether the player
        // is warned, so the file is not listed again.
        if (warns.length != 0) {
            for (int i = 0; i < warnedPlayers.length(); i++) {
                JSONObject usr = warnedPlayers.getJSONObject(i);
                if (usr.has("username")) {
                    if (usr.getString("username").equalsIgnoreCase(MojangUUIDFetcher.getUUID(name).toString())) {
                        user = usr;
                        if (usr.has("warns")) {
                            if (usr.getJSONArray("warns").length() != 0) {
                                warnsArray = usr.getJSONArray("warns");
                            }
                        }
                    }
                }
            }
        }
        // An empty user object means no record matched above, so a new record keyed by the UUID is
        // appended; its "warns" array is attached below.
        if (user.length() == 0) {
            user.put("username", MojangUUIDFetcher.getUUID(name).toString());
            warnedPlayers.put(user);
        }
        JSONObject warnEntry = new JSONObject();
        // Both dates use the same formatter, and a null expiry is stored as the literal "forever".
        warnEntry.put("created", getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
        warnEntry.put("source", sender);
        warnEntry.put("expires", (expires != null ? getDefaultDateFormat().format(expires) : "forever"));
        warnEntry.put("reason", reason);
        warnEntry.put("warnId", warnId);
        // The embed gets the reason with colour codes stripped, while the stored entry keeps the
        // reason as given.
        EmbedObject embed = getDefaultWebhookContent(name, ChatColor.stripColor(reason), expires, sender, serverName);

        warnEntry.put("name", name);
        warnEntry.put("uuid", MojangUUIDFetcher.getUUID(name).toString());

        warnsArray.put(warnEntry);
        // For a new record this attaches the array; for a found one it puts the same array back.
        user.put("warns", warnsArray);

        embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");

        // The record is saved before the webhook is sent.
        write();

        DiscordWebhook hook = getNotificationHook();
        hook.addEmbed(embed);
        hook.execute();
    }

    @Override
    public void delWarn(int warnId, @NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName) {
        // Returning here, or when the id is not found below, sends no webhook.
        if (!isWarned(name)) {
            return;
        }
        // Ids below 1 are raised to 1, the lowest id addWarn hands out.
        if (warnId < 1) {
            warnId = 1;
        }
        WarnEntry entry = getEntry(name, warnId);
        if (entry == null) {
            return;
        }
        // The embed is filled before removal so it can show the reason of the entry being deleted.
        EmbedObject embed = new EmbedObject();
        embed.setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png")
                .setColor(Color.CYAN)
                .setTitle(sender + " deleted warn " + warnId + " by Player " + name);

        embed.addField("Admin", sender, true)
                .addField("Deleted Warn ID", String.valueOf(warnId), true)
                .addField("Warn Infos", "Reason: " + entry.getReason(), false)
                .addField("Reason", ChatColor.stripColor(reason), false)
                .addField("Server", serverName == null ? "UNRESOLVED" : serverName, true);
        //remove entrys
        for (int i = 0; i < warnedPlayers.length(); i++) {
            // Every record is scanned, and entries are matched by their getTarget value against
            // the given name and by id, not by the record's UUID.
            JSONObject user = warnedPlayers.getJSONObject(i);
            if (user.has("warns")) {
                JSONArray userArr = user.getJSONArray("warns");
                for (int j = 0; j < userArr.length(); j++) {
                    JSONObject warn = userArr.getJSONObject(j);
                    WarnEntry candidate = new WarnEntry(warn.toMap());
                    if (candidate.getTarget().equalsIgnoreCase(name)) {
                        if (candidate.getWarnId() == warnId) {
                            userArr.remove(j);
                            // write() swaps warnedPlayers for a fresh parse, so the outer loop
                            // goes on over the re-read array while userArr still refers to the old
                            // one.
                            write();
                            // The footer is set only when an entry was actually removed.
                            embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");
                        }
                    }
                }
            }
        }

        DiscordWebhook hook = getNotificationHook();
        hook.addEmbed(embed);
        hook.execute();
    }

    @Override
    public WarnEntry getEntry(String search, int warnId) {
        // Each getEntrys call below re-reads the file again, so one lookup reads it up to three
        // times.
        reloadFile();
        JSONArray toRead = warnedPlayers;

        if (toRead.isEmpty()) {
            return null;
        }
        if (getEntrys(search).length == 0) {
            return null;
        }
        for (WarnEntry entry : getEntrys(search)) {
            // The first entry with the id wins; null comes back for an empty file, a player
            // without warns or an unknown id.
            if (entry != null && entry.getWarnId() == warnId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Re-reads the file first. The result holds the warns of the searched player only.
     */
    @Override
    public WarnEntry[] getEntrys(String search) {
        reloadFile();
        JSONArray toRead = warnedPlayers;

        // An empty array returns at once, without resolving the name to a UUID.
        if (toRead.isEmpty()) {
            return new WarnEntry[0];
        }
        List<WarnEntry> entries = new ArrayList<>();
        for (int i = 0; i < toRead.length(); i++) {
            JSONObject user = toRead.getJSONObject(i);
            if (user.has("username")) {
                // The name is resolved to a UUID again for each record checked and compared
                // case-insensitively with the stored string.
                if (user.getString("username").equalsIgnoreCase(MojangUUIDFetcher.getUUID(search).toString())) {
                    // A matched record without "warns" makes getJSONArray throw a JSONException.
                    JSONArray warnsArray = user.getJSONArray("warns");
                    for (int j = 0; j < warnsArray.length(); j++) {
                        JSONObject warn = warnsArray.getJSONObject(j);
                        entries.add(new WarnEntry(warn.toMap()));
                    }
                }
            }
        }
        return entries.toArray(new WarnEntry[0]);
    }
}
