package me.welberio.development.advancedbansystem.utils.mojang;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.json.JSONObject;

public class MojangUUIDFetcher {

    /**
     * Asks the Mojang profile API for the UUID of the name. The base URL is the system property
     * advancedbansystem.mojangurl; the name is appended to it. When the API does not know the name
     * or cannot be reached, the offline-mode UUID that a server gives the name is returned.
     *
     * @param name the player name
     * @return the UUID, never null
     */
    public static UUID getUUID(String name) {
        String baseUrl = System.getProperty("advancedbansystem.mojangurl", "https://api.mojang.com/users/profiles/minecraft/");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + URLEncoder.encode(name, "UTF-8")).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    String id = new JSONObject(scanner.next()).getString("id");
                    return UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
                }
            }
        } catch (Exception ex) {
            LoggerFactory.getLogger(MojangUUIDFetcher.class).warning("Failed to fetch the UUID of " + name + "; " + ex.getMessage());
        }
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
