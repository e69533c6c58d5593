package me.welberio.development.advancedbansystem.handlers.mute;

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

/**
 * The implementation of an mute handler
 */
public class MuteHandler implements IMuteHandler {

    private final File mutedPlayersFile;
    private final String webhookUrl;

    /**
     * Holds the whole file contents. read() replaces it with a fresh array rather than editing it
     * in place.
     */
    private JSONArray mutedPlayers = new JSONArray();


    public MuteHandler(String webhookUrl) {
        this.webhookUrl = webhookUrl;
        // The relative path is resolved against the server's working directory.
        mutedPlayersFile = new File("muted-players.json");
        if(!mutedPlayersFile.exists()) {
            try {
                mutedPlayersFile.createNewFile();
                // Writes the still-empty array, so a newly created file holds "[]" instead of
                // nothing.
                this.write();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.reloadAllFiles();
    }

    /**
     * Writes the muted people to a json file
     */
    protected synchronized void write() {
        // The write is followed by a reload, so the in-memory array is replaced by what was
        // just written to disk. It holds the handler's lock, like read, so a read never sees a
        // half-written file.
        try(BufferedWriter  writer = Files.newBufferedWriter(mutedPlayersFile.toPath())) {
            // An indent factor of 1 pretty-prints the array with one space per nesting
            // level.
            writer.write(mutedPlayers.toString(1));
            writer.flush();
        }catch (Exception ex) {
            this.getLogger().severe(ex.getMessage());
        }
        this.reloadFile();
    }

    /**
     * Reads the muted player file
     */
    protected synchronized void read() {
        // Runs on the calling thread, so the array is current when read() returns.
        StringBuilder res = new StringBuilder();
        String val;
        try(BufferedReader reader = Files.newBufferedReader(mutedPlayersFile.toPath())) {
            while ((val = reader.readLine()) != null) {
                // Lines are joined without separators. This is lossless for JSON, because raw
                // newlines can only appear as whitespace between tokens and never inside a
                // string value.
                res.append(val);
            }
        }catch (Exception ex) {
            // A read failure keeps the array in memory, so the next write does not erase the file.
            this.getLogger().severe(ex.getMessage());
            return;
        }
        // An empty file, such as one just created, yields an empty array instead of a parse
        // error.
        if(!res.toString().isEmpty()) {
            mutedPlayers = new JSONArray(res.toString());
        }else{
            mutedPlayers = new JSONArray();
        }
    }

    protected void reloadAllFiles() {
        this.reloadFile();
        this.reloadFile();
    }

    /**
     * Reloads the muted file
     */
    protected void reloadFile() {
        this.read();
    }


    /**
     * Creates an notification hook
     * @return notification hook
     */
    public DiscordWebhook getNotificationHook() {
        // A new webhook is built per notification, so embeds never carry over between messages.
        DiscordWebhook notificationHook = new DiscordWebhook(webhookUrl);
        notificationHook.setUsername("AdvancedBanSystem");
        return notificationHook;
    }


    /**
     * Adds a mute to the current server
     * @param name     name
     * @param reason   reason
     * @param expires  until
     * @param sender   admin
     * @param serverName the server
     */
    @Override
    public void addMute(@NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName) {
        //Check if already muted
        if (this.isMuted(name))
            return;
        // The record keys below are the ones MuteEntry and getEntry read back. "expires" uses the
        // same "forever" marker.
        AsyncCaller.call(() -> {
            JSONObject entry = new JSONObject();
            entry.put("created", this.getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
            entry.put("source", sender);
            entry.put("expires", (expires != null) ? this.getDefaultDateFormat().format(expires) : "forever");
            entry.put("reason", reason);
            // Colour codes are stripped only for the Discord embed; the stored reason keeps them.
            EmbedObject embed = this.getDefaultWebhookContent(name,ChatColor.stripColor(reason),expires,sender,serverName);
            entry.put("name",name);
            // Each mute stores the Mojang UUID looked up for the name at the time of muting.
            entry.put("uuid",MojangUUIDFetcher.getUUID(name).toString());
            // The entry is stored as a map, which JSONArray wraps as a JSON object when it is
            // written out.
            // The file is persisted before the webhook is sent. The array is changed and written
            // under the lock that read holds, so a reread cannot replace it in between.
            synchronized (this) {
                // A mute added since the check above is not added again.
                if (this.isMuted(name)) return;
                mutedPlayers.put(entry.toMap());
                embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");
                this.write();
            }

            DiscordWebhook webhook = this.getNotificationHook();
            webhook.addEmbed(embed);

            webhook.execute();
        });
    }


    /**
     * Removes a mute
     * @param name name
     * @param reason reason
     * @param sender admin
     * @param serverName the server
     */
    @Override
    public void unmute(@NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName) {
        //Check if not muted
        if (!this.isMuted(name))
            return;
        AsyncCaller.call(() -> {
            JSONObject mutedPlayer = new JSONObject(this.getEntry(name));
            if (mutedPlayer.length() == 0)
                return;
            EmbedObject embed = new EmbedObject();
            embed.setAuthor(sender,"","https://cravatar.eu/helmavatar/"+sender+".png")
                    .setColor(Color.CYAN)
                    .setTitle(sender+" unmuted " + name);
            embed.addField("Admin", sender, true)
                    .addField("Unmuted user", name, true)
                    .addField("Reason", ChatColor.stripColor(reason), false)
                    .addField("Server", serverName == null ? "UNRESOLVED" : serverName, true);
            // Locked like addMute, so a reread cannot bring a removed entry back.
            synchronized (this) {
                for (int i = 0;i<mutedPlayers.length();i++) {
                    JSONObject arrVal = mutedPlayers.getJSONObject(i);
                    // A record matches when either its "uuid" or its "name" equals the given name,
                    // ignoring case.
                    if ((arrVal.has("uuid")  && arrVal.getString("uuid").equalsIgnoreCase(name)) || (arrVal.has("name") && arrVal.getString("name").equalsIgnoreCase(name))) {
                        mutedPlayers.remove(i--);
                        this.write();
                        embed.setFooter("Player UUID: " + MojangUUIDFetcher.getUUID(name).toString(), "");

                    }
                }
            }
            DiscordWebhook webhook = this.getNotificationHook();
            webhook.addEmbed(embed);

            webhook.execute();
        });
    }


    /**
     * Get the String search mute entry
     *
     * @param search the search criteria
     * @return entry or null
     */
    @Override
    public MuteEntry getEntry(String search) {
        // Lookup order within each record is uuid (exact), then name (ignoring case), then ip
        // (exact). The first record in file order that matches on any of them wins.
        this.reloadFile();
        JSONArray toRead = mutedPlayers;
        if (toRead.isEmpty()) {
            return null;
        }

        for (int i = 0;i<toRead.length();i++) {
            JSONObject user = toRead.getJSONObject(i);
            //First priority - Get the entry from uuid
            if (user.has("uuid") && user.getString("uuid").equals(search)) {
                return new MuteEntry(user.toMap());
            }
            if (user.has("name") && user.getString("name").equalsIgnoreCase(search)) {
                return new MuteEntry(user.toMap());
            }

            if (user.has("ip") && user.getString("ip").equals(search)) {
                return new MuteEntry(user.toMap());
            }
        }
        return null;
    }

    /**
     * Returns an Array of every mute entry
     *
     * @return Array of every mute entry
     */
    @Override
    public MuteEntry[] getEntrys() {
        // Returns null rather than an empty array when nothing is stored.
        this.reloadFile();
        JSONArray toRead = mutedPlayers;
        if (toRead.isEmpty()) {
            return null;
        }
        // The array has the same length as the file list. A record with neither "uuid" nor "name"
        // leaves a null slot at its index.
        MuteEntry[] entries = new MuteEntry[toRead.length()];
        for (int i = 0; i<toRead.length();i++) {
            JSONObject user = toRead.getJSONObject(i);
            //First priority - Get the entry from uuid
            if (user.has("uuid")) {
                entries[i] = new MuteEntry(user.toMap());
                continue;
            }
            if (user.has("name")) {
                entries[i] = new MuteEntry(user.toMap());
                continue;
            }

        }
        return entries;

    }


}
